/*
 * Adapter for one page of a paged grid: it shows at most NUM_PER_PAGE items of a shared list,
 * starting at mStartPos, and a subclass builds each cell in getItemView. Views built in getView
 * are cached in mItemViewList by page position, so one item can later be rebound in place through
 * notifyDataSetChanged(int). initFirstStep must run before the grid asks for counts or views,
 * because they read the list it stores.
 */
package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alrenix.userpublicnumber.logmanager.Logger;

import java.util.ArrayList;

/**
 * 功能： GridViewPager中的GridView的适配器<br/>
 */
public abstract class AbsMyGridViewAdapter extends BaseAdapter {
    public static final String TAG = "AbsMyGridViewAdapter";

    // 一页  一个分组 gridview 的最多数量
    private static final int NUM_PER_PAGE = 10;

    private Context mContext = null;
    private LayoutInflater mInflater = null;

    /**
     * The whole data list, shared with other pages; this page reads only its slice.
     */
    private ArrayList<?> mDataList;
    private int mStartPos;

    /**
     * Views built for this page, where each index equals the page position; notifyDataSetChanged
     * clears it.
     */
    private ArrayList<View> mItemViewList = new ArrayList<View>();

    public AbsMyGridViewAdapter(Context context) {
        mContext = context;
    }

    public void initFirstStep(ArrayList<?> list, int startPos) {
        mDataList = list;
        mStartPos = startPos;
        mInflater = LayoutInflater.from(mContext);
        Logger.d(TAG, "######## MyGridViewAdapter ######### mStartPos = " + mStartPos);
    }

    /**
     * Counts this page's slice: with mStartPos 20, a list of 25 items gives 5, 35 items gives the
     * cap of 10, and 15 items gives 0.
     */
    private int getItemCount() {
        if (mDataList.size() < mStartPos)
            return 0;

        if (mDataList.size() > mStartPos + NUM_PER_PAGE)
            return NUM_PER_PAGE;

        return mDataList.size() - mStartPos;
    }

    @Override
    public int getCount() {

        int count = getItemCount();
        Logger.d(TAG, "getCount() //count = " + getItemCount());

        if (null == mDataList) {
            return 0;
        } else {
            return count;
        }
    }

    @Override
    public Object getItem(int position) {

        Logger.d(TAG, "getItem() // position = " + position);

        if (null != mDataList && mDataList.size() >= mStartPos + position) {

            return mDataList.get(mStartPos + position);

        } else {
            Logger.e(TAG, "error getItem() position not existed!");
            return null;
        }
    }

    @Override
    public long getItemId(int position) {

        Logger.d(TAG, "getItemId() // position = " + position);

        // Ids are absolute list indices, so position 3 with mStartPos 10 has id 13.
        return mStartPos + position;
    }

    /**
     * 返回当前页 position 位置的条目视图，并缓存到 mItemViewList
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int listpos = mStartPos + position;

        View v;

        // A cached position is rebuilt, passing convertView, and its slot is replaced in a copied
        // list. An uncached position is built and appended, so slot and position match only while
        // new positions arrive in ascending order.
        if (position < mItemViewList.size() || listpos >= mDataList.size()) {

            View view = getItemView(listpos, mDataList.get(listpos),
                    convertView);

            ArrayList<View> viewList = new ArrayList<View>();

            for (int i = 0; i < mItemViewList.size(); i++) {
                if (i == position) {
                    viewList.add(view);
                } else {
                    viewList.add(mItemViewList.get(i));
                }
            }
            mItemViewList = viewList;

            v = mItemViewList.get(position);

        } else {

            v = getItemView(listpos, mDataList.get(listpos), convertView);

            mItemViewList.add(v);
        }

        // Caching more views than a page holds is logged as an error.
        if (mItemViewList.size() > NUM_PER_PAGE ) {

            Logger.e(
                    TAG,
                    "getView() // viewList.size > "
                            + NUM_PER_PAGE
                    + ", mItemViewList.size = "
                            + mItemViewList.size() + "position = " + position
                            + "//listpos = " + listpos + "//mDataList.size = "
                            + mDataList.size());

        } else {

            Logger.d(
                    TAG,
                    "getView() // mItemViewList.size = "
                    + mItemViewList.size()
                    + "position = " + position + "//listpos = " + listpos
                    + "//mDataList.size = " + mDataList.size());
        }

        Logger.w(
                TAG,
                "======================================================================================================");

        return v;
    }

    public abstract View getItemView(int index, Object item, View convertView);

    /**
     * 清空缓存的条目视图后刷新
     */
    @Override
    public void notifyDataSetChanged() {

        // Clearing the cache makes the next getView calls build and append afresh from position 0.
        mItemViewList.clear();

        super.notifyDataSetChanged();

        Logger.d(
                TAG,
                "after notifyDataSetChanged /// mItemViewList.size = "
                        + mItemViewList.size());
    }

    /**
     * 本函数只能刷新一个item
     *
     * @param index 刷新视图的位置
     */
    public void notifyDataSetChanged(int index) {

        // The index is absolute: with mStartPos 10 it must lie in 10..19, and 13 maps to cache
        // slot 3.
        if (index < mStartPos || index > mStartPos + NUM_PER_PAGE - 1) {

            Logger.e(TAG, "index error!!");

        } else {

            // An index whose view is not cached yet falls back to a full refresh; otherwise
            // getItemView rebinds the cached view in place.
            if (index - mStartPos >= mItemViewList.size()) {
                notifyDataSetChanged();
            } else {
                View convertView = mItemViewList.get(index - mStartPos);
                getItemView(index, mDataList.get(index), convertView);
            }
        }
    }

}
