/*
 * Shows a feedback screen: onCreate sets the layout, registers the activity with the App instance,
 * and then runs initView. initView looks up the title-bar views in that layout, so it must run
 * after setContentView. The activity listens to its own back and confirm areas through onClick,
 * and a tap on the back area closes it.
 */
package com.alrenix.userpublicnumber.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.application.App;

/**
 * 意见反馈
 */
public class FeedbackReportActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLLOk;
    private LinearLayout mLLBack;
    private ImageView mIvRight;

    private TextView mTvMainTitleInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_back_report);
        App.getInstance().addActivity(this);
        initView();
    }


    private void initView() {
        mLLOk = (LinearLayout) findViewById(R.id.ll_ok);
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mTvMainTitleInfo = (TextView) findViewById(R.id.tv_main_title_info);
        mTvMainTitleInfo.setText(mContext.getString(R.string.alarm));
        mLLBack.setOnClickListener(this);
        mLLOk.setOnClickListener(this);

        mLLBack.setVisibility(View.VISIBLE);
        // Back is forced visible and the right icon hidden, whatever the layout declares.
        mIvRight.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch(v.getId())  {
            case R.id.ll_back:
                finish();
                break;
        }

    }
}
