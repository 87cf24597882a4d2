/*
 * Shows the logged-in user's balance and lets them buy one of nine fixed charge tiers. onResume
 * registers the activity as listener on WebManager and WebAccountManager, then requests the
 * account income. The reply comes back through getAccountIncome, which writes the gold value into
 * the amount label. Tapping a tier checks connectivity and sends requestPayCharge; that reply
 * arrives at accountPayChargeSuccess, which hands it to postCharge to start the in-app payment.
 * Leaving by the back key or the back bar returns the shown amount to the caller under the extra
 * "pay" with result code 1200.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.AccountComponment;
import com.alrenix.userpublicnumber.bean.AccountIncomeBean;
import com.alrenix.userpublicnumber.bean.AccountIncomeComponment;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.PreChargeBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IAccountManger;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.utils.NetWorkTools;
import com.alrenix.userpublicnumber.webmamager.WebAccountManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * 充值界面
 */
public class AccountPaymentActivity extends BaseActivity implements View.OnClickListener, IAccountManger, IListenerNetWorkStatus {
    /**
     * Shows the gold balance set by initData; its trimmed text is also the value handed back to
     * the caller on exit.
     */
    private TextView mTvPaymentAmount;
    private TextView mTvTitle;
    private LinearLayout mLLBack;
    /**
     * Nine tier buttons, each wired to onClick in initView; the case for each one sends a fixed
     * amount string and its own label resource.
     */
    private TextView mTvPaymentOne;
    private TextView mTvPaymentTwo;
    private TextView mTvPaymentThree;
    private TextView mTvPaymentFour;
    private TextView mTvPaymentFive;
    private TextView mTvPaymentSix;
    private TextView mTvPaymentSeven;
    private TextView mTvPaymentEight;
    private TextView mTvPaymentNine;

    private ImageView mIvRight;

