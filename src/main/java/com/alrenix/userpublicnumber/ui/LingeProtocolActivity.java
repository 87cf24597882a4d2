/*
 * Shows the live-stream protocol screen, whose text comes entirely from its layout; the back
 * button closes it.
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
 * 直播协议说明
 */
public class LingeProtocolActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvMainInfo;
    private ImageView mIvRight;
    private LinearLayout mLLBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linge_protocol);
        App.getInstance().addActivity(this);
        mTvMainInfo = (TextView) findViewById(R.id.tv_main_title_info);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mLLBack.setVisibility(View.VISIBLE);
        // The shared title bar's right icon is not used on this page.
        mIvRight.setVisibility(View.GONE);
        mLLBack.setOnClickListener(this);
        // The title text comes from a string resource, so it follows the device locale.
        mTvMainInfo.setText(mContext.getString(R.string.linge_protocol_title));
    }

    @Override
    public void onClick(View v) {
        // Only the back id is handled; any other click is ignored.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
