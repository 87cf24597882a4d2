/*
 * Builds a screen in which a header floats over a scrolling list and slides off the top and back
 * as the list scrolls. createView inflates the content and header and stacks them in a frame
 * container. It also inserts a blank spacer of the header's height at the top of the list, so the
 * first rows start below the overlay. Scroll steps from AbsListViewScrollObserver move the
 * header's top margin within [-headerHeight, 0]. When scrolling stops midway, an animation
 * finishes hiding or showing the header, and onGlobalLayout later resizes the spacer to the real
 * header height.
 */
package com.alrenix.userpublicnumber.widget.quickreturnheader;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.impl.IFloatViewListener;
import com.alrenix.userpublicnumber.logmanager.Logger;
import com.alrenix.userpublicnumber.widget.wanjiaview.GridViewWithHeaderAndFooter;
import com.alrenix.userpublicnumber.widget.wanjiaview.PullToRefreshView;

/**
 * 首页 listview 滑动头部的布局效果
 */
public class QuickReturnHeaderHelper implements ViewTreeObserver.OnGlobalLayoutListener, PullToRefreshView.OnListerHeaderStatus {
    protected static final String TAG = "QuickReturnHeaderHelper";

    private LayoutInflater inflater;

    private Context context;

    private int contentResId;
    private int headerResId;

    private View content;

    private ListView listView;
    private GridViewWithHeaderAndFooter gridView;


    /**
     * The floating header view, drawn above the content; its top margin is its scroll position.
     */
    private View realHeader;

    /**
     * Blank list header sized to headerHeight that reserves room beneath the overlay; each
     * create*View call replaces this reference, so onGlobalLayout resizes only the last one built.
     */
    private View dummyHeader;

    private ViewGroup root;

    private FrameLayout.LayoutParams realHeaderLayoutParams;

    private int headerHeight;
    /**
     * Current top offset of the real header: 0 is fully shown and -headerHeight is fully hidden;
     * onNewScroll clamps it to that range.
     */
    private int headerTop;
    /**
     * Stays true until onGlobalLayout has read a laid-out real header height. Until then
     * headerHeight holds only the unspecified-mode measurement from createView.
     */
    private boolean waitingForExactHeaderHeight = true;

    private Animation animation;

    /**
     * Last value passed to snap; it starts true, and listeners hear only changes.
     */
    private boolean snapped = true;
    private static final long ANIMATION_DURATION = 400;

    private OnSnappedChangeListener onSnappedChangeListener;
    private IFloatViewListener mIFloatViewListener;

    /**
     * Stores the layout ids and listener only; no views exist until createView runs.
     */
    public QuickReturnHeaderHelper(Context context, int contentResId, int headerResId, IFloatViewListener floatView) {
        super();
        this.context = context;
        this.contentResId = contentResId;
        this.headerResId = headerResId;
        this.mIFloatViewListener = floatView;
    }

    /**
     * Created the views for the quick return headers
     *
     * @return
     */
    public View createView() {
        inflater = LayoutInflater.from(context);
        content = inflater.inflate(contentResId, null);
        realHeader = inflater.inflate(headerResId, null);
        realHeaderLayoutParams = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        realHeaderLayoutParams.gravity = Gravity.TOP;
        // Measuring with UNSPECIFIED specs gives the header's natural height before it is
        // attached; this first value sizes the spacer until onGlobalLayout replaces it with the
        // laid-out height.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED);
        realHeader.measure(widthMeasureSpec, heightMeasureSpec);
        headerHeight = realHeader.getMeasuredHeight();
        // Hands the header view to the listener before it is placed in the container.
        mIFloatViewListener.getFloatView(realHeader);
        root = (FrameLayout) inflater.inflate(R.layout.qh_container, null);
        // Only a ListView with id lv_blog inside the content layout gets the spacer and scroll
        // tracking; without one the header stays at top margin 0.
        listView = (ListView) content.findViewById(R.id.lv_blog);
        if (listView != null) {
            createListView(listView);
        }
        if (gridView != null) {
            createGridView(gridView);
        }
        // The header is added after the content, so the frame draws it on top of the list.
        root.addView(content);
        root.addView(realHeader, realHeaderLayoutParams);
        return root;
    }

