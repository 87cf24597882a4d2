/*
 * Lets the user ask for an authentication code for the number passed in the "mobile" extra, then
 * checks the code they type. Tapping the hint row asks WebAuthCodeManager for a code and starts a
 * countdown on that row. Tapping the confirm row sends the trimmed input for verification. The
 * answer comes back through verifyAuthcode, which opens ReSetPwdActivity with the same number when
 * ret is 0. The activity becomes the auth-code listener in onCreate, and the network-status
 * listener only when a code is submitted.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.impl.IAuthCodeManager;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.utils.NetWorkTools;
import com.alrenix.userpublicnumber.utils.TimeCountUtil;
import com.alrenix.userpublicnumber.webmamager.WebAuthCodeManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

/**
 * 类作用描述
 * 输入验证码
 *
 */
public class InputValidCodeActivity extends BaseActivity implements View.OnClickListener,IListenerNetWorkStatus,IAuthCodeManager{

    private EditText mEtValide;
    private LinearLayout mLLCode,mLLOk,mLLBack;
    private TextView mTvCode,mTvTitle;
    private ImageView mIvRight;

    /**
     * Number from the "mobile" extra, which is null if the caller did not set it; it is sent
     * unchanged with both the code request and the verification.
     */
    private String mMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_valide_code);
        App.getInstance().addActivity(this);

        // Runs before any click is possible, so mMobile is set before either request is built.
        getIntentData();
        initView();
        // Registered at creation so that the verification answer reaches verifyAuthcode here.
        WebAuthCodeManager.getInstance(mContext).setmIAuthCodeManager(this);
    }

    private void initView() {
        mEtValide = (EditText) findViewById(R.id.et_valide_code);
        mLLCode = (LinearLayout) findViewById(R.id.ll_input_code_hint);
        mTvCode = (TextView) findViewById(R.id.tv_input_code);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mLLOk = (LinearLayout) findViewById(R.id.ll_input_code);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);

        mLLBack.setOnClickListener(this);
        mTvTitle.setText(mContext.getString(R.string.input_valid_code));
        mLLOk.setOnClickListener(this);
        mLLBack.setVisibility(View.VISIBLE);
        mIvRight.setVisibility(View.GONE);
        mTvCode.setText(mContext.getString(R.string.ok));
        mTvTitle.setText(mContext.getString(R.string.input_valid_code));
        mLLCode.setOnClickListener(this);
    }

    private TimeCountUtil timeCountUtil;

    private void getValideCode() {

        WebAuthCodeManager.getInstance(mContext).authcode(mMobile);
        // 120000 ms at 1000 ms steps gives a 120-second countdown that ticks once a second; each
        // tap that passes the network check builds and starts a new one.
        timeCountUtil = new TimeCountUtil(this, 120000, 1000,mLLCode);
        timeCountUtil.start();
    }

    private void getIntentData() {

        mMobile = getIntent().getStringExtra("mobile");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back :
                finish();
                break;
            case R.id.ll_input_code_hint :
                if(NetWorkTools.getAPNType(mContext) == -1){
                    WindowsToast.makeText(mContext,mContext.getString(R.string.network_error)).show();
                }else{
                    getValideCode();
                }

                break;
            case R.id.ll_input_code :
                String valid = mEtValide.getText().toString().trim();
                // Empty or whitespace-only input is rejected locally and nothing is sent.
                if(TextUtils.isEmpty(valid)){
                    WindowsToast.makeText(mContext,mContext.getString(R.string.valide_emptity)).show();
                }else{
                    // Set just before verification so this screen receives the network-status
                    // callbacks for that request.
                    WebManager.getInstance(mContext).setmListenerNetWork(this);
                    WebAuthCodeManager.getInstance(mContext).verifyAuthcode(mMobile,valid);
                }

                break;
        }
    }

    @Override
    public void verifyAuthcode(ResultBean bean) {
        if(bean.getRet() == 0){
            Intent intent = new Intent(mContext,ReSetPwdActivity.class);
            intent.putExtra("mobile",mMobile);
            // This screen is not finished, so pressing back on the reset screen returns here.
            startActivity(intent);

        }else{
            WindowsToast.makeText(mContext,mContext.getString(R.string.invalid_code_error)).show();
        }
    }

    @Override
    public void startNetWorkRequest(String message) {

    }

    @Override
    public void endNetWorkRequest(String message) {

    }

    @Override
    public void netWorkError(String message) {
        // Every network error shows the same toast; the message text is not checked.
        WindowsToast.makeText(mContext,mContext.getString(R.string.network_error)).show();
    }
}
