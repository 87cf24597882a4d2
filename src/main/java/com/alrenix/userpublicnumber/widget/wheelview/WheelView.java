package com.alrenix.userpublicnumber.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.alrenix.userpublicnumber.widget.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel picker. The adapter's item views are stacked with the current item in the
 * middle between two lines; items further from the middle are drawn fainter.
 * <p>
 * Dragging moves the items; the current item is always the one nearest the middle, and each
 * change of it is reported to the changing listeners. On release the wheel flings on or settles
 * so an item sits exactly in the middle. Scrolling listeners hear onScrollingStarted when a drag
 * begins and onScrollingFinished once the wheel has settled, so getCurrentItem() then gives the
 * chosen item.
 * setCurrentItem and setViewAdapter move without animation and tell only the changing listeners.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
	private static final int SETTLE_DURATION = 300;
	/**
	 * The delay between animation frames, in ms; 16 ms gives about 60 frames a second.
	 */
	private static final int FRAME_DELAY = 16;
	private static final int MSG_SCROLL = 1;
	private static final int LINE_COLOR = 0xFFBDBDBD;
	/** Alpha lost per item of distance from the middle, down to MIN_ALPHA. */
	private static final int ALPHA_STEP = 70;
	private static final int MIN_ALPHA = 60;

	private WheelViewAdapter mViewAdapter;
	private int mCurrentItem;
	private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
	/** Height of one item, measured from the adapter's first item; 0 until measured. */
	private int mItemHeight;
	/**
	 * How far the items are drawn below their resting place, in pixels. doScroll keeps it within
	 * half an item by moving the current item.
	 */
	private int mScrollingOffset;

	/** True from onScrollingStarted until onScrollingFinished. */
	private boolean mIsScrollingPerformed;
	private boolean mDragging;
	private boolean mSettling;
	private float mDownY;
	private float mLastTouchY;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinFlingVelocity;
	private int mMaxFlingVelocity;

	private Scroller mScroller;
	private int mLastScrollY;
	private Handler mAnimationHandler;

	/**
	 * Duplicates are not filtered; a listener added twice is told twice.
	 */
	private List<OnWheelChangedListener> mChangingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> mScrollingListeners = new LinkedList<OnWheelScrollListener>();

	/** Item views drawn last time by index, reused for the same index on the next draw. */
	private SparseArray<View> mItemViews = new SparseArray<View>();
	private List<View> mRecycledViews = new ArrayList<View>();
	private Paint mLinePaint = new Paint();
	/**
	 * Parent handed to the adapter for its item views. It is never shown: the wheel measures and
	 * draws the item views itself.
	 */
	private LinearLayout mItemsParent;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mItemsParent = new LinearLayout(context);
		mItemsParent.setOrientation(LinearLayout.VERTICAL);
		mLinePaint.setColor(LINE_COLOR);
		mLinePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
		// Frames run on the main thread, where the view may be changed.
		mAnimationHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				onAnimationFrame();
				return true;
			}
		});
	}

	/**
	 * Sets the items. The current item index is kept, brought within the new items if needed; a
	 * scroll in progress stops without being reported finished.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (mViewAdapter != null) {
			// The old adapter's changes must no longer redraw this wheel.
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mViewAdapter = viewAdapter;
		if (mViewAdapter != null) {
			mViewAdapter.registerDataSetObserver(mDataObserver);
		}
		stopScrolling();
		invalidateWheel();
	}

	/**
	 * Number of items the wheel shows when its height is not fixed by the layout.
	 */
	public void setVisibleItems(int count) {
		// Used only when the height is not EXACTLY. For example, 5 items of 40 dp at density 2
		// make 400 px plus padding.
		mVisibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Puts the item at index in the middle at once, brought within the items. A scroll in
	 * progress stops without being reported finished. The changing listeners hear of it if the
	 * current item changed.
	 */
	public void setCurrentItem(int index) {
		stopScrolling();
		int count = getItemsCount();
		// With no items, the index is ignored and the current item is left as it is.
		if (count == 0) {
			return;
		}
		// For example, 12 with 10 items becomes 9.
		index = Math.max(0, Math.min(index, count - 1));
		mScrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		// The same index is not reported.
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			// A copy, so a listener may add listeners while being told.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private void notifyScrollingStarted() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
			listener.onScrollingStarted(this);
		}
	}

	private void notifyScrollingFinished() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}

	/**
	 * Items or adapter changed: views and item height are taken afresh and the current item is
	 * kept within the items.
	 */
	private void invalidateWheel() {
		mItemViews.clear();
		mRecycledViews.clear();
		mItemHeight = 0;
		mScrollingOffset = 0;
		int count = getItemsCount();
		// A current item past the end moves to the last and is reported. With no items it is reset
		// to 0 without a report.
		if (count > 0 && mCurrentItem >= count) {
			changeCurrentItem(count - 1);
		} else if (count == 0) {
			mCurrentItem = 0;
		}
		requestLayout();
		invalidate();
	}

	private int getItemHeight() {
		if (mItemHeight > 0) {
			return mItemHeight;
		}
		if (getItemsCount() > 0) {
			// Only item 0 is measured. Every item is drawn at that height.
			View view = mViewAdapter.getItem(0, null, mItemsParent);
			if (view != null) {
				int width = getWidth() - getPaddingLeft() - getPaddingRight();
				// Before layout the width is 0, so the item measures at its own width.
				int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				mItemHeight = view.getMeasuredHeight();
			}
		}
		// If there is no view, or it measures 0 high, 40 dp is used; at density 3 this is 120 px.
		if (mItemHeight <= 0) {
			mItemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		}
		return mItemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			// As wide as the widest item.
			int maxWidth = 0;
			// Each view is passed back as convertView, so the adapter can reuse one view for the
			// whole pass.
			View convertView = null;
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			for (int i = 0; i < getItemsCount(); i++) {
				View view = mViewAdapter.getItem(i, convertView, mItemsParent);
				if (view != null) {
					view.measure(unspecified, unspecified);
					maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
					convertView = view;
				}
			}
			width = Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = Math.max(getItemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom(),
					getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	private int getCenterY() {
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int left = getPaddingLeft();
		int contentWidth = getWidth() - left - getPaddingRight();
		int centerY = getCenterY();
		int middleTop = centerY - itemHeight / 2;
		// Items drawn on each side of the current one: half the view's height in items, plus 2 for
		// items partly shown. For example, 400 / 80 / 2 + 2 = 4.
		int around = getHeight() / itemHeight / 2 + 2;

		SparseArray<View> drawnViews = new SparseArray<View>();
		int first = Math.max(0, mCurrentItem - around);
		int last = Math.min(count - 1, mCurrentItem + around);
		for (int i = first; i <= last; i++) {
			// The view last drawn for this index comes first, so its state stays the same;
			// otherwise a left-over view is reused.
			View convertView = mItemViews.get(i);
			if (convertView != null) {
				mItemViews.remove(i);
			} else if (!mRecycledViews.isEmpty()) {
				convertView = mRecycledViews.remove(mRecycledViews.size() - 1);
			}
			View view = mViewAdapter.getItem(i, convertView, mItemsParent);
			if (view == null) {
				continue;
			}
			// Kept even if off-screen, so the same index gets this view back next time.
			drawnViews.put(i, view);
			// For example, item 3 with current 5, height 80, middleTop 160 and offset 20: 160 -
			// 160 + 20 = 20.
			int top = middleTop + (i - mCurrentItem) * itemHeight + mScrollingOffset;
			if (top >= getHeight() || top + itemHeight <= 0) {
				continue;
			}
			view.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			// Laid out at 0,0; the canvas translation puts it in place.
			view.layout(0, 0, contentWidth, itemHeight);
			// Distance from the middle in items. For example, 40 px off with 80 px items is 0.5,
			// so alpha is 220.
			float distance = Math.abs(top - middleTop) / (float) itemHeight;
			int alpha = Math.max(MIN_ALPHA, (int) (255 - ALPHA_STEP * distance));
			int saveCount = canvas.save();
			canvas.translate(left, top);
			canvas.clipRect(0, 0, contentWidth, itemHeight);
			// The layer costs an offscreen buffer, so it is used only for faded items.
			// restoreToCount undoes the layer, clip and translation together.
			if (alpha < 255) {
				canvas.saveLayerAlpha(0, 0, contentWidth, itemHeight, alpha);
			}
			view.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
		// Views not drawn this time are kept for other indices.
		for (int i = 0; i < mItemViews.size(); i++) {
			mRecycledViews.add(mItemViews.valueAt(i));
		}
		mItemViews = drawnViews;

		canvas.drawLine(left, middleTop, left + contentWidth, middleTop, mLinePaint);
		canvas.drawLine(left, middleTop + itemHeight, left + contentWidth, middleTop + itemHeight, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Disabled or empty wheels fall back to default handling and never scroll.
		if (!isEnabled() || getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A touch catches a fling or settling wheel; the scroll goes on under the finger.
				stopAnimation();
				mDownY = y;
				mLastTouchY = y;
				// A touch on a moving wheel goes on dragging at once: no slop, and no second
				// onScrollingStarted.
				mDragging = mIsScrollingPerformed;
				ViewParent parent = getParent();
				if (parent != null) {
					// Keeps a scrolling parent from taking the gesture away.
					parent.requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
					mDragging = true;
					startScrolling();
				}
				if (mDragging) {
					// Only whole pixels are moved. mLastTouchY keeps the fraction for the next
					// move, so the drag does not drift from the finger.
					int delta = (int) (y - mLastTouchY);
					mLastTouchY += delta;
					doScroll(delta);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mDragging) {
					// Pixels per second, capped at the system maximum.
					mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
					int velocity = (int) mVelocityTracker.getYVelocity();
					// A slow release settles instead of flinging.
					if (Math.abs(velocity) > mMinFlingVelocity) {
						fling(velocity);
					} else {
						settle();
					}
				}
				mDragging = false;
				recycleVelocityTracker();
				break;
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					// A cancelled gesture never flings; it only settles.
					settle();
				}
				mDragging = false;
				recycleVelocityTracker();
				break;
			default:
				break;
		}
		return true;
	}

	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void startScrolling() {
		if (!mIsScrollingPerformed) {
			mIsScrollingPerformed = true;
			notifyScrollingStarted();
		}
	}

	/**
	 * Moves the items by delta pixels (positive moves them down, towards earlier items). The
	 * current item follows the item nearest the middle. Past the first or last item the wheel
	 * gives at most half an item.
	 *
	 * @return true if the move was cut short at an end
	 */
	private boolean doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return true;
		}
		int itemHeight = getItemHeight();
		// position 0 has item 0 resting in the middle; each item further adds itemHeight.
		int position = mCurrentItem * itemHeight - mScrollingOffset - delta;
		int overscroll = itemHeight / 2;
		int max = (count - 1) * itemHeight;
		boolean clamped = false;
		if (position < -overscroll) {
			position = -overscroll;
			clamped = true;
		} else if (position > max + overscroll) {
			position = max + overscroll;
			clamped = true;
		}
		int index = Math.round(position / (float) itemHeight);
		// Needed at the far end: max plus half an item rounds to count, one past the last index.
		index = Math.max(0, Math.min(index, count - 1));
		// This keeps the offset within half an item, and within the overscroll at the ends.
		mScrollingOffset = index * itemHeight - position;
		changeCurrentItem(index);
		invalidate();
		return clamped;
	}

	private void fling(int velocity) {
		mSettling = false;
		mLastScrollY = 0;
		// The scroller's bounds are practically open. The ends are enforced by doScroll, which
		// stops the fling.
		mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
		mAnimationHandler.sendEmptyMessageDelayed(MSG_SCROLL, FRAME_DELAY);
	}

	/**
	 * Brings the nearest item exactly to the middle, then ends the scroll.
	 */
	private void settle() {
		// Set first so that, with the offset already 0, finishing happens at once.
		mSettling = true;
		if (mScrollingOffset == 0) {
			finishScrolling();
			return;
		}
		mLastScrollY = 0;
		// Moves the items back by the offset. For example, offset 30 moves them 30 px up over 300
		// ms.
		mScroller.startScroll(0, 0, 0, -mScrollingOffset, SETTLE_DURATION);
		mAnimationHandler.sendEmptyMessageDelayed(MSG_SCROLL, FRAME_DELAY);
	}

	private void onAnimationFrame() {
		boolean running = mScroller.computeScrollOffset();
		int y = mScroller.getCurrY();
		int delta = y - mLastScrollY;
		mLastScrollY = y;
		// A clamp while settling does not stop the animation; settling runs to its end.
		if (delta != 0 && doScroll(delta) && !mSettling) {
			// A fling that hit an end stops there.
			mScroller.forceFinished(true);
			running = false;
		}
		if (running && !mScroller.isFinished()) {
			mAnimationHandler.sendEmptyMessageDelayed(MSG_SCROLL, FRAME_DELAY);
		} else if (!mSettling) {
			settle();
		} else {
			finishScrolling();
		}
	}

	private void finishScrolling() {
		mSettling = false;
		if (mIsScrollingPerformed) {
			mIsScrollingPerformed = false;
			notifyScrollingFinished();
		}
		invalidate();
	}

	private void stopAnimation() {
		mScroller.forceFinished(true);
		// Dropping the pending frame ensures no frame runs after the stop.
		mAnimationHandler.removeMessages(MSG_SCROLL);
		mSettling = false;
	}

	/**
	 * Ends any drag, fling or settling now. The scrolling listeners are not told: this happens
	 * when the code itself changes the items or the current item, often from one of those
	 * listeners, and they would then read the wheel half changed.
	 */
	private void stopScrolling() {
		stopAnimation();
		mDragging = false;
		mScrollingOffset = 0;
		mIsScrollingPerformed = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Nothing is reported after the wheel has left the screen.
		stopAnimation();
		mIsScrollingPerformed = false;
		mDragging = false;
		mScrollingOffset = 0;
		super.onDetachedFromWindow();
	}
}
