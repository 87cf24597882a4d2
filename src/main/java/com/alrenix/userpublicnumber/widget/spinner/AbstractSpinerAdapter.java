package com.alrenix.userpublicnumber.widget.spinner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter for any item type. Each row is a text view showing the item's toString, so an
 * item type such as CustemObject decides the text that a row shows.
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * Subclasses fill this list. The views only change after notifyDataSetChanged is called.
     */
    protected List<T> mObjects = new ArrayList<T>();

    public AbstractSpinerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when it moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Only a recycled TextView is reused. Any other view is replaced.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(mContext);
            // This is 10 dp: 10 px at density 1, 30 px at density 3. Only new views get the
            // padding, and recycled ones keep theirs.
            int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
        }
        // A null item shows as an empty row rather than "null".
        Object item = mObjects.get(position);
        textView.setText(item == null ? "" : item.toString());
        return textView;
    }
}
