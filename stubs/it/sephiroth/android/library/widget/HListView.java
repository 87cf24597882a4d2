/*
 * Stand-in for the HListView library's HListView: a horizontally scrolling list filled from a
 * ListAdapter. Every item view is made at once (no recycling) and rebuilt when the adapter's data
 * changes. A tap on an item whose view has no click listener of its own goes to the list's
 * OnItemClickListener.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

public class HListView extends AbsHListView {

    private ListAdapter mAdapter;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public HListView(Context context) {
        super(context);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        fillItems();
    }

    private void fillItems() {
        mItemContainer.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final View child = mAdapter.getView(i, null, mItemContainer);
            if (child == null) {
                continue;
            }
            final int position = i;
            if (!child.hasOnClickListeners() && mAdapter.isEnabled(i)) {
                // The library's list handles taps itself; here the item view gets this listener,
                // so hasOnClickListeners on that view turns true.
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performItemClick(child, position, mAdapter.getItemId(position));
                    }
                });
            }
            mItemContainer.addView(child);
        }
    }
}
