/*
 * Runs the login screen. It reads a user name and password, checks them locally, passes them to
 * the shared account web manager, and reacts to that manager's callbacks. The activity registers
 * itself as the network-status listener and the account listener when resumed, and clears both on
 * pause. A successful login result starts the RongIM connection with the returned token, stores
 * the user, login status and account list through the DAOs, then opens the tab screen. The isClick
 * flag stops repeated login taps between sending a request and the end-of-request callback.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.AccountComponment;
import com.alrenix.userpublicnumber.bean.AccountIncomeComponment;
import com.alrenix.userpublicnumber.bean.PreChargeBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.bean.WJComeMessage;
import com.alrenix.userpublicnumber.bean.WJCustomerMessage;
import com.alrenix.userpublicnumber.bean.WJGIFTMessage;
import com.alrenix.userpublicnumber.bean.WJLikeMessage;
import com.alrenix.userpublicnumber.bean.WJTANGMUMessage;
import com.alrenix.userpublicnumber.bean.WJTextMessage;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.imcloudy.RongCloudEvent;
import com.alrenix.userpublicnumber.impl.IAccountManger;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.webmamager.WebAccountManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.userpublicnumber.widget.wanjiaview.WJEditText;
import com.alrenix.userpublicnumber.widget.wanjiaview.WJPwdEditText;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * 登入页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, WJEditText.IWJEditTextViewChange, IAccountManger, IListenerNetWorkStatus {

    private ImageView mIvLogin;

    private TextView mTvFindPwd;

    private LinearLayout mLLBack;

    private WJEditText mWJEditTextUser;

    private WJPwdEditText mWJEditTextPwd;

    /**
     * Login gate. At 1 a tap on the login image may send a request; at 0 further taps do nothing.
     * onClick sets it to 0 after sending, and endNetWorkRequest sets it back to 1.
     */
    private int isClick = 1;

    /**
     * Filled in onCreate with the stored user whose login flag is 1.
     */
    private User mUser;

    /**
     * Set by checkVilidate from the name field, already trimmed.
     */
    private String mUserName;

    /**
     * Set by checkVilidate from the password field, kept exactly as typed.
     */
    private String mPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        App.getInstance().addActivity(this);
        initView();
        initData();
        WebManager.getInstance(mContext).setmListenerNetWork(this);
        mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume because onPause clears both listeners, so the
        // registration made in onCreate would not survive the first pause.
        WebManager.getInstance(mContext).setmListenerNetWork(this);
        WebAccountManager.getInstance(mContext).setmIAccountManger(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting both to null leaves the shared managers without a reference to this paused
        // activity.
        WebManager.getInstance(mContext).setmListenerNetWork(null);
        WebAccountManager.getInstance(mContext).setmIAccountManger(null);
    }

    private void initData() {
        mTvFindPwd.setText(mContext.getString(R.string.login_detail));
        // Underlines the find-password link text.
        mTvFindPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Only the name field gets the change listener, and editTextChange is empty, so typing
        // triggers nothing here.
        mWJEditTextUser.setmWJEditTextViewChange(this);
    }

    private void initView() {
        mIvLogin = (ImageView) findViewById(R.id.iv_login);
        mTvFindPwd = (TextView) findViewById(R.id.tv_foget_pwd);
        mWJEditTextPwd = (WJPwdEditText) findViewById(R.id.et_user_pwd);
        mWJEditTextUser = (WJEditText) findViewById(R.id.et_user_name);
        mLLBack = (LinearLayout) findViewById(R.id.ll_titile);
        mIvLogin.setOnClickListener(this);
        mLLBack.setOnClickListener(this);
        mTvFindPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_reg:
                Intent intent = new Intent(mContext, RegisterActivity.class); //跳转注册页面
                startActivityForResult(intent, 10001);
                break;
            case R.id.ll_titile:
                finish();
                break;
            case R.id.iv_login:
                // A request is sent only when the gate is open and both fields are non-empty. The
                // listeners are set again just before the call so that this activity receives the
                // request's callbacks.
                if (isClick == 1 && checkVilidate()) {
                    WebManager.getInstance(mContext).setmListenerNetWork(this);
                    WebAccountManager.getInstance(mContext).setmIAccountManger(this);
                    WebAccountManager.getInstance(mContext).login(mContext, mUserName.trim(), mPwd);
                    // Closed after the call and reopened only in endNetWorkRequest, so a second
                    // tap before then does nothing.
                    isClick = 0;
                }
                break;
            case R.id.tv_foget_pwd:  //跳转忘记密码
                Intent intentPwd = new Intent(mContext, ForgetPwdActivity.class);
                startActivity(intentPwd);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the registration screen opens the tab screen and closes login, whatever
        // the resultCode.
        if (requestCode == 10001) {  //从注册页面返回
            Intent intent = new Intent(mContext, TabManagerActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 验证
     *
     * @return 用户名和密码都不为空时返回true
     */
    private boolean checkVilidate() {
        boolean valid = false;
        boolean isUserName = false;
        boolean isPwd = false;
        // The name is trimmed but the password is not. A name of "  " becomes "" and fails, while
        // a password of "  " counts as non-empty.
        mUserName = mWJEditTextUser.getEditText().getText().toString().trim();
        mPwd = mWJEditTextPwd.getEditText().getText().toString();
        if (mUserName != null && !mUserName.equals("")) {   //验证用户名是否为空
            isUserName = true;
        }
        if (mPwd != null && !mPwd.equals("")) {   //验证密码是否为空
            isPwd = true;
        }

        // The name is checked first, so when both fields are empty only the user-name toast
        // appears.
        if (!isUserName) {
            WindowsToast.makeText(mContext, mContext.getString(R.string.user_name_empty)).show();
        } else if (!isPwd) {
            WindowsToast.makeText(mContext, mContext.getString(R.string.pwd_empty)).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Required by the edit-text change interface; name edits need no reaction here.
     */
    @Override
    public void editTextChange(String text) {

    }

    /**
     * This and the other empty callbacks below exist to satisfy the implemented interfaces. The
     * login screen acts only on loginAction and the network-status callbacks.
     */
    @Override
    public void editorAccountInfoSuccess(ResultBean bean) {

    }

    @Override
    public void loginAction(UserComponment userComponment) {
        // Result code 7 shows the account-forbidden message. The dialog dismissal at the end of
        // the else branch does not run for this code.
        if (userComponment.getRet() == 7) {
            WindowsToast.makeText(mContext, mContext.getString(R.string.account_forbiton)).show();
        } else {
            // Code 203 shows the wrong-password message. Any other result with no user object
            // shows the server's own message as it is.
            if (userComponment.getRet() == 203) {
                WindowsToast.makeText(mContext, mContext.getString(R.string.pwd_error)).show();
            } else if (userComponment.getUser() == null) {
                WindowsToast.makeText(mContext, userComponment.getMsg()).show();
            } else {
                // The chat connection starts first. It reports through callbacks, so the database
                // writes and the screen switch below do not wait for it.
                reconnect(userComponment.getUser().getToken()); //重新连接融云

                UserDAO.getInstance(mContext).editorUserTable(userComponment.getWanjiaToken(), userComponment.getUser());
                UserDAO.getInstance(mContext).updateLoginStatus(userComponment.getUser());
                // Saves the token and user row, marks that user as logged in, then stores the
                // account list from the same result.
                AccountDAO.getInstance(mContext).insertAccountTable(userComponment.getmAccountInfoList());  //插入账户列表

                Intent intent = new Intent(mContext, TabManagerActivity.class);
                // NEW_TASK with CLEAR_TOP clears the activities above an existing tab screen in
                // the task instead of stacking a new one on top; finish then removes the login
                // screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            // Dismisses the progress dialog for the wrong-password, server-message and success
            // cases.
            CommonDialog.getInstance(mContext).dismissDialog();
        }
    }

    /**
     * 连接融云
     *
     * @param token
     */
    private void reconnect(String token) {
        // Connection failures are only logged, and nothing here undoes the login, so the user
        // stays logged in even if the chat connection fails.
        try {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {

                    Log.e("reconnect", "----------- BAse onTokenIncorrect:");

                }

                @Override
                public void onSuccess(String userId) {
                    // 监听融云事件
                    RongCloudEvent.getInstance().setOtherListener();
                    //自定义消息类型
                    try {
                        // Custom message types are registered only after a successful connect. All
                        // six share one try, so if one class lacks its annotation, the types after
                        // it in the list are not registered.
                        RongIMClient.registerMessageType(WJGIFTMessage.class);
                        RongIMClient.registerMessageType(WJTextMessage.class);
                        RongIMClient.registerMessageType(WJComeMessage.class);
                        RongIMClient.registerMessageType(WJLikeMessage.class);
                        RongIMClient.registerMessageType(WJCustomerMessage.class);
                        RongIMClient.registerMessageType(WJTANGMUMessage.class);
                    } catch (AnnotationNotFoundException e) {
                        e.printStackTrace();
                    }

                    Log.e("reconnect", "----------- BAse onSuccess:");

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Errors are logged only; no retry or user message follows.
                    Log.e("reconnect", "----------- BAse errorCode:" + errorCode.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerSuccess(UserComponment userComponment) {

    }

    @Override
    public void loginOutSuccess() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes every key straight to the default handling, so Back behaves as usual.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void requestAccountList(AccountComponment accountComponment) {

    }

    @Override
    public void modifyPhotoSuccess(ResultBean bean) {

    }

    @Override
    public void pwdModifySuccess() {

    }

    @Override
    public void findPwdWordSuccess() {

    }

    @Override
    public void editorAccountPhotoSuccess(ResultBean bean) {

    }

    @Override
    public void isExitUserName(ResultBean bean) {

    }

    @Override
    public UserInfo viewAcount(AccountComponment accountComponment) {
        // Returns null, so callers get no user info from this screen.
        return null;
    }

    @Override
    public void uploadHead(ResultBean bean) {

    }

    @Override
    public void startNetWorkRequest(String message) {
        // The value 2 and the handler are passed straight to the shared dialog. The handler adds
        // nothing to default message handling.
        CommonDialog.getInstance(mContext).showDialog(mContext, mContext.getString(R.string.logining), 2, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        });
    }

    @Override
    public void endNetWorkRequest(String message) {
        // Reopens the login gate whenever a request ends, whatever its outcome, then hides the
        // progress dialog.
        isClick = 1;
        CommonDialog.getInstance(mContext).dismissDialog();
    }

    @Override
    public void netWorkError(String message) {
        // Hides the dialog and shows a generic network-error toast. The login gate is not reset
        // here.
        CommonDialog.getInstance(mContext).dismissDialog();
        WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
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

    }

    @Override
    public void accountPayChargeSuccess(PreChargeBean payBean) {

    }
}