    /**
     * 如果 绑定了  GridView的 添加头部本局
     *
     * @param gridView
     */
    public void createGridView(GridViewWithHeaderAndFooter gridView) {
        // Mirrors createListView for a header-capable grid: layout listening, scroll tracking and
        // a headerHeight spacer row.
        if (gridView != null) {
            gridView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            AbsListViewScrollObserver absListObeserver = new AbsListViewScrollObserver(gridView);
            absListObeserver.setOnScrollUpAndDownListener(new AbsListViewScrollObserver.OnAbsListViewScrollListener() {

                @Override
                public void onScrollUpDownChanged(int delta, int scrollPosition, boolean exact) {
                    onNewScroll(delta);
                    snap(headerTop == scrollPosition);
                }

                @Override
                public void onScrollIdle() {
                    QuickReturnHeaderHelper.this.onScrollIdle();
                }
            });
            dummyHeader = inflater.inflate(R.layout.refresh_header, null);
            dummyHeader.setVisibility(View.VISIBLE);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    headerHeight);
            dummyHeader.setLayoutParams(params);
            gridView.addHeaderView(dummyHeader);
        }
    }

    public void setOnSnappedChangeListener(OnSnappedChangeListener onSnappedChangeListener) {
        this.onSnappedChangeListener = onSnappedChangeListener;
    }

    /**
     * 如果 绑定了 listview的添布局
     *
     * @param listView
     */
    public void createListView(ListView listView) {
        if (listView != null) {
            // Listening for layout lets onGlobalLayout resize the spacer once the header has its
            // real size.
            listView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            AbsListViewScrollObserver absListObeserver = new AbsListViewScrollObserver(listView);
            absListObeserver.setOnScrollUpAndDownListener(new AbsListViewScrollObserver.OnAbsListViewScrollListener() {

                @Override
                public void onScrollUpDownChanged(int delta, int scrollPosition, boolean exact) {
                    // Moves the header by the scroll step first, then reports snapped when the
                    // header top equals the observer's scroll position, e.g. both 0 at the list
                    // top.
                    onNewScroll(delta);
                    snap(headerTop == scrollPosition);
                }

                @Override
                public void onScrollIdle() {
                    QuickReturnHeaderHelper.this.onScrollIdle();
                }
            });
            dummyHeader = inflater.inflate(R.layout.refresh_header, null);
            dummyHeader.setVisibility(View.VISIBLE);
            // The spacer takes headerHeight as measured so far; onGlobalLayout updates it later.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    headerHeight);
            dummyHeader.setLayoutParams(params);
            listView.addHeaderView(dummyHeader);
        }
    }

    private void onScrollIdle() {
        // Acts only when not snapped and the header top is in (-headerHeight, 0]. E.g. with
        // headerHeight 100 and headerTop -40, the header is hidden if the last step was negative
        // and shown otherwise.
        if (!snapped && headerTop <= 0 && headerTop > -headerHeight) {
            if (scrollingUp) {
                hideHeader();
            } else {
                showHeader();
            }
        }
    }

    private void showHeader() {
        animateHeader(headerTop, 0);
    }

    private void hideHeader() {
        animateHeader(headerTop, -headerHeight);
    }

    /**
     * @param startTop 当前的 headerTop
     * @param endTop   为0 或者 -headerHeight
     */
    private void animateHeader(final float startTop, final float endTop) {
        Log.v(TAG, "animateHeader");
        // Cancelling first stops an older animation from writing headerTop alongside the new one.
        cancelAnimation();
        final float deltaTop = endTop - startTop;
        animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Each frame interpolates headerTop and writes it to the shared layout params, so
                // later scroll steps and animations continue from the animated position.
                headerTop = (int) (startTop + deltaTop * interpolatedTime);
                realHeaderLayoutParams.topMargin = headerTop;
                realHeader.setLayoutParams(realHeaderLayoutParams);
            }
        };
        // Duration scales with the distance relative to a full header height: with headerHeight
        // 100, moving from -40 to -100 gives -60/100*400, so 240 ms after Math.abs.
        long duration = (long) (deltaTop / headerHeight * ANIMATION_DURATION);
        animation.setDuration(Math.abs(duration));
        realHeader.startAnimation(animation);
    }

    private void cancelAnimation() {
        if (animation != null) {
            realHeader.clearAnimation();
            animation = null;
        }
    }

    /**
     * Direction of the last non-zero clamped step (true when negative); onScrollIdle uses it to
     * choose between hiding and showing.
     */
    private boolean scrollingUp;

    private void onNewScroll(int delta) {
        // A new scroll step stops any settle animation, so the scroll alone drives the header.
        cancelAnimation();
        if (delta > 0) {
            // Clamps the step so headerTop stays in [-headerHeight, 0]: headerTop -20 with delta
            // 50 becomes delta 20 and ends at 0; headerTop -90 with delta -30 becomes -10 and ends
            // at -100.
            if (headerTop + delta > 0) {
                delta = -headerTop;
            }
        } else if (delta < 0) {
            if (headerTop + delta < -headerHeight) {
                delta = -(headerHeight + headerTop);
            }
        } else {
            // A zero step changes nothing, not even scrollingUp.
            return;
        }
        scrollingUp = delta < 0;
        Log.v("QuickReturnHeaderHelper", "delta=" + delta);
        // title和目录一起滚动
        headerTop += delta;
        if (realHeaderLayoutParams.topMargin != headerTop) {
            // offsetY is the move since the last applied margin: a rise of more than 30 px sets
            // the notification state true, a drop of more than 30 px sets it false, and smaller
            // steps leave it alone.
            int offsetY = realHeaderLayoutParams.topMargin - headerTop;
            if (offsetY > 30) {
                mIFloatViewListener.setNotificationState(true);
            } else if (offsetY < -30) {
                mIFloatViewListener.setNotificationState(false);
            }
            realHeaderLayoutParams.topMargin = headerTop;
            Log.v("QuickReturnHeaderHelper", "topMargin=" + headerTop);
            realHeader.setLayoutParams(realHeaderLayoutParams);
        }
    }

    /**
     * 目录头部布局拨动的立刻回调
     *
     * @param newSnapped
     */
    private void snap(boolean newSnapped) {
        // The assignment inside the comparison runs after the old value is read, so this compares
        // old with new and calls the listener only on a change.
        if (snapped != (snapped = newSnapped)) {
            snapped = newSnapped;
            if (onSnappedChangeListener != null) {
                onSnappedChangeListener.onSnappedChange(snapped);
            }
            Logger.e(TAG, "snapped=" + snapped);
        }
    }

    @Override
    public void onGlobalLayout() {
        // This runs on every layout pass, but only the first pass with a non-zero real header height
        // updates headerHeight. It assumes a header was created.
        if (waitingForExactHeaderHeight && realHeader.getHeight() > 0) {
            headerHeight = realHeader.getHeight();
            waitingForExactHeaderHeight = false;
            // Resizing the spacer to the laid-out height keeps the first list rows aligned just
            // beneath the overlay.
            ViewGroup.LayoutParams params = dummyHeader.getLayoutParams();
            params.height = headerHeight;
            dummyHeader.setLayoutParams(params);
        }
    }

    @Override
    public void headerPrepareToRefresh() {

    }

    @Override
    public void headerRefreshing() {

    }

    @Override
    public void headerRefreshComplete() {

    }

    /**
     * Receives the new snapped value each time it differs from the previous one.
     */
    public interface OnSnappedChangeListener {
        void onSnappedChange(boolean snapped);
    }
}
