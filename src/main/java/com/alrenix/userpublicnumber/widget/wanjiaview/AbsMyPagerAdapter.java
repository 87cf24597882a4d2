/*
 * Splits a shared list into pages of NUM_PER_PAGE items for a ViewPager; each page is a MyGridView
 * that a subclass builds in getView from the list and the page's first index. Pages are built
 * lazily in instantiateItem and kept in mGridViewList. destroyItem only logs, so built pages stay
 * attached and are refreshed rather than rebuilt. The caller reports the visible page through
 * notifyGridViewChange, and the change and removal methods use that page to decide which grid
 * adapters to refresh. getGridViewPos numbers pages from 1, while mGridViewList and mCurPage count
 * from 0.
 */
package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.userpublicnumber.logmanager.Logger;

import java.util.ArrayList;

/**
 * 功能：按页显示 GridView 的 ViewPager 适配器，每页 NUM_PER_PAGE 项。
 */
public abstract class AbsMyPagerAdapter extends PagerAdapter {
    public static final String TAG = "AbsMyPagerAdapter";

    public static final int NUM_PER_PAGE = 10;

    private int mPageTotal = 0;
    /**
     * Count of pages built so far; each new page's container view is tagged with it, starting at
     * 1.
     */
    private int mViewTotal = 0;
    private ArrayList<?> mDataList;
    private ArrayList<MyGridView> mGridViewList;
    /**
     * The 0-based index of the page last passed to notifyGridViewChange.
     */
    private int mCurPage = 0;
    private View mContainerView = null;
    private Context mContext = null;
    private IOnItemClickListener mIOnItemClickListener = null;
    private IOnPageNotExistedListener mIOnPageNotExistedListener = null;

    /**
     * 监听上次选择pager是否存在，不存在则移动到当前存在的pager中
     *
     * @param l
     */
    public void setOnPageNotExistedListener(IOnPageNotExistedListener l) {
        this.mIOnPageNotExistedListener = l;
    }

    /**
     * The list reference is kept as given, so later changes to that list show up in getCount and
     * in the pages.
     */
    public AbsMyPagerAdapter(Context context, ArrayList<?> list, IOnItemClickListener listener) {

        mContext = context;
        mDataList = list;

        mIOnItemClickListener = listener;

        mGridViewList = new ArrayList<MyGridView>();
    }

