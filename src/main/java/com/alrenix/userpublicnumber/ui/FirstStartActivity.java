/*
 * Runs a three-page swipe guide and then hands off to FirstLoginActivity. onCreate inflates the
 * pages into pageViews, which the adapter, the dot indicator and the page listener all read, so
 * the list is filled before any of them is attached. Page selection moves the disabled dot.
 * Scroll-state changes decide when the guide ends, clearing the is_welcome preference and
 * finishing this activity.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.sharepefence.SharePerfenceUtil;

import java.util.ArrayList;

public class FirstStartActivity extends BaseActivity {


    private ViewPager viewPager;
    private ArrayList<View> pageViews;
    private LayoutInflater mInflater;
    private ImageView[] mIvDots;
    private int currentIndex;
    private LinearLayout mLlDot;
    private View mView;

    private User mUser;


    /**
     * 初始化点。
     */
    private void initDots() {
        // Expects ll_dot to hold at least one ImageView child per page; a missing child leaves a
        // null slot and the setEnabled call fails.
        mLlDot = (LinearLayout) findViewById(R.id.ll_dot);
        mIvDots = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            mIvDots[i] = (ImageView) mLlDot.getChildAt(i);
            mIvDots[i].setEnabled(true);
            mIvDots[i].setTag(i);
        }
        // Disabled marks the current dot, so page 0 starts disabled and the rest enabled.
        currentIndex = 0;
        mIvDots[currentIndex].setEnabled(false);
    }

    /**
     * 当前显示的下标
     *
     */
    private void setCurDot(int positon) {
        // Out-of-range or unchanged positions are ignored; for example, with currentIndex 0,
        // position 2 disables dot 2, re-enables dot 0 and stores 2.
        if (positon < 0 || positon > pageViews.size() - 1 || currentIndex == positon) {
            return;
        }
        mIvDots[positon].setEnabled(false);
        mIvDots[currentIndex].setEnabled(true);

        currentIndex = positon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().addActivity(this);
        mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);

        setContentView(R.layout.activity_first_start);
        viewPager = (ViewPager) findViewById(R.id.guidePages);

        mInflater = getLayoutInflater();
        pageViews = new ArrayList<>();
        mView = mInflater.inflate(R.layout.item_guild_three, null);
        pageViews.add(mInflater.inflate(R.layout.item_guild_one, null));
        pageViews.add(mInflater.inflate(R.layout.item_guild_two, null));
        pageViews.add(mView);

        viewPager.setAdapter(new GuidePageAdapter());
        viewPager.addOnPageChangeListener(new GuidePageChangeListener());
        initDots();
    }


    class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity is enough to match a page
            // to its key.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * The view is only detached from the pager; it stays in pageViews so instantiateItem can
         * add it again.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pageViews.get(arg1));
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(pageViews.get(arg1));
            return pageViews.get(arg1);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so nothing is restored.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }

    /**
     * True unless the last scroll state seen was dragging; it tells whether an idle state came
     * straight from a drag.
     */
    private boolean flag;

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            setCurDot(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {

                case 0:
                    // Fires only when idle follows dragging with no settling between, that is, a
                    // swipe on the last page that moves nowhere; swiping from page 1 onto page 2
                    // goes drag, settle, idle and so does not leave the guide.
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !flag) {
                        if ((boolean) SharePerfenceUtil.getParam(mContext, "is_welcome", true)) {
                            SharePerfenceUtil.setParam(mContext, "is_welcome", false);
                        }
                        Intent intent = new Intent(FirstStartActivity.this, FirstLoginActivity.class);
                        startActivity(intent);
                        FirstStartActivity.this.finish();
                    }
                    flag = true;
                    break;
                case 1:
                    flag = false;
                    break;
                case 2:
                    flag = true;
                    break;
            }
        }
    }


}
