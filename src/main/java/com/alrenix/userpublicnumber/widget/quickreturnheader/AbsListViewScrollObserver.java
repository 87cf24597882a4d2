package com.alrenix.userpublicnumber.widget.quickreturnheader;

import android.view.View;
import android.widget.AbsListView;

/**
 * Turns the scroll callbacks of a list or grid into pixel deltas. It registers itself as the
 * view's scroll listener, so it replaces any scroll listener set earlier on that view.
 */
public class AbsListViewScrollObserver implements AbsListView.OnScrollListener {

    /**
     * delta is positive when the content moves down (the user scrolls back towards the top) and
     * negative when it moves up. scrollPosition is the running sum of the deltas: 0 with the first
     * row at the top, negative once scrolled. exact is false when the first visible item jumped
     * by more than one step, so delta is then only an estimate.
     */
    public interface OnAbsListViewScrollListener {
        void onScrollUpDownChanged(int delta, int scrollPosition, boolean exact);

        void onScrollIdle();
    }

    private OnAbsListViewScrollListener mListener;
    /**
     * -1 means no report has been seen yet. The next onScroll only records a baseline and reports
     * nothing.
     */
    private int mLastFirstVisibleItem = -1;
    private int mLastTop;
    private int mLastHeight;
    private int mScrollPosition;

    public AbsListViewScrollObserver(AbsListView listView) {
        listView.setOnScrollListener(this);
    }

    public void setOnScrollUpAndDownListener(OnAbsListViewScrollListener listener) {
        mListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mListener != null) {
            mListener.onScrollIdle();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        View firstChild = view.getChildAt(0);
        // A list with no children yet has no first row. The report is skipped and the baseline
        // stays unchanged.
        if (firstChild == null) {
            return;
        }
        int top = firstChild.getTop();
        int height = firstChild.getHeight();
        if (mLastFirstVisibleItem == -1) {
            // The first report only records where the list stands.
            mLastFirstVisibleItem = firstVisibleItem;
            mLastTop = top;
            mLastHeight = height;
            // Past the first row the real offset is unknown, so it starts one row height up.
            // Example: a 120 px row gives -120.
            mScrollPosition = firstVisibleItem == 0 ? top - view.getPaddingTop() : -height;
            return;
        }
        int delta;
        boolean exact;
        if (firstVisibleItem == mLastFirstVisibleItem) {
            delta = top - mLastTop;
            exact = true;
        } else if (firstVisibleItem > mLastFirstVisibleItem) {
            // The old first row went out at the top; the new first row began where it ended.
            delta = top - (mLastTop + mLastHeight);
            exact = false;
        } else {
            // A row came in at the top; it ends where the old first row began.
            delta = (top + height) - mLastTop;
            exact = false;
        }
        if (firstVisibleItem == 0) {
            // At the first row the position is known exactly from its top.
            int position = top - view.getPaddingTop();
            // This drops any drift from estimated deltas. The delta sent is the correction from
            // the old running position.
            delta = position - mScrollPosition;
            mScrollPosition = position;
            exact = true;
        } else {
            mScrollPosition += delta;
        }
        mLastFirstVisibleItem = firstVisibleItem;
        mLastTop = top;
        mLastHeight = height;
        // Reports with no movement are not passed on.
        if (delta != 0 && mListener != null) {
            mListener.onScrollUpDownChanged(delta, mScrollPosition, exact);
        }
    }
}
