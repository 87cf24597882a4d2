/*
 * Stand-in for the HListView library's AbsHListView: a horizontal list that reports its scroll
 * state and visible range to an OnScrollListener. Here it is a HorizontalScrollView holding one
 * horizontal LinearLayout of item views (filled by HListView).
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public abstract class AbsHListView extends AdapterView<ListAdapter> {

    public interface OnScrollListener {

        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(AbsHListView view, int scrollState);

        void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount);
    }

    /** How long, in milliseconds, the scroll position must rest before the list counts as idle. */
    private static final long IDLE_DELAY = 50;

    /** The row of item views, one per adapter position. */
    protected LinearLayout mItemContainer;

    private OnScrollListener mOnScrollListener;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private boolean mTouching;
    private int mLastScrollX;
    private int mReportedFirst = -1;
    private int mReportedCount = -1;
    private int mReportedTotal = -1;

    private final Runnable mIdleCheck = new Runnable() {
        @Override
        public void run() {
            if (mTouching) {
                return;
            }
            if (getScrollX() == mLastScrollX) {
                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
            } else {
                mLastScrollX = getScrollX();
                postDelayed(this, IDLE_DELAY);
            }
        }
    };

    public AbsHListView(Context context) {
        super(context);
        init(context);
    }

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsHListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mItemContainer = new LinearLayout(context);
        mItemContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mItemContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
        reportScroll(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                removeCallbacks(mIdleCheck);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                waitForIdle();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mTouching) {
            setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        } else {
            // Moving with no finger down: a fling after the touch, or a scroll made in code.
            setScrollState(OnScrollListener.SCROLL_STATE_FLING);
            waitForIdle();
        }
        reportScroll(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        reportScroll(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mIdleCheck);
        super.onDetachedFromWindow();
    }

    private void waitForIdle() {
        removeCallbacks(mIdleCheck);
        mLastScrollX = getScrollX();
        postDelayed(mIdleCheck, IDLE_DELAY);
    }

    private void setScrollState(int scrollState) {
        if (scrollState == mScrollState) {
            return;
        }
        mScrollState = scrollState;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(this, scrollState);
        }
    }

    /** Tells the scroll listener the visible range; unless forced, only when it has changed. */
    private void reportScroll(boolean force) {
        if (mOnScrollListener == null) {
            return;
        }
        int left = getScrollX();
        int right = left + getWidth();
        int first = -1;
        int count = 0;
        int end = 0;
        for (int i = 0; i < mItemContainer.getChildCount(); i++) {
            View child = mItemContainer.getChildAt(i);
            // A gone item takes no room: it sits where the one before it ends, and counts as in
            // view when that point is, as a list's zero-width item does.
            boolean gone = child.getVisibility() == View.GONE;
            int childLeft = gone ? end : child.getLeft();
            int childRight = gone ? end : child.getRight();
            end = childRight;
            if (gone ? childLeft >= left && childLeft <= right
                    : childRight > left && childLeft < right) {
                if (first < 0) {
                    first = i;
                }
                count++;
            }
        }
        if (first < 0) {
            first = 0;
        }
        ListAdapter adapter = getAdapter();
        int total = adapter == null ? 0 : adapter.getCount();
        // Unlike ListView's onScroll, which the library copies and which fires on every layout and
        // scroll step, this stub reports only when first, count or total change.
        if (!force && first == mReportedFirst && count == mReportedCount
                && total == mReportedTotal) {
            return;
        }
        mReportedFirst = first;
        mReportedCount = count;
        mReportedTotal = total;
        mOnScrollListener.onScroll(this, first, count, total);
    }
}