    @Override
    public int getCount() {
        // This is the page of the last item, so 20 items give 2 pages and 0 items give 1.
        mPageTotal = getGridViewPos(Math.max(mDataList.size() - 1, 0));
        return mPageTotal;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are matched by identity with the container view that instantiateItem returns.
        return arg0 == ((View) arg1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.d(TAG, "AAAAAA // destroyItem()");
        Logger.d(TAG, "+++++ destroyItem ++++++ container = " + container);
    }

    @Override
    public Object instantiateItem(View container, int position) {

        mContainerView = container;

        Logger.w(TAG, "instantiateItem   mGridViewList.size = "
                + mGridViewList.size() + "//position = " + position);
        Logger.d(TAG, "container = " + container);

        View parent = null;

        // Pages are created lazily and appended. Missing earlier pages are built first, so
        // position equals the list index.
        if (position >= mGridViewList.size()) {
            // Builds skipped pages first through recursion: with one page built and position 3,
            // pages 1 and 2 are added before 3, keeping the list index equal to the position.
            if (position > mGridViewList.size()) {
                instantiateItem(container, position - 1);
            }

            mViewTotal++;

            Logger.d(TAG, "load.....");
            Logger.d(TAG, "here position = " + position);

            // Page n starts at list index n*10, e.g. page 2 at index 20.
            MyGridView mgv = getView(mDataList, position * NUM_PER_PAGE);

            mGridViewList.add(mgv);

            mgv.getViewParent().setTag(mViewTotal);

            ((ViewPager) container).addView(mgv.getViewParent());

            parent = mgv.getViewParent();

        } else {

            Logger.d(TAG, "Not load..... position = " + position
                    + "#mGridViewList.size = " + mGridViewList.size());

            // An existing page is not added again; refreshing its grid adapter brings it up to
            // date with the list.
            mGridViewList.get(position)
                    .getAbsMyGridViewAdapter().notifyDataSetChanged();

            parent = mGridViewList.get(position).getViewParent();
        }
        return parent;
    }

    public abstract MyGridView getView(ArrayList<?> dataList, int startPos);

    private void moveToLastPage() {
        Logger.d(TAG, "MoveToLastPage() // ###############");

        // Does nothing when no listener is set.
        if (null != mIOnPageNotExistedListener) {
            mIOnPageNotExistedListener.moveToLastPage();
        }
    }

    /**
     * 刷新GridView 适配器
     *
     * @param curPage
     */
    public void notifyGridViewChange(int curPage) {

        Logger.w(TAG, "notifyGridViewChange() // curPage = " + curPage);

        // Every built page is refreshed, not only the current one.
        mCurPage = curPage;

        for (int i = 0; i < mGridViewList.size(); i++) {

            mGridViewList.get(i)
                    .getAbsMyGridViewAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 刷新数据列表的一个item
     *
     * @param index 所需刷新列表项的位置
     */
    public void notifyDataListChangePos(int index) {
        Logger.w(TAG, "notifyDataListChangePos() // index =10 " + index + "// mDataList.size =11 "
                + mDataList.size());

        // An index equal to the list size passes this check.
        if (index < 0 || index > mDataList.size()) {
            Logger.e(TAG, "error index = " + index + " // mDataList.size = "
                    + mDataList.size());
            return;
        }

        int gridIndex = getGridViewPos(index);

        Logger.d(TAG, "notifyDataListChangePos() // gridViewIndex =2 " + gridIndex);

        // gridIndex is 1-based and mCurPage 0-based, so only pages up to the current one are
        // refreshed. With mCurPage 1, index 25 gives page 3 and is skipped, while index 12 gives
        // page 2, so grid 1 rebinds item 12.
        if (gridIndex > (mCurPage + 1)) {
            return;
        }

        mGridViewList
                .get(gridIndex - 1).getAbsMyGridViewAdapter()
                .notifyDataSetChanged(index);
    }

    /**
     * 数据列表移除一项后刷新当前页
     *
     * @param index 移除的位置索引
     */
    public void notifyDataListRemovePos(int index) {
        if (mCurPage > 0) {
            // The page start here uses NUM_PER_PAGE items per page.
            int curPageStart = mCurPage * NUM_PER_PAGE;
            if (curPageStart > mDataList.size() - 1) {
                Logger.d(TAG, "notifyDataListRemovePos() // index = " + index);
                moveToLastPage();
            }
            Logger.d(TAG, "notifyDataListRemovePos() // curPageStart = "
                    + curPageStart + " // mDataList.size = " + mDataList.size());
        }

        int gridViewIndex = getGridViewPos(index);
        Logger.d(TAG,
                "notifyDataListRemovePos() // mGridViewList.size = "
                + mGridViewList.size() + " // mCurPage = " + mCurPage
                        + " // gridViewIndex = " + gridViewIndex
                        + " // index =  " + index + "// mDataList.size = "
                        + mDataList.size());

        if (index < 0) {
            Logger.e(TAG, "notifyDataListRemovePos()  here 1");
        } else {
            if (mCurPage + 1 > mGridViewList.size()) {
                Logger.e(TAG, "notifyDataListRemovePos()  here 2. I don't know how to process it!!!");
            }
            if (gridViewIndex > mGridViewList.size()) {
                Logger.e(TAG, "notifyDataListRemovePos()  here 3");
            } else if (gridViewIndex <= mCurPage + 1) {

                Logger.d(TAG, "notifyDataListRemovePos()  here 4");
                // mCurPage 为0 的时候为首页
                mGridViewList.get(mCurPage)
                        .getAbsMyGridViewAdapter().notifyDataSetChanged();

            } else {
                Logger.e(TAG, "notifyDataListRemovePos()  here 6");
            }
        }
    }

    /**
     * 获取到gridview的位置
     *
     * @param index
     * @return
     */
    private int getGridViewPos(int index) {

        // Returns the 1-based page of a non-negative index: 0 and 9 give 1, 10 gives 2 and 25
        // gives 3.
        if (index % NUM_PER_PAGE >= 0) {
            return index / NUM_PER_PAGE + 1;
        }
        return index / NUM_PER_PAGE;
    }

    @Override
    public int getItemPosition(Object object) {
        Logger.d(TAG, "getItemPosition ");

        Logger.d(TAG, "AAAAAA // getItemPosition()");

        // PagerAdapter's default keeps each page where it is when the pager is notified of a
        // change.
        int i = super.getItemPosition(object);

        return i;
    }

}
