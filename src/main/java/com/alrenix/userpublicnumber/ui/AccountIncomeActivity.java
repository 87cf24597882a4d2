/*
 * Shows the logged-in user's income and lucky-money totals and leads to the exchange, withdrawal
 * or WeChat-binding screens. On each resume it reloads the logged-in user from UserDAO and
 * registers itself as the network and account callback on the WebManager and WebAccountManager
 * singletons. It then asks for the income. The reply comes back through getAccountIncome, which
 * fills the two text views only when ret is 0. Most IAccountManger callbacks are empty because
 * this screen only reacts to the income reply and to network errors.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Context;
import android.content.Intent;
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
import com.alrenix.userpublicnumber.webmamager.WebAccountManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * 帐号收益
 */
public class AccountIncomeActivity extends BaseActivity implements View.OnClickListener, IListenerNetWorkStatus, IAccountManger {

    private LinearLayout mLLBack;

    private ImageView mIvRight;

    private TextView mTvTitle;

    private Context mContext;

    private TextView mTvExchange;

    private TextView mTvTakeMoney;

    private User mUser;

    private TextView mTvAccountIncome;

    private TextView mTvLuckyMoney;

    /**
     * First account returned by AccountDAO for the user, set once in onCreate; it stays null when
     * the DAO returns null or an empty list.
     */
    private AccountInfoBean mCurrentAccountBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_income);
        App.getInstance().addActivity(this);
        mContext = this;
        // Runs before initView; it only reads the database and touches no views.
        initAccountId();
        initView();
    }

    private void initAccountId() {
        List<AccountInfoBean> accountInfoBeanList = AccountDAO.getInstance(mContext).selectAccountByUserId();
        if ((accountInfoBeanList != null) && (accountInfoBeanList.size() != 0)) {
            mCurrentAccountBean = accountInfoBeanList.get(0);
        }
    }

    /**
     * Called only from getAccountIncome after a successful reply, by which time initView has
     * assigned both views; the numbers are shown through String.valueOf with no formatting.
     */
    private void initData(AccountIncomeBean incomeBean) {
        mTvAccountIncome.setText(String.valueOf(incomeBean.getIncome()));
        mTvLuckyMoney.setText(String.valueOf(incomeBean.getLuckyMoney()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user is read again on every resume, so the request below and the take-money check in
        // onClick use the current login row and bind flag.
        mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
        // Registration happens on every resume rather than once in onCreate because the managers
        // are shared singletons and other screens, such as the settings screen, set themselves as
        // their listeners too.
        WebManager.getInstance(mContext).setmListenerNetWork(this);
        WebAccountManager.getInstance(mContext).setmIAccountManger(this);
        // The token and id come from the user loaded just above; the result arrives later through
        // getAccountIncome.
        WebAccountManager.getInstance(mContext).requestAccountIncome(mContext, mUser.getWanjiaToken(), mUser.getId());
    }

    private void initView() {
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mLLBack.setVisibility(View.VISIBLE);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mTvTitle.setText(mContext.getString(R.string.account_income));
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mIvRight.setVisibility(View.GONE);

        mTvAccountIncome = (TextView) findViewById(R.id.tv_income_linpiao);
        mTvLuckyMoney = (TextView) findViewById(R.id.tv_income_hongbao);

        mTvExchange = (TextView) findViewById(R.id.tv_income_exchange);
        mTvTakeMoney = (TextView) findViewById(R.id.tv_income_takemoney);
        mLLBack.setOnClickListener(this);
        mTvExchange.setOnClickListener(this);
        mTvTakeMoney.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_income_exchange:
            Intent intent = new Intent(mContext, IncomeExchangeActivity.class);
            startActivity(intent);
            break;
        case R.id.tv_income_takemoney:
            // The bind flag picks the path: 1 shows a confirmation dialog, 0 opens the binding
            // screen, and any other value does nothing.
            if (mUser.getIsBindWeixin() == 1) {
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        int which = msg.what;
                    }
                };

                // CommonDialog is given the handler above as the receiver of its result message.
                CommonDialog.getInstance(mContext).showDialog(mContext,
                        mContext.getString(R.string.takemoney_from_publicnumber), 5, handler);
            } else if (mUser.getIsBindWeixin() == 0) {
                // Reuses the intent variable declared in the exchange case; all cases of a switch
                // share one scope, so it is assigned here, not declared again.
                intent = new Intent(mContext, BindWeiXinActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.ll_back:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void startNetWorkRequest(String imgUrl) {

    }

    @Override
    public void endNetWorkRequest(String imgUrl) {

    }

    @Override
    public void netWorkError(String imgUrl) {
        // Only the code "1" shows the network-error toast; any other code passed in is ignored.
        if (imgUrl.equals("1")) {
            WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
        }
    }

    @Override
    public void loginAction(UserComponment userComponment) {
    }

    @Override
    public void editorAccountPhotoSuccess(ResultBean resultBean) {
    }

    @Override
    public void editorAccountInfoSuccess(ResultBean resultBean) {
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
    public void modifyPhotoSuccess(ResultBean resultBean) {
    }

    @Override
    public void requestAccountList(AccountComponment accountComponment) {
    }

    @Override
    public void findPwdWordSuccess() {
    }

    @Override
    public void isExitUserName(ResultBean resultBean) {
    }

    @Override
    public void uploadHead(ResultBean headBean) {
    }

    @Override
    public UserInfo viewAcount(AccountComponment accountComponment) {
        return null;
    }

    @Override
    public void editBeiZhuName(ResultBean resultBean) {
    }

    @Override
    public void initUserInfo(UserComponment userComponment) {
    }

    @Override
    public void searchAccount(AccountComponment accountComponment) {
    }

    @Override
    public void accountAuthSuccess(UserComponment accountComponment) {
    }

    @Override
    public void getAccountIncome(AccountIncomeComponment incomeConponment) {
        // A ret of 0 counts as success; any other value leaves the previous numbers on screen.
        if (incomeConponment.getRet() == 0) {
            initData(incomeConponment.getData());
        }
    }

    @Override
    public void accountPayChargeSuccess(PreChargeBean payBean) {
    }

}
