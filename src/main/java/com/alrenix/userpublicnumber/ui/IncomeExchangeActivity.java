/*
 * Shows the logged-in user's gold and income and lets them exchange a fixed amount of 200, 500,
 * 1000 or 3000 after confirming in a dialog. onCreate loads the user from UserDAO. Every onResume
 * registers this activity as the listener on the shared WebManager and WebAccountManager, clears
 * clickFlag and requests the account income. The reply arrives in getAccountIncome, which fills
 * the two balance views. Each exchange button checks connectivity, sets clickFlag and calls
 * requestExchangeIncome only when the dialog's Handler gets message 1. Among the listener
 * callbacks, only getAccountIncome and netWorkError do any work.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.alrenix.userpublicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * 类作用描述
 * 收益兑换
 *
 */
public class IncomeExchangeActivity extends BaseActivity implements View.OnClickListener,IListenerNetWorkStatus,IAccountManger{
    private LinearLayout mLLBack;
    private TextView mTvTitle,mTvAccountLinBi,mTvExchangeOne,mTvExchangeTwo,mTvExchangeThree,mTvExchangeFour,mTvAccountLiwu;
    private ImageView mIvRight;

    private Context mContext;
    /**
     * User returned by selectUserByIsLogin(1) in onCreate; its token and id are sent with every
     * request made here.
     */
    private User mUser;
    private AccountInfoBean mCurrentAccountBean;
    /**
     * Set by any exchange button. It is cleared on resume and once the success toast has been
     * shown, so only the result that follows a tap shows it.
     */
    private boolean  clickFlag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_exchange);
        App.getInstance().addActivity(this);
        mContext = this;
        // This must run in onCreate because onResume, which always follows, reads mUser's token
        // and id for the income request.
        mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
        initView();
        initAccountId();

    }

    private void initData(AccountIncomeBean bean) {

        // The gold figure goes to the first view and the income figure to the second;
        // String.valueOf turns either numeric value into text.
        mTvAccountLinBi.setText(String.valueOf(bean.getGold()) );
        mTvAccountLiwu.setText(String.valueOf(bean.getIncome()));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listeners are registered again on every resume so that callbacks return here after
        // another screen has registered itself in between.
        WebManager.getInstance(mContext).setmListenerNetWork(IncomeExchangeActivity.this);
        WebAccountManager.getInstance(mContext).setmIAccountManger(this);
        clickFlag = false;
        // Refreshes both balances each time the screen becomes visible, including on return from
        // another screen; the answer comes back in getAccountIncome.
        WebAccountManager.getInstance(mContext).requestAccountIncome(mContext,mUser.getWanjiaToken(),mUser.getId());

    }

    private void initAccountId() {
        // Only the first stored account is kept; with a null or empty list mCurrentAccountBean
        // stays null.
        List<AccountInfoBean>  accountInfoBeanList =
                AccountDAO.getInstance(mContext).selectAccountByUserId();

        if(accountInfoBeanList != null && accountInfoBeanList.size() != 0){
            mCurrentAccountBean = accountInfoBeanList.get(0);
        }
    }

    private void initView() {
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mLLBack.setVisibility(View.VISIBLE);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mTvTitle.setText(mContext.getString(R.string.account_exchange));
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mIvRight.setVisibility(View.GONE);
        mTvAccountLinBi = (TextView) findViewById(R.id.tv_account_linbi);
        mTvExchangeOne = (TextView) findViewById(R.id.tv_exchange_one);
        mTvExchangeTwo = (TextView) findViewById(R.id.tv_exchange_two);
        mTvExchangeThree = (TextView) findViewById(R.id.tv_exchange_three);
        mTvExchangeFour = (TextView) findViewById(R.id.tv_exchange_four);
        mTvAccountLiwu = (TextView) findViewById(R.id.tv_account_liwu);

        // One listener serves the back row and all four exchange buttons; onClick picks the action
        // by view id.
        mLLBack.setOnClickListener(this);
        mTvExchangeOne.setOnClickListener(this);
        mTvExchangeTwo.setOnClickListener(this);
        mTvExchangeThree.setOnClickListener(this);
        mTvExchangeFour.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back :
                finish();
                break;
            case R.id.tv_exchange_one :
                // Set before the network check; onResume clears it, so a tap made while offline
                // does not turn on the success toast for later refreshes.
                clickFlag = true;
                // A getAPNType result of -1 counts as no connection: only the network_error toast
                // shows and no dialog opens.
                if(NetWorkTools.getAPNType(mContext) == -1){
                    WindowsToast.makeText(mContext,
                            mContext.getResources().getString(R.string.network_error)).show();
                }else{
                    // The request is sent only from this Handler, and only when it receives what
                    // == 1; any other message sends nothing.
                    CommonDialog.getInstance(mContext).showDialog(mContext,
                            mContext.getString(R.string.is_exchange_200),1,new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    if(msg.what == 1){
                                        // Registers this activity right before the request so the
                                        // manager's listener slot points here when the answer
                                        // arrives.
                                        WebAccountManager.getInstance(mContext).setmIAccountManger(IncomeExchangeActivity.this);
                                        // The amount 200 matches the is_exchange_200 prompt; the
                                        // other three buttons run the same flow and differ only in
                                        // prompt and amount.
                                        WebAccountManager.getInstance(mContext).requestExchangeIncome(mContext
                                        ,mUser.getWanjiaToken(),200);
                                    }
                                    super.handleMessage(msg);
                                }
                            });
                }
                break;
            case R.id.tv_exchange_two :
                // Same flow as the first button, with amount 500.
                clickFlag = true;
                if(NetWorkTools.getAPNType(mContext) == -1){
                    WindowsToast.makeText(mContext,
                            mContext.getResources().getString(R.string.network_error)).show();
                }else{
                    CommonDialog.getInstance(mContext).showDialog(mContext,
                            mContext.getString(R.string.is_exchange_500),1,new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    if(msg.what == 1){
                                        WebAccountManager.getInstance(mContext).setmIAccountManger(IncomeExchangeActivity.this);
                                        WebAccountManager.getInstance(mContext).requestExchangeIncome(mContext
                                                ,mUser.getWanjiaToken(),500);
                                    }
                                    super.handleMessage(msg);
                                }
                            });
                }
                break;
            case R.id.tv_exchange_three :
                // Same flow, with amount 1000.
                clickFlag = true;
                if(NetWorkTools.getAPNType(mContext) == -1){
                    WindowsToast.makeText(mContext,
                            mContext.getResources().getString(R.string.network_error)).show();
                }else{
                    CommonDialog.getInstance(mContext).showDialog(mContext, mContext.getString(R.string.is_exchange_1000),
                            1,new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    if(msg.what == 1){
                                        WebAccountManager.getInstance(mContext).setmIAccountManger(IncomeExchangeActivity.this);
                                        WebAccountManager.getInstance(mContext).requestExchangeIncome(mContext
                                                ,mUser.getWanjiaToken(),1000);
                                    }
                                    super.handleMessage(msg);
                                }
                            });
                }
                break;
            case R.id.tv_exchange_four :
                // Same flow, with amount 3000.
                clickFlag = true;
                if(NetWorkTools.getAPNType(mContext) == -1){
                    WindowsToast.makeText(mContext,
                            mContext.getResources().getString(R.string.network_error)).show();
                }else{
                    CommonDialog.getInstance(mContext).showDialog(mContext, mContext.getString(R.string.is_exchange_3000)
                            ,1,new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    if(msg.what == 1){
                                        WebAccountManager.getInstance(mContext).setmIAccountManger(IncomeExchangeActivity.this);
                                        WebAccountManager.getInstance(mContext).requestExchangeIncome(mContext
                                                ,mUser.getWanjiaToken(),3000);
                                    }
                                    super.handleMessage(msg);
                                }
                            });
                }
                break;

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
        // Only the message "1" gives a toast; any other error message is ignored on this screen.
        if(message.equals("1")){
           WindowsToast.makeText(mContext,mContext.getString(R.string.network_error)).show();
        }
    }

    @Override
    public void loginAction(UserComponment userComponment) {

    }

    @Override
    public void editorAccountPhotoSuccess(ResultBean bean) {

    }

    @Override
    public void editorAccountInfoSuccess(ResultBean bean) {

    }

    @Override
    public void registerSuccess(UserComponment userComponment) {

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
    public void requestAccountList(AccountComponment accountComponment) {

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
        return null;
    }

    @Override
    public void editBeiZhuName(ResultBean bean) {

    }

    @Override
    public void initUserInfo(UserComponment userComponment) {

    }

    @Override
    public void searchAccount(AccountComponment accountComponment) {

    }

    @Override
    public void accountAuthSuccess(UserComponment userComponment) {

    }

    @Override
    public void getAccountIncome(AccountIncomeComponment bean) {

        // Example: after tapping 500 and confirming, clickFlag is true, so a reply with ret 0
        // updates both views and shows the success toast once. A later resume clears the flag
        // first, so its refresh shows no toast.
        if(bean.getRet() == 0){
            initData(bean.getData());
            if(clickFlag){
                WindowsToast.makeText(mContext,mContext.getResources().getString(R.string.exchange_success)).show();
                clickFlag = false;
            }
        }else if(bean.getRet() != 0){
            // Any non-zero ret shows the exchange error toast whether or not clickFlag is set, so
            // a failed balance refresh from onResume also shows it.
            WindowsToast.makeText(mContext,mContext.getResources().getString(R.string.exchange_error)).show();
        }
    }

    @Override
    public void accountPayChargeSuccess(PreChargeBean payBean) {

    }

}