    /**
     * User read once in onCreate; its token goes with each request made here, and its id with the
     * income request.
     */
    private User mUser;
    /**
     * Set to this activity in onCreate and used for the manager singletons, string resources and
     * toasts.
     */
    private Context mConText;
    /**
     * First stored account row, loaded by initAccountId; it stays null when the lookup returns no
     * rows.
     */
    private AccountInfoBean mCurrentAccountBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_payment);
        App.getInstance().addActivity(this);
        mConText = this;
        // Selects the user whose login flag is 1, the account every request on this screen is made
        // for.
        mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
        initView();
        initAccountId();
    }

    /**
     * 绑定数据
     *
     * @param bean
     */
    private void initData(AccountIncomeBean bean) {
        // Called only from getAccountIncome when ret is 0, so a failed reply leaves the previous
        // text in place.
        mTvPaymentAmount.setText(String.valueOf(bean.getGold()));
    }

    private void initAccountId() {
        List<AccountInfoBean> accountInfoBeanList = AccountDAO.getInstance(mContext).selectAccountByUserId();
        // A null or empty list leaves mCurrentAccountBean unset rather than failing; only the
        // first row is kept.
        if (accountInfoBeanList == null || accountInfoBeanList.size() == 0) {
            return;
        }
        mCurrentAccountBean = accountInfoBeanList.get(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering and requesting in onResume rather than onCreate means that returning from
        // any other screen, such as after a payment, re-attaches this activity and fetches a fresh
        // balance.
        WebManager.getInstance(mConText).setmListenerNetWork(this);
        WebAccountManager.getInstance(mConText).setmIAccountManger(this);
        // The balance is delivered to getAccountIncome rather than returned here.
        WebAccountManager.getInstance(mContext).requestAccountIncome(mContext,
                mUser.getWanjiaToken(),
                mUser.getId());
    }

    private void initView() {
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        // The shared title bar is set up per screen: back shown, right icon hidden, title set to
        // the payment label.
        mLLBack.setVisibility(View.VISIBLE);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mTvTitle.setText(mContext.getResources().getString(R.string.payment_account));
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mIvRight.setVisibility(View.GONE);
        mTvPaymentAmount = (TextView) findViewById(R.id.tv_payment_amount);

        mTvPaymentOne = (TextView) findViewById(R.id.tv_first_pay);
        mTvPaymentTwo = (TextView) findViewById(R.id.tv_second_pay);
        mTvPaymentThree = (TextView) findViewById(R.id.tv_third_pay);
        mTvPaymentFour = (TextView) findViewById(R.id.tv_fourth_pay);
        mTvPaymentFive = (TextView) findViewById(R.id.tv_fifth_pay);
        mTvPaymentSix = (TextView) findViewById(R.id.tv_sixth_pay);
        mTvPaymentSeven = (TextView) findViewById(R.id.tv_seventh_pay);
        mTvPaymentEight = (TextView) findViewById(R.id.tv_eighth_pay);
        mTvPaymentNine = (TextView) findViewById(R.id.tv_ninth_pay);
        mLLBack.setOnClickListener(this);
        mTvPaymentOne.setOnClickListener(this);
        mTvPaymentTwo.setOnClickListener(this);
        mTvPaymentThree.setOnClickListener(this);
        mTvPaymentFour.setOnClickListener(this);
        mTvPaymentFive.setOnClickListener(this);
        mTvPaymentSix.setOnClickListener(this);
        mTvPaymentSeven.setOnClickListener(this);
        mTvPaymentEight.setOnClickListener(this);
        mTvPaymentNine.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key sets a result here; the super call is still made so the key keeps its
        // normal behaviour, and the caller gets the same "pay" extra as from the back bar.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String pay = mTvPaymentAmount.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra("pay", pay);
            // The caller reads result code 1200 together with the "pay" extra, e.g. "120" when the
            // label shows 120.
            setResult(1200, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_first_pay:

                // Each tier repeats the same steps: connectivity check, listeners set again, then
                // requestPayCharge with the user's token, an amount string, the tier's label
                // string and "1.0". Without a connection only the network error toast is used and
                // nothing is sent.
                if (isNetWorkOK()) {
                    // Listeners are set again right before the request, as in onResume, so the
                    // charge reply reaches accountPayChargeSuccess on this activity.
                    WebManager.getInstance(mConText).setmListenerNetWork(this);
                    WebAccountManager.getInstance(mConText).setmIAccountManger(this);
                    WebAccountManager.getInstance(mConText).requestPayCharge(mContext,
                            mUser.getWanjiaToken(),
                            "6",
                            mConText.getString(R.string.payment_zuanshi_315),
                            "1.0");
                } else {
                    WindowsToast.makeText(mConText, mConText.getResources().getString(R.string.network_error));
                }
                break;
            case R.id.tv_second_pay:
                if (isNetWorkOK()) {
                    WebManager.getInstance(mConText).setmListenerNetWork(this);
                    WebAccountManager.getInstance(mConText).setmIAccountManger(this);
                    WebAccountManager.getInstance(mConText).requestPayCharge(mContext,
                            mUser.getWanjiaToken(),
                            "12",
                            mConText.getString(R.string.payment_zuanshi_635),
                            "1.0");
                } else {
                    WindowsToast.makeText(mConText, mConText.getResources().getString(R.string.network_error));
                }
                break;
            case R.id.tv_third_pay:
                if (isNetWorkOK()) {
                    WebManager.getInstance(mConText).setmListenerNetWork(this);
                    WebAccountManager.getInstance(mConText).setmIAccountManger(this);
                    WebAccountManager.getInstance(mConText).requestPayCharge(mContext,
                            mUser.getWanjiaToken(),
                            "40",
                            mConText.getString(R.string.payment_zuanshi_2120),
                            "1.0");
                } else {
                    WindowsToast.makeText(mConText, mConText.getResources().getString(R.string.network_error));
                }
                break;
            case R.id.tv_fourth_pay:
                if (isNetWorkOK()) {
                    WebManager.getInstance(mConText).setmListenerNetWork(this);
                    WebAccountManager.getInstance(mConText).setmIAccountManger(this);
                    WebAccountManager.getInstance(mConText).requestPayCharge(mContext,
                            mUser.getWanjiaToken(),
                            "88",
                            mConText.getString(R.string.payment_zuanshi_4665),
                            "1.0");
                } else {
                    WindowsToast.makeText(mConText, mConText.getResources().getString(R.string.network_error));
                }
                break;
            case R.id.tv_fifth_pay:
                if (isNetWorkOK()) {
                    WebManager.getInstance(mConText).setmListenerNetWork(this);
                    WebAccountManager.getInstance(mConText).setmIAccountManger(this);
                    WebAccountManager.getInstance(mConText).requestPayCharge(mContext,
                            mUser.getWanjiaToken(),
                            "268",
                            mConText.getString(R.string.payment_zuanshi_14210),
                            "1.0");
                } else {
                    WindowsToast.makeText(mConText, mConText.getResources().getString(R.string.network_error));
                }
                break;
            case R.id.tv_sixth_pay:
                if (isNetWorkOK()) {
                    WebManager.getInstance(mConText).setmListenerNetWork(this);
                    WebAccountManager.getInstance(mConText).setmIAccountManger(this);
                    WebAccountManager.getInstance(mConText).requestPayCharge(mContext,
                            mUser.getWanjiaToken(),
                            "588",
                            mConText.getString(R.string.payment_zuanshi_31200),
                            "1.0");
                } else {
                    WindowsToast.makeText(mConText, mConText.getResources().getString(R.string.network_error));
                }
                break;
            case R.id.tv_seventh_pay:
                if (isNetWorkOK()) {
                    WebManager.getInstance(mConText).setmListenerNetWork(this);
                    WebAccountManager.getInstance(mConText).setmIAccountManger(this);
                    WebAccountManager.getInstance(mConText).requestPayCharge(mContext,
                            mUser.getWanjiaToken(),
                            "1498",
                            mConText.getString(R.string.payment_zuanshi_80150),
                            "1.0");
                } else {
                    WindowsToast.makeText(mConText, mConText.getResources().getString(R.string.network_error));
                }
                break;
            case R.id.tv_eighth_pay:
                if (isNetWorkOK()) {
                    WebManager.getInstance(mConText).setmListenerNetWork(this);
                    WebAccountManager.getInstance(mConText).setmIAccountManger(this);
                    WebAccountManager.getInstance(mConText).requestPayCharge(mContext,
                            mUser.getWanjiaToken(),
                            "2998",
                            mConText.getString(R.string.payment_zuanshi_160700),
                            "1.0");
                } else {
                    WindowsToast.makeText(mConText, mConText.getResources().getString(R.string.network_error));
                }
                break;
            // Last tier; adding a tier needs a layout id, a field wired in initView and a matching
            // case here.
            case R.id.tv_ninth_pay:
                if (isNetWorkOK()) {
                    WebManager.getInstance(mConText).setmListenerNetWork(this);
                    WebAccountManager.getInstance(mConText).setmIAccountManger(this);
                    WebAccountManager.getInstance(mConText).requestPayCharge(mContext,
                            mUser.getWanjiaToken(),
                            "4998",
                            mConText.getString(R.string.payment_zuanshi_268888),
                            "1.0");
                } else {
                    WindowsToast.makeText(mConText, mConText.getResources().getString(R.string.network_error));
                }
                break;
            // Same result as the back key, but finish is called explicitly because this is a
            // click, not the system back handling.
            case R.id.ll_back:
                String pay = mTvPaymentAmount.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("pay", pay);
                setResult(1200, intent);
                finish();
                break;
        }
    }

    /**
     * Any APN type other than -1 counts as connected; -1 is the only value treated as offline.
     */
    private boolean isNetWorkOK() {
        boolean ret = false;
        if (NetWorkTools.getAPNType(mConText) != -1) {
            ret = true;
        }
        return ret;
    }

    /**
     * Status "0" starts the payment and "2" only shows a cancellation toast; any other status does
     * nothing and gives the user no feedback.
     */
    private void postCharge(PreChargeBean resultBean) {
        if (resultBean.getStatus().equals("0")) {
            RequestMsg msg = new RequestMsg();
            // The charge money string is parsed as a double, e.g. "6.00" gives 6.0; a non-numeric
            // value throws NumberFormatException here.
            msg.setMoney(Double.parseDouble(resultBean.getPayChargeMoney()));
            msg.setTokenId(resultBean.getToken_id());
            msg.setTradeType(MainApplication.WX_APP_TYPE);
            msg.setAppId("YOUR_WX_APP_ID");//微信APPID
            // The token id and trade type come from the reply and the plugin's constants;
            // unifiedAppPay then takes over with this activity as host.
            PayPlugin.unifiedAppPay(this, msg);
        } else if (resultBean.getStatus().equals("2")) {
            Toast.makeText(mConText, "取消支付成功！", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Callbacks of IAccountManger that this screen does not use are left empty; only
     * getAccountIncome and accountPayChargeSuccess act on their input.
     */
    @Override
    public void initUserInfo(UserComponment userComponment) {
    }

    @Override
    public void registerSuccess(UserComponment userComponment) {

    }

    @Override
    public void loginAction(UserComponment userComponment) {
    }

    @Override
    public void loginOutSuccess() {
    }

    @Override
    public void pwdModifySuccess() {
    }

    @Override
    public void modifyPhotoSuccess(ResultBean bean) {
    }

    @Override
    public void searchAccount(AccountComponment accountComponment) {

    }

    @Override
    public void accountAuthSuccess(UserComponment userComponment) {
    }

    @Override
    public void getAccountIncome(AccountIncomeComponment bean) {
        // Only ret 0 updates the label; any other value leaves it untouched.
        if (bean.getRet()==0){
            initData(bean.getData());
        }
    }

    @Override
    public void accountPayChargeSuccess(PreChargeBean payBean) {
        // The reply is passed on whatever its status; postCharge decides whether to pay, show a
        // toast or do nothing.
        postCharge(payBean);
    }

    @Override
    public void findPwdWordSuccess() {

    }

    @Override
    public void isExitUserName(ResultBean bean) {

    }

    @Override
    public void uploadHead(ResultBean bean) {

    }

    @Override
    public UserInfo viewAcount(AccountComponment accountComponment) {
        // Returns null; nothing on this screen looks up user info through it.
        return null;
    }

    @Override
    public void requestAccountList(AccountComponment accountComponment) {

    }

    @Override
    public void editBeiZhuName(ResultBean bean) {

    }

    @Override
    public void editorAccountInfoSuccess(ResultBean bean) {

    }

    @Override
    public void editorAccountPhotoSuccess(ResultBean mResultBean) {

    }

    /**
     * Network status callbacks from WebManager are ignored here, so these requests show no
     * progress or error beyond the offline toast.
     */
    @Override
    public void startNetWorkRequest(String message) {
    }

    @Override
    public void endNetWorkRequest(String message) {
    }

    @Override
    public void netWorkError(String message) {
    }
}
