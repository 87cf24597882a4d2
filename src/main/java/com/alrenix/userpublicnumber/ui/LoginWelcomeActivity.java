/*
 * Runs the sign-in welcome screen: two buttons open the password login and registration screens,
 * and three icons start third-party sign-in through the QQ, WeChat and Weibo SDKs. Each
 * third-party route gets a token, then a profile, fills a QQBean, WeiXinBean or WeiboBean, and
 * passes it to the matching WebAccountManager login method. The activity registers itself as the
 * listener on the WebShareManager and WebAccountManager singletons, in onCreate and again before
 * each sign-in starts. Its accountAuthSuccess callback saves the returned user and accounts,
 * connects RongIM and replaces the app's screens with TabManagerActivity. The Tencent client is a
 * static field, so it is created and restored from the "savemsg" preferences only once per
 * process.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.AccountComponment;
import com.alrenix.userpublicnumber.bean.AccountIncomeComponment;
import com.alrenix.userpublicnumber.bean.PreChargeBean;
import com.alrenix.userpublicnumber.bean.QQBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.bean.WJComeMessage;
import com.alrenix.userpublicnumber.bean.WJCustomerMessage;
import com.alrenix.userpublicnumber.bean.WJGIFTMessage;
import com.alrenix.userpublicnumber.bean.WJLikeMessage;
import com.alrenix.userpublicnumber.bean.WJTANGMUMessage;
import com.alrenix.userpublicnumber.bean.WJTextMessage;
import com.alrenix.userpublicnumber.bean.WeiXinBean;
import com.alrenix.userpublicnumber.bean.WeiboBean;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.imcloudy.RongCloudEvent;
import com.alrenix.userpublicnumber.impl.IAccountManger;
import com.alrenix.userpublicnumber.utils.AccessTokenKeeper;
import com.alrenix.userpublicnumber.utils.Constant;
import com.alrenix.userpublicnumber.webmamager.WebAccountManager;
import com.alrenix.userpublicnumber.webmamager.WebShareManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWelcomeActivity extends BaseActivity implements View.OnClickListener, IAccountManger, WebShareManager.IListenerWeiXinAuth {

    private LinearLayout mLLOk;
    private LinearLayout mLLReg;
    private ImageView mIvWeiBo;
    private ImageView mIvQQ;
    private ImageView mIvWeiXin;
    /**
     * Receives the WeChat authorization code under the "WX_AHTUOR" extra and passes it on
     * unchanged to WebShareManager.getWeiXinTokenInfo, even if the extra is missing and the value
     * is null. It is registered in onCreate for Constant.WEIXIN_CODE_ACTON with
     * Constant.WEIXIN_AUTH_PERMISSION, so only senders holding that permission reach it, and it is
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver mWeiXinAuthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String weixinCode = intent.getStringExtra("WX_AHTUOR");
            WebShareManager.getInstance(mContext).getWeiXinTokenInfo(weixinCode);
        }
    };
    private SsoHandler mSsoHandler;
    private Oauth2AccessToken mAccessToken;//新浪微博的授权
    private AuthInfo mAuthInfo;
    /**
     * Static, so it outlives this activity; onCreate builds and restores it only while it is still
     * null.
     */
    private static Tencent mTencent;//qq的授权
    private UserInfo mInfo;//qq个人信息

    private WeiboBean mWeiBoBean;
    /**
     * Created by initOpenidAndToken and filled with profile fields by the updateUserInfo callback,
     * so it must exist before the profile response arrives.
     */
    private QQBean mQQAuthBean;

    private String app_id = "YOUR_QQ_APP_ID";
    /**
     * Seconds left on the saved QQ token, as computed in onCreate; stays null when no expiry was
     * saved.
     */
    private String expire;
    private WeiXinBean mWeiXinBean;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The condition is an OR, so besides request 11101, every result whose resultCode is -1
        // (Activity.RESULT_OK) is also handed to the Tencent SDK with loginListener.
        if (requestCode == 11101 || resultCode == -1) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        // The Weibo SSO handler is given every result once it exists, so one result can reach both
        // SDKs.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_welcome);
        if (mTencent == null) {
            mTencent = Tencent.createInstance(app_id, this);
            SharedPreferences sharedPreferences = getSharedPreferences("savemsg", 0);
            // The saved value is read as an absolute time in milliseconds. For example, a stored
            // time 3,600,000 ms after now gives expire "3600", the seconds left. The default "-1"
            // skips the sum and is passed to setAccessToken as it is.
            String expires = sharedPreferences.getString("expires", "-1");
            if (!expires.equals("-1"))
                expire = "" + (Long.parseLong(expires) - System.currentTimeMillis()) / 1000;
            // With no saved session the token defaults to a single space and the openid to an
            // empty string.
            mTencent.setAccessToken(sharedPreferences.getString("token", " "), expire != null ? expire : expires);
            mTencent.setOpenId(sharedPreferences.getString("openid", ""));
        }
        // Registers this activity to receive WeChat token results and account results from the
        // shared managers.
        WebShareManager.getInstance(mContext).setmIListenerWeiXin(this);
        WebAccountManager.getInstance(mContext).setmIAccountManger(this);
        // 快速授权
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(LoginWelcomeActivity.this, mAuthInfo);
        App.getInstance().addActivity(this);
        initView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.WEIXIN_CODE_ACTON);
        // The permission argument means only broadcasts from senders holding
        // Constant.WEIXIN_AUTH_PERMISSION are delivered.
        registerReceiver(mWeiXinAuthReceiver, intentFilter, Constant.WEIXIN_AUTH_PERMISSION, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mWeiXinAuthReceiver);
    }

    private void initView() {
        mLLOk = (LinearLayout) findViewById(R.id.ll_login);
        mLLReg = (LinearLayout) findViewById(R.id.ll_reg);
        mIvWeiBo = (ImageView) findViewById(R.id.iv_weibo);
        mIvQQ = (ImageView) findViewById(R.id.iv_qq);
        mIvWeiXin = (ImageView) findViewById(R.id.iv_weixin);
        mIvWeiBo.setOnClickListener(this);
        mIvQQ.setOnClickListener(this);
        mIvWeiXin.setOnClickListener(this);
        mLLOk.setOnClickListener(this);
        mLLReg.setOnClickListener(this);
    }

    /**
     * QQ login callback. It first stores the openid and token, which also creates mQQAuthBean, and
     * only then requests the profile, whose callback writes into that bean.
     */
    private IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
            updateUserInfo();
        }
    };

    /**
     * Runs only while the Tencent session is valid; otherwise it returns and no QQ login request
     * is sent.
     */
    private void updateUserInfo() {
        if (mTencent != null && mTencent.isSessionValid()) {
            class BaseUIListener implements IUiListener {
                private String mScope = "get_simple_userinfo";

                public BaseUIListener(String _scope) {
                    this.mScope = _scope;
                }

                /**
                 * Reads nickname, gender and the "figureurl_qq_2" image URL. If any key is
                 * missing, getString throws, the exception is logged, and loginByQQ is never
                 * called.
                 */
                @Override
                public void onComplete(Object response) {
                    try {
                        JSONObject json = (JSONObject) response;
                        String mNickName = json.getString("nickname");
                        String mGender = json.getString("gender");
                        String mHeadImg = json.getString("figureurl_qq_2");
                        mQQAuthBean.setNickname(mNickName);
                        mQQAuthBean.setHead(mHeadImg);
                        // "女" maps to gender 0, and any other value, such as "男", maps to 1, the
                        // same coding the Weibo path uses.
                        if (mGender.equals("女")) {
                            mQQAuthBean.setGender(0);
                        } else {
                            mQQAuthBean.setGender(1);
                        }
                        WebAccountManager.getInstance(mContext).loginByQQ(mQQAuthBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * Errors and cancels are ignored, so the sign-in simply stops with no message.
                 */
                @Override
                public void onError(UiError e) {
                }

                @Override
                public void onCancel() {
                }

            }
            BaseUIListener
                    listener = new BaseUIListener("get_simple_userinfo");
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }

    /**
     * Any missing key makes getString throw before mQQAuthBean is replaced, so the exception is
     * only logged. The Tencent session is updated only when all three values are non-empty, but
     * the bean is built even if some are empty.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
            mQQAuthBean = new QQBean();
            mQQAuthBean.setOpenid(openId);
            mQQAuthBean.setAccessToken(token);
            mQQAuthBean.setExpiresIn(expires);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches end in a login with scope "all"; a valid session is logged out first, so every
     * tap starts from an ended session and reports back through loginListener.
     */
    private void onQQAuthor() {
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", loginListener);
        } else {
            mTencent.logout(this);
            mTencent.login(this, "all", loginListener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_login:
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_reg:
                Intent intent_reg = new Intent(mContext, RegisterActivity.class);
                startActivity(intent_reg);
                break;
            // Each sign-in case registers this activity again just before starting, so it is the
            // current listener for the request it starts.
            case R.id.iv_qq:
                WebShareManager.getInstance(mContext).setmIListenerWeiXin(this);
                WebAccountManager.getInstance(mContext).setmIAccountManger(this);
                onQQAuthor();
                break;
            case R.id.iv_weixin:
                // WeChat sign-in needs the WeChat app; without it only a toast is shown.
                if (mWxApi.isWXAppInstalled()) {
                    WebShareManager.getInstance(mContext).setmIListenerWeiXin(this);
                    WebAccountManager.getInstance(mContext).setmIAccountManger(this);
                    initWeixinAuthInfo();
                } else {
                    WindowsToast.makeText(mContext, mContext.getString(R.string.user_not_install_weixin)).show();

                }
                break;
            case R.id.iv_weibo:
                WebShareManager.getInstance(mContext).setmIListenerWeiXin(this);
                WebAccountManager.getInstance(mContext).setmIAccountManger(this);
                mSsoHandler.authorize(new AuthListener());
                break;
            default:
                break;
        }
    }

    /**
     * Sets App.mType to 2, then sends a WeChat authorization request with the "snsapi_userinfo"
     * scope and the state "wechat_auth".
     */
    private void initWeixinAuthInfo() {
        App.mType = 2;
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_auth";
        mWxApi.sendReq(req);
    }

    /**
     * This screen leaves the account callbacks it does not need empty; viewAcount returns null.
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
    public io.rong.imlib.model.UserInfo viewAcount(AccountComponment accountComponment) {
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

    /**
     * A null user means the login was refused, so only the server message is shown and the screen
     * stays. On success the steps run in order: connect RongIM with the user's token, save the
     * user under the wanjia token, mark it logged in, store the account list, close the other
     * screens through App.exit, then open TabManagerActivity with NEW_TASK|CLEAR_TOP and finish
     * this activity.
     */
    @Override
    public void accountAuthSuccess(UserComponment userComponment) {
        if (userComponment.getUser() == null) {
            WindowsToast.makeText(mContext, userComponment.getMsg()).show();
        } else {
            reconnect(userComponment.getUser().getToken());
            UserDAO.getInstance(mContext).editorUserTable(userComponment.getWanjiaToken(), userComponment.getUser());
            UserDAO.getInstance(mContext).updateLoginStatus(userComponment.getUser());
            AccountDAO.getInstance(mContext).insertAccountTable(userComponment.getmAccountInfoList());
            App.getInstance().exit();
            Intent i = new Intent(mContext, TabManagerActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    /**
     * Connects to RongIM. Only on success does it set RongCloudEvent's listener and register the
     * six custom message types; an AnnotationNotFoundException there stops the remaining
     * registrations.
     */
    private void reconnect(String token) {
        try {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onSuccess(String s) {
                    RongCloudEvent.getInstance().setOtherListener();
                    try {
                        //注册使用自定义消息
                        RongIMClient.registerMessageType(WJGIFTMessage.class);
                        RongIMClient.registerMessageType(WJTextMessage.class);
                        RongIMClient.registerMessageType(WJComeMessage.class);
                        RongIMClient.registerMessageType(WJCustomerMessage.class);
                        RongIMClient.registerMessageType(WJLikeMessage.class);
                        RongIMClient.registerMessageType(WJTANGMUMessage.class);
                    } catch (AnnotationNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                // Connection errors and a wrong token are ignored, so the local login stands even
                // without an IM connection.
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }

                @Override
                public void onTokenIncorrect() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the WeChat user bean and forwards it to the WeChat login on the account manager.
     */
    @Override
    public void listenerWeixinAuth(WeiXinBean bean) {
        mWeiXinBean = bean;
        WebAccountManager.getInstance(mContext).loginByWeixin(mWeiXinBean);
    }

    @Override
    public void getAccountIncome(AccountIncomeComponment bean) {

    }

    @Override
    public void accountPayChargeSuccess(PreChargeBean payBean) {

    }

    /**
     * Weibo SSO callback. It copies uid, token, refresh token and expiry into a new WeiboBean
     * before checking them, then fetches the profile only if the session is valid.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            mWeiBoBean = new WeiboBean();
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            mWeiBoBean.setUid(mAccessToken.getUid());
            mWeiBoBean.setAccessToken(mAccessToken.getToken());
            mWeiBoBean.setRefreshToken(mAccessToken.getRefreshToken());
            mWeiBoBean.setExpiresIn(mAccessToken.getExpiresTime());
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
            } else {
                // With an invalid session the toast shows any returned code. For example, code
                // "abc" gives "\nObtained the code: abc"; with no code the toast is empty, and
                // sign-in stops.
                String code = values.getString("code");
                String message = "";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                return;
            }
            UsersAPI usersAPI = new UsersAPI(mContext, "YOUR_WEIBO_APP_KEY", mAccessToken);
            // The uid must be a decimal string; parseLong throws otherwise.
            long uid = Long.parseLong(mAccessToken.getUid());
            usersAPI.show(uid, new SinaRequestListener());
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(mContext,
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles the Weibo profile JSON and completes the Weibo login with it.
     */
    public class SinaRequestListener implements RequestListener {

        @Override
        public void onComplete(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The result is discarded; the call only requires the "id" key, since getString
                // throws when it is absent.
                jsonObject.getString("id");
                String sex = jsonObject.getString("gender");
                String nick = jsonObject.getString("name");
                String head = jsonObject.getString("avatar_hd");
                String profileSUrl = jsonObject.getString("profile_url");
                // "m" in any case maps to 1; every other value, for example "f", maps to 0. A
                // missing key aborts before loginByWeiBo and is only logged.
                if (sex.equalsIgnoreCase("m")) {
                    mWeiBoBean.setGender(1);
                } else {
                    mWeiBoBean.setGender(0);
                }
                mWeiBoBean.setProfileUrl(profileSUrl);
                mWeiBoBean.setNickname(nick);
                mWeiBoBean.setHead(head);
                WebAccountManager.getInstance(mContext).loginByWeiBo(mWeiBoBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            {
                // Profile request failures are shown as a toast and also written to the log.
                Toast.makeText(mContext,
                        "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("mylog", "Auth exception : " + e.getMessage());
            }

        }
    }

    /**
     * Base QQ listener: a null response or an empty JSON object is dropped, and anything else goes
     * to doComplete, which subclasses override. The response is cast to JSONObject, so it must be
     * one.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null != response) {
                JSONObject jsonResponse = (JSONObject) response;
                if (null != jsonResponse && jsonResponse.length() == 0) {
                    return;
                }
                doComplete((JSONObject) response);
            }
        }

        /**
         * Empty by default, so a listener that does not override it does nothing with the
         * response.
         */
        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }
    }
}
