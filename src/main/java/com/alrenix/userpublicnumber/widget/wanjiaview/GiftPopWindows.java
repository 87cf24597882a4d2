/*
 * Bottom popup for choosing a gift from the pages of a WJViewPaper. Three dots mark the selected
 * page, and mTvChange holds a balance as text. On a send tap, the first checked GiftBean is
 * compared with that balance. If its value is higher, ActivityDialog starts; otherwise the bean
 * and balance go to ISelectGifListener. Both ActivityDialog and the balance area's
 * AccountPaymentActivity start for result with request code 1200 on the host Activity. Lifting a
 * touch above pop_layout dismisses the popup.
 */
package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.adapter.GiftAdapter;
import com.alrenix.userpublicnumber.bean.GiftBean;
import com.alrenix.userpublicnumber.ui.AccountPaymentActivity;
import com.alrenix.userpublicnumber.ui.ActivityDialog;

import java.util.List;

public class GiftPopWindows extends PopupWindow {

    private View mMenuView;
    /**
     * There are exactly three dots, so setCurDot reacts only to pages 0 to 2; other positions
     * leave the dots unchanged.
     */
    private ImageView[] mIvDots;
    private WJViewPaper mWJViewPaper;
    private GiftAdapter mGiftAdapter;
    private Context mContext;
    private LinearLayout mLLSend;
    private ImageView mIvSend;
    private LinearLayout mLLChange;
    private TextView mTvChange;

    public ISelectGifListener getmISelectGifListener() {
        return mISelectGifListener;
    }

    public void setmISelectGifListener(ISelectGifListener mISelectGifListener) {
        this.mISelectGifListener = mISelectGifListener;
    }

    private ISelectGifListener mISelectGifListener;

    /**
     * The value argument is the balance parsed from mTvChange at the moment of the tap.
     */
    public interface ISelectGifListener {
        void selectGif(GiftBean giftBean, int value);
    }

    /**
     * The text must be a plain integer, because the send handler parses it with Integer.valueOf.
     */
    public void setChangeValue(String value) {
        mTvChange.setText(value);
    }

    /**
     * Null or empty input becomes "0", so any gift with a positive value then leads to
     * ActivityDialog.
     */
    public void setPayMentChange(String value) {
        if(value != null && !value.equals("")){
            mTvChange.setText(value);
        }else{
            mTvChange.setText("0");
        }

    }

    private void initDots(View view) {
        mIvDots = new ImageView[3];
        mIvDots[0] = (ImageView) view.findViewById(R.id.iv_dot_one);
        mIvDots[1] = (ImageView) view.findViewById(R.id.iv_dot_two);
        mIvDots[2] = (ImageView) view.findViewById(R.id.iv_dot_three);
    }

    private void setCurDot(int positon) {
        switch (positon) {
            case 0:
                mIvDots[0].setImageResource(R.drawable.ic_dot_small_press);
                mIvDots[1].setImageResource(R.drawable.ic_dot_small_nomal);
                mIvDots[2].setImageResource(R.drawable.ic_dot_small_nomal);
                break;
            case 1:
                mIvDots[0].setImageResource(R.drawable.ic_dot_small_nomal);
                mIvDots[1].setImageResource(R.drawable.ic_dot_small_press);
                mIvDots[2].setImageResource(R.drawable.ic_dot_small_nomal);
                break;
            case 2:
                mIvDots[0].setImageResource(R.drawable.ic_dot_small_nomal);
                mIvDots[1].setImageResource(R.drawable.ic_dot_small_nomal);
                mIvDots[2].setImageResource(R.drawable.ic_dot_small_press);
                break;
        }
    }

    /**
     * The context must be an Activity; the click handlers cast it back in order to start
     * activities for result.
     */
    public GiftPopWindows(final Activity context, View.OnClickListener itemsOnClick,
                          DisplayImageOptions options) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_gift_windows, null);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup receives key and touch input while it is shown.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        initDots(mMenuView);
        mLLSend = (LinearLayout) mMenuView.findViewById(R.id.ll_send);
        mIvSend = (ImageView) mMenuView.findViewById(R.id.iv_send);
        mLLChange = (LinearLayout) mMenuView.findViewById(R.id.ll_change);
        mTvChange = (TextView) mMenuView.findViewById(R.id.tv_change_value);
        mWJViewPaper = (WJViewPaper) mMenuView.findViewById(R.id.wjvp);
        mWJViewPaper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                setCurDot(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Passes the image display options on to the pager before the selection listener is
        // attached.
        mWJViewPaper.init(options);
        mWJViewPaper.setmISelectGiftlistener(new WJViewPaper.ISelectGiftListener() {
            @Override
            public void selectGiftListener(boolean isSelect) {
                // A selected state shows ic_send_nomal and an unselected state shows
                // ic_send_press.
                if (isSelect) {
                    mIvSend.setImageResource(R.drawable.ic_send_nomal);
                } else {
                    mIvSend.setImageResource(R.drawable.ic_send_press);
                }
            }
        });
        mLLSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, a send tap does nothing at all.
                if (mISelectGifListener != null) {
                    List<GiftBean> beans = mWJViewPaper.getmGiftDateList();
                    if (beans != null && beans.size() > 0) {
                        // Only the first checked bean is used; the break stops the scan there.
                        for (int i = 0; i < beans.size(); i++) {
                            GiftBean bean = beans.get(i);
                            if (bean.isCheck()) {
                                // The comparison is strict. With a balance of "30", a bean worth
                                // 50 opens ActivityDialog, while a bean worth 30 reaches
                                // selectGif(bean, 30).
                                if (bean.getValue() > Integer.valueOf(mTvChange.getText().toString().trim())) {
                                    Intent intent = new Intent(mContext, ActivityDialog.class);
                                    intent.putExtra("detail",mContext.getString(R.string.change_detail));
                                    ((Activity) mContext).startActivityForResult(intent, 1200);
                                } else {
                                    mISelectGifListener.selectGif(bean, Integer.valueOf(mTvChange.getText().toString().trim()));
                                }
                                break;
                            }
                        }
                    }
                }
            }
        });

        mLLChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,AccountPaymentActivity.class);
                ((Activity) mContext).startActivityForResult(intent, 1200);
            }
        });

        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The top of pop_layout is measured within mMenuView, so y values below it fall
                // above the panel. With a top of 400, lifting at y 250 dismisses the popup.
                // Returning true consumes every touch on the root.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

}
