/*
 * ViewPager over an AbsMyPagerAdapter that tracks the current page in mCurPage. ViewPager calls
 * its own onPageScrolled while scrolling, and this class asks the adapter to refresh that page's
 * grid each time the reported page changes. initFirstStep installs the adapter and a listener
 * through which the adapter can move the pager back one page.
 */
package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.alrenix.userpublicnumber.logmanager.Logger;

import java.util.ArrayList;

public class MyViewPager extends ViewPager implements IMyView,
		ViewPager.OnPageChangeListener {

	public static final String TAG = "MyViewPager";

	private ArrayList<?> mDataList = null;

	private Context mContext = null;

	/**
	 * This field changes only through onPageScrolled, so it can lag behind getCurrentItem until a
	 * scroll happens.
	 */
	private int mCurPage = 0;

	private AbsMyPagerAdapter mAdapter = null;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void initFirstStep(ArrayList<?> dataList,
			AbsMyPagerAdapter adapter) {
		mDataList = dataList;
		mAdapter = adapter;
		setAdapter(mAdapter);
		/**
		 * 用于元素被删除后不够填充一页的时候
		 * 用于处理当当前页被删除后，当Adapter知道已经没有本页后 通过这个接口通知ViewPaper转移到上一页
		 */
		mAdapter.setOnPageNotExistedListener(new IOnPageNotExistedListener() {

			@Override
			public void moveToLastPage() {
				// On page 0 the request is ignored, so the pager never moves below the first page.
				if (getCurrentItem() - 1 >= 0)
					setCurrentItem(getCurrentItem() - 1, true);
			}
		});
	}

	public AbsMyPagerAdapter getAbsMyPagerAdapter() {
		return mAdapter;
	}

	protected int getCurrentPage() {
		return mCurPage;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		Logger.d(TAG, "AAAAAA // onPageScrollStateChanged // arg0 = "
                + arg0);
	}

	/**
	 * 滚动事件中也是页面赋值的时候
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		super.onPageScrolled(arg0, arg1, arg2);
		Logger.d(TAG, "AAAAAA // onPageScrolled // arg0 = " + arg0
                + "// arg1 = " + arg1 + " // arg2 = " + arg2);
		// The adapter is notified only when the page index changes, not on every scroll frame. It
		// must already be set by initFirstStep.
		if (mCurPage != arg0) {
			mCurPage = arg0;
			mAdapter.notifyGridViewChange(mCurPage);
		}
	}

	/**
	 * Refreshes the grid of the tracked page on demand, for example after its data changes without
	 * a scroll.
	 */
	public void notifyViewPaperGridView() {
		mAdapter.notifyGridViewChange(mCurPage);
	}

	@Override
	public void onPageSelected(int arg0) {
		Logger.d(TAG, "AAAAAA // onPageSelected // arg0 = " + arg0);
	}

	@Override
	public View getView() {
		Logger.d(TAG, "AAAAAA // getView()");
		return this;
	}
}
