/*
 * Lets the user set a note name of up to 12 characters for another account passed in the "account"
 * extra, sending it through WebAccountManager on behalf of the user's first stored account.
 * onCreate binds the views, reads the extra, the local account and the user, and registers this
 * screen as the account and network listener of the shared managers. Tapping OK validates the note
 * and sends it, and the network callbacks show and hide a progress dialog. On success,
 * editBeiZhuName writes the new name into the RongIM and RongContext user caches and then closes
 * the screen.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.AccountComponment;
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

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class ModifyBeizhuActivity extends BaseActivity implements View.OnClickListener,IListenerNetWorkStatus,IAccountManger{
    private Context mContext;
    private LinearLayout mLLBack;
    private TextView mTvMainInfo;
    private ImageView mIvRight;
    private LinearLayout mLLOk;
    private TextView mTvTitle;
    private EditText mEtPeizhu;
    private User mUser;
    private UserDAO mUserDAO;
    /**
     * mCurrentAccountBean is the first locally stored account and makes the request; mOtherAccount
     * is the account being renamed, taken from the intent.
     */
    private AccountInfoBean mCurrentAccountBean, mOtherAccount;

    private void getIntentData(){
        mOtherAccount = (AccountInfoBean)getIntent().getSerializableExtra("account");
    }

    /**
     * Leaves mCurrentAccountBean null when no account is stored.
     */
    private void getAccountId(){
        List<AccountInfoBean> accountInfoBeanList = AccountDAO.getInstance(mContext).selectAccountByUserId();
        if (accountInfoBeanList!=null && accountInfoBeanList.size()!=0)
            mCurrentAccountBean = accountInfoBeanList.get(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_beizhu);
        App.getInstance().addActivity(this);
        // Must come before initView, which reads mContext for the title strings. This field hides
        // the inherited mContext, so code in this class sees only this assignment.
        mContext = this;
        initView();
        getIntentData();
        getAccountId();
        mUserDAO = UserDAO.getInstance(mContext);
        mUser = mUserDAO.selectUserByIsLogin(1);
        // Both managers are shared through getInstance, so setting this screen as listener routes
        // the edit result and network events here.
        WebAccountManager.getInstance(mContext).setmIAccountManger(this);

        WebManager.getInstance(mContext).setmListenerNetWork(this);
    }

    private void initView(){
        mLLOk = (LinearLayout) findViewById(R.id.ll_ok);
        mTvTitle = (TextView) findViewById(R.id.tv_release);
        mTvMainInfo = (TextView) findViewById(R.id.tv_main_title_info);
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mEtPeizhu = (EditText) findViewById(R.id.et_beizhu);
        mIvRight = (ImageView)findViewById(R.id.iv_right);
        mIvRight.setVisibility(View.GONE);
        mLLBack.setVisibility(View.VISIBLE);
        mTvMainInfo.setText(mContext.getString(R.string.modify_beizhu));
        mTvTitle.setText(mContext.getString(R.string.ok));

        mLLBack.setOnClickListener(this);
        mLLOk.setOnClickListener(this);
    }

    /**
     * Only length is checked. More than 12 characters shows a toast and returns false, so a
     * 13-character note is refused while an empty one passes.
     */
    private boolean valideDataBeiZhu(String beizhu){
        boolean ret = true;
        if (beizhu.length() > 12){
            WindowsToast.makeText(mContext, mContext.getString(R.string.beizhu_limit)).show();
            ret = false;
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unhooks network-status events so the shared WebManager stops calling into this finished
        // screen.
        WebManager.getInstance(mContext).setmListenerNetWork(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_ok:
                // The trimmed text is sent along with the user's token and id, the current account
                // id, and the other account's user id and account id.
                String beizhu = mEtPeizhu.getText().toString().trim();
                if (valideDataBeiZhu(mEtPeizhu.getText().toString().trim())) {
                    //设置备注
                    WebAccountManager.getInstance(mContext).editAttentionName(mContext, mUser.getWanjiaToken(), mCurrentAccountBean.getId(), mUser.getId(), Long.valueOf(mOtherAccount.getUserId()), mOtherAccount.getId(), beizhu);
                }
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public void startNetWorkRequest(String message) {
        // Shows a dialog with the in-progress text for the length of the request; its handler adds
        // nothing beyond the default handling.
        CommonDialog.getInstance(mContext).showDialog(mContext, mContext.getString(R.string.modify_beizhu_ing), 2, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        });
    }

    @Override
    public void endNetWorkRequest(String message) {
        CommonDialog.getInstance(mContext).dismissDialog();
    }

    @Override
    public void netWorkError(String message) {
        WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
    }

    /**
     * Of the IAccountManger callbacks, this screen acts only on editBeiZhuName; the others do
     * nothing and viewAcount returns null.
     */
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
        // A ret of 0 means success. Any other value shows the server's message and keeps the
        // screen open for another try.
        if (bean.getRet() == 0){
            WindowsToast.makeText(mContext, mContext.getString(R.string.modify_beizhu_success)).show();
            CommonDialog.getInstance(mContext).dismissDialog();
            //更新本地缓存
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(String.valueOf(mOtherAccount.getUserId()), mEtPeizhu.getText().toString().trim(), Uri.parse("http://media.example/" + mOtherAccount.getHead())));
            // The RongIM cache above and RongContext's cache get the same entry. Its id is the
            // other account's user id as text, its name is the note read again from the field, and
            // its portrait is the fixed media prefix plus the account's head path.
            refreshUserInfo(new UserInfo(String.valueOf(mOtherAccount.getUserId()), mEtPeizhu.getText().toString().trim(), Uri.parse("http://media.example/" + mOtherAccount.getHead())));
            // The screen closes only after both caches are updated.
            finish();
        }else
            WindowsToast.makeText(mContext, bean.getMsg()).show();
    }

    /**
     * Throws IllegalArgumentException on null. When RongContext has an instance, it stores the
     * info in that instance's user cache and initialises it again with this screen's context;
     * otherwise it does nothing.
     */
    private void refreshUserInfo(UserInfo userInfo) {
        if(userInfo == null)
            throw  new IllegalArgumentException();
        if (RongContext.getInstance() != null){
            RongContext.getInstance().getUserInfoCache().put(userInfo.getUserId(), userInfo);
            RongContext.init(mContext);
        }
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

    }

    @Override
    public void accountPayChargeSuccess(PreChargeBean payBean) {

    }
}
