/*
 * Lets the logged-in user enter an invite code of at most 16 characters and submit it once.
 * onCreate builds the views, loads the user and the first stored account, registers this activity
 * on the shared web managers, and calls initInviteCode, which fills and locks the field if the
 * user already has a code. Saving sends the trimmed text through WebAccountManager.addInviteCode.
 * The reply in inviteCode stores the code on the user and in UserDAO, locks the field and closes
 * the screen. startNetWorkRequest and endNetWorkRequest show and dismiss a CommonDialog around
 * each request.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.alrenix.userpublicnumber.bean.ResultNonBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IAccountManger;
import com.alrenix.userpublicnumber.impl.IInviteCodeManager;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.webmamager.WebAccountManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * 类作用描述
 * 填写邀请码
 *
 */
public class InvateAccountActivity extends BaseActivity implements View.OnClickListener,IAccountManger ,IListenerNetWorkStatus,IInviteCodeManager{
    private LinearLayout mLLBack,mLLSave;
    private EditText mEtValue;
    private ImageView mIvRight;
    private TextView mTvTitle,mTvInviteCode;

    private User mUser;
    private List<AccountInfoBean> mAccountInfoList;
    private AccountInfoBean mAccountBean;
    private UserDAO mUserDAO;


    /**
     * Maximum field length, enforced by the TextWatcher set up in initView.
     */
    private int num = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_et_account);
        App.getInstance().addActivity(this);

        // initView must come before initInviteCode, which sets text and enabled state on mEtValue
        // and mLLSave.
        initView();
        mUserDAO = UserDAO.getInstance(mContext);
        // mUser is read in initInviteCode and when saving, so a logged-in user row is expected to
        // exist.
        mUser = mUserDAO.selectUserByIsLogin(1);
        initAccount();
        WebAccountManager.getInstance(mContext).setmIAccountManger(this);
        WebManager.getInstance(mContext).setmListenerNetWork(this);

        initInviteCode();
    }

    private void initInviteCode() {

        // A stored value of the literal text "null" counts as no code, the same as null or an
        // empty string.
        if(mUser.getInviteCode() != null && !mUser.getInviteCode().equals("null") && !mUser.getInviteCode().equals("") ){
            mEtValue.setText(mUser.getInviteCode());
            // With both the field and the save row disabled, a code cannot be edited or sent again
            // from this screen once it is set.
            mEtValue.setEnabled(false);
            mEtValue.setClickable(false);
            mLLSave.setEnabled(false);
            mLLSave.setClickable(false);

        }
    }

    private void initAccount() {
        mAccountInfoList = AccountDAO.getInstance(mContext).selectAccountByUserId();
       // Only the first account is used; with no accounts, mAccountBean stays null.
       if(mAccountInfoList != null &&  mAccountInfoList.size() > 0){
            mAccountBean = mAccountInfoList.get(0);
        }
    }

    private void initView() {
       mTvInviteCode = (TextView) findViewById(R.id.tv_save);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mEtValue = (EditText) findViewById(R.id.et_value);
        mLLSave = (LinearLayout) findViewById(R.id.ll_save);

        mLLSave.setOnClickListener(this);
        mLLBack.setOnClickListener(this);
        mLLBack.setVisibility(View.VISIBLE);
        mIvRight.setVisibility(View.GONE);
        mTvTitle.setText(mContext.getString(R.string.invate));
        mTvInviteCode.setText(mContext.getString(R.string.ok));


        mEtValue.addTextChangedListener(new TextWatcher() {

            // Holds the latest text from onTextChanged; afterTextChanged compares its length with
            // num.
            private CharSequence temp;
            private int selectionStart ;
            private int selectionEnd ;

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            public void afterTextChanged(Editable s) {

                int number = num - s.length();

                selectionStart = mEtValue.getSelectionStart();
                selectionEnd = mEtValue.getSelectionEnd();

                // Example with num 16: typing a 17th character with the cursor right after it
                // deletes the range from one before the cursor to the selection end, which is that
                // character. The text is then written back and the too-long toast shows.
                if (temp.length() > num ) {
                    s.delete(selectionStart-1, selectionEnd);
                    int tempSelection = selectionEnd;
                    // setText runs the watcher again; with 16 characters left, the length check
                    // fails and that pass changes nothing.
                    mEtValue.setText(s);
                    mEtValue.setSelection(tempSelection);
                    WindowsToast.makeText(mContext, mContext.getString(R.string.input_nick_name_too_long)).show();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cancel:
                finish();
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_save:

                // The listener is set right before the call so the reply reaches inviteCode here;
                // the field text is sent even when empty, as there is no local check.
                WebAccountManager.getInstance(mContext).setmIInviteCodeManager(this);
                WebAccountManager.getInstance(mContext).addInviteCode(mContext,mUser.getWanjiaToken(),mEtValue.getText().toString().trim());
                break;
        }
    }

    @Override
    public void loginAction(UserComponment userComponment) {

    }

    @Override
    public void editorAccountInfoSuccess(ResultBean bean) {

        CommonDialog.getInstance(mContext).dismissDialog();
        // On ret 0, the field text becomes the first account's nickname in AccountDAO, and
        // com.alrenix.notifyfragment is broadcast to any registered receivers.
        if(bean.getRet() == 0){
            mAccountBean.setNickname(mEtValue.getText().toString());
            AccountDAO.getInstance(mContext).updateAccountNickNameByUserId(mAccountBean);

            WindowsToast.makeText(mContext,mContext.getString(R.string.upload_success)).show();

            Intent intent = new Intent();
            intent.setAction("com.alrenix.notifyfragment");
            sendBroadcast(intent);

        }else{
            WindowsToast.makeText(mContext,mContext.getString(R.string.upload_fail)).show();
        }
        // Result code 4455 is set and the screen closes after both success and failure.
        setResult(4455);
        finish();
    }

    @Override
    public void registerSuccess(UserComponment userComponment) {

    }

    @Override
    public void loginOutSuccess() {

    }

    @Override
    public void requestAccountList(AccountComponment accountComponment) {

    }

    @Override
    public void startNetWorkRequest(String message) {

        // Opened when a request starts. Its Handler only passes messages to the default handling,
        // so nothing here reacts to the dialog. endNetWorkRequest and editorAccountInfoSuccess
        // dismiss it.
        CommonDialog.getInstance(mContext).showDialog(mContext,
                mContext.getString(R.string.modify_accout),2,new Handler(){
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
        return null;
    }

    @Override
    public void uploadHead(ResultBean bean) {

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

    @Override
    public void inviteCode(ResultNonBean bean) {
        // A null bean or a non-zero ret leaves the screen open and shows no message.
        if(bean != null){
            if(bean.getRet() == 0){
                // The field is read and trimmed again; this is the value that was sent unless it
                // has been edited since.
                mUser.setInviteCode(mEtValue.getText().toString().trim());
                mUserDAO.editorUserTableInviteCode(mUser);
                // initInviteCode now finds the stored code and locks the field and the save row
                // before the screen finishes.
                initInviteCode();
                WindowsToast.makeText(mContext,mContext.getString(R.string.invite_success)).show();
                finish();
            }
        }

    }
}
