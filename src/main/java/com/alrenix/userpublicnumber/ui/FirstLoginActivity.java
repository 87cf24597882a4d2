/*
 * Landing screen offering account login, registration, and sign-in through QQ, WeChat and Weibo.
 * Each provider's SDK callbacks fill a provider bean with tokens and profile data, which is then
 * passed to the WebAccountManager singleton; its reply arrives in accountAuthSuccess. WeChat
 * authorization comes back as a permission-guarded broadcast carrying a code, which
 * WebShareManager exchanges and returns through listenerWeixinAuth. On success the IM client is
 * connected, user and account rows are stored, and the app switches to TabManagerActivity. The
 * activity sets itself as listener on both managers in onCreate, and again before each provider
 * login.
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

/**
 * Implements IAccountManger so the account manager can call back here; of those callbacks, only
 * accountAuthSuccess does any work.
 */
public class FirstLoginActivity extends BaseActivity implements View.OnClickListener,IAccountManger, WebShareManager.IListenerWeiXinAuth {

    private LinearLayout mLLOk;
    private LinearLayout mLLReg;

    private ImageView mIvQQ;
    private ImageView mIvWeiBo;
    private ImageView mIvWeiXin;

    /**
     * Per-provider login data. The QQ and Weibo beans are filled in two steps: first tokens from
     * the auth callback, then profile fields from a user info request.
     */
    private WeiXinBean     mWeiXinBean;
    private WeiboBean      mWeiBoBean;
    private QQBean         mQQAuthBean;


    /** 授权认证所需的信息 */
    private AuthInfo mAuthInfo;

    /** Sso 认证类 */
    private SsoHandler mSsoHandler;

    /** 微博授权 Token，用于获取用户信息 */
    private Oauth2AccessToken mAccessToken;

    /** QQ登录 */
    private static Tencent mTencent;
    private UserInfo mInfo;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_login);
        // mTencent is static, so it is created and seeded from saved preferences only once per
        // process; later instances of this activity reuse the existing object and skip this block.
        if (null == mTencent) {
            mTencent = Tencent.createInstance(app_id, this);
            SharedPreferences preferences = getSharedPreferences("savemsg", MODE_PRIVATE);
            String expire1 = preferences.getString("expires", "-1");
            if (!expire1.equals("-1")) {
                // Converts the stored absolute expiry in milliseconds to remaining seconds as a
                // string. For example, a stored time 7,200,000 ms after now gives "7200"; a time
                // already past gives a negative number.
                expire = (Long.parseLong(expire1) - System.currentTimeMillis()) / 1000 + "";
            }
            // When no expiry was stored, expire is still null and the "-1" default is passed
            // instead.
            mTencent.setAccessToken(preferences.getString("token", " "), expire != null ? expire : expire1);
            mTencent.setOpenId(preferences.getString("openid", ""));
        }


        // Makes this activity the receiver of WeChat token results and account results. The same
        // two calls are repeated in onClick before each provider login starts.
        WebShareManager.getInstance(mContext).setmIListenerWeiXin(FirstLoginActivity.this);
        WebAccountManager.getInstance(mContext).setmIAccountManger(this);


        // The scope string lists the Weibo permissions requested; the SsoHandler built from this
        // AuthInfo runs the Weibo authorize flow started from onClick.
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        //实例化API方法需要的参数，发送到第三方登录页面（Weibosdk）
        mSsoHandler = new SsoHandler(FirstLoginActivity.this, mAuthInfo);
        // Registered with App, whose exit() is called in accountAuthSuccess before switching to
        // the main tabs.
        App.getInstance().addActivity(this);

        initView();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.WEIXIN_CODE_ACTON);
        // Only broadcasts from senders holding Constant.WEIXIN_AUTH_PERMISSION are delivered.
        // Registering here, before any WeChat request can be sent from onClick, ensures the code
        // broadcast has a receiver.
        registerReceiver(mWeiXinAuthReceiver, intentFilter, Constant.WEIXIN_AUTH_PERMISSION, null);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two calls must stay together.
        unregisterReceiver(mWeiXinAuthReceiver);
    }




    /**
     * Binds the two account buttons and the three provider icons, all handled by onClick.
     */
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
     * 广播接收器
     */
    private final BroadcastReceiver mWeiXinAuthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra key "WX_AHTUOR" must match the key used by the sender of
            // Constant.WEIXIN_CODE_ACTON. The code is exchanged for tokens, and the result comes
            // back through listenerWeixinAuth.
            String weixinCode = intent.getStringExtra("WX_AHTUOR");
            WebShareManager.getInstance(FirstLoginActivity.this.mContext).getWeiXinTokenInfo(weixinCode);
        }
    };

    /**
     * Second QQ step: once the session holds a valid token, requests the simple user profile.
     * BaseUIListener.onComplete then fills the rest of mQQAuthBean and starts the login.
     */
    private void updateUserInfo() {
        if (mTencent != null && mTencent.isSessionValid()) {
            BaseUIListener listener = new BaseUIListener("get_simple_userinfo");
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);

        }
    }


    /**
     * First QQ step: after the login UI returns a non-empty JSON result, stores the token and
     * openid, then fetches the profile.
     */
    private IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
            updateUserInfo();
        }
    };
    private String app_id = "YOUR_QQ_APP_ID";
    private String expire;


    /**
     * Reads access_token, expires_in and openid. A missing key makes getString throw
     * JSONException, which is caught below, and in that case the bean is not rebuilt.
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
            // A new bean is built on every successful parse, even when the empty-value check above
            // skipped updating the SDK session.
            mQQAuthBean = new QQBean();
            mQQAuthBean.setOpenid(openId);
            mQQAuthBean.setAccessToken(token);
            mQQAuthBean.setExpiresIn(expires);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs out first when a session is still valid, so both branches show the QQ login flow and
     * yield fresh tokens through loginListener.
     */
    private void onQQAuthor() {
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", loginListener);
        } else {
            mTencent.logout(this);
            mTencent.login(this, "all", loginListener);
        }
    }

    /**
     * Login and register open their own screens. Each of the three provider icons re-registers
     * this activity with both managers before starting its flow; WeChat starts only when its app
     * is installed.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_login:
                intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_reg:
                intent = new Intent(mContext, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_qq :
                WebShareManager.getInstance(mContext).setmIListenerWeiXin(this);
                WebAccountManager.getInstance(mContext).setmIAccountManger(this);
                onQQAuthor();
                break;
            case R.id.iv_weixin:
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
        }

    }

    /**
     * Sends a WeChat SendAuth request for the snsapi_userinfo scope with a fixed state string. The
     * resulting code is expected back through the broadcast receiver registered in onCreate.
     */
    private void initWeixinAuthInfo() {
        App.mType = 2;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_auth";
        mWxApi.sendReq(req);
    }

    @Override
    protected void onActivityResult
            (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the QQ SDK when the request code is 11101, or when any request
        // finished with RESULT_OK. The Weibo handler below is then called for every result, so an
        // OK result from any request reaches both SDKs.
        if (requestCode == 11101 || resultCode == RESULT_OK) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        // SSO 授权回调
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }


    /**
     * Called after WebShareManager exchanges the WeChat code. The filled bean goes on to the
     * account manager, whose answer comes back through accountAuthSuccess.
     */
    @Override
    public void listenerWeixinAuth(WeiXinBean mWeiXinBean) {
        this.mWeiXinBean = mWeiXinBean;
        WebAccountManager.getInstance(mContext).loginByWeixin(mWeiXinBean);
    }



    /**
     * The empty overrides from here on satisfy IAccountManger; this screen acts only on the
     * third-party sign-in result.
     */
    @Override
    public void loginAction(UserComponment mUserComponment) {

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
    public void requestAccountList(AccountComponment mAccountComponment) {

    }

    @Override
    public void findPwdWordSuccess() {

    }

    @Override
    public void isExitUserName(ResultBean resultBean) {

    }

    /**
     * Common end point for all three providers. A null user is treated as failure: the returned
     * message is shown, nothing is stored, and the screen stays open for another try.
     */
    @Override
    public void accountAuthSuccess(UserComponment mUserComponment) {
        if (null == mUserComponment.getUser()) {
            WindowsToast.makeText(mContext, mUserComponment.getMsg()).show();
        } else {
            // Connects the IM client with the user's token, then persists the login token, the
            // user row, the login status and the account list before leaving.
            reconnect(mUserComponment.getUser().getToken());
            UserDAO.getInstance(mContext).editorUserTable(mUserComponment.getWanjiaToken(), mUserComponment.getUser());
            UserDAO.getInstance(mContext).updateLoginStatus(mUserComponment.getUser());
            AccountDAO.getInstance(mContext).insertAccountTable(mUserComponment.getmAccountInfoList());

            // Closes the activities registered with App, then starts the tab screen in a new task
            // with CLEAR_TOP; finish() ends this activity as well.
            App.getInstance().exit();
            Intent intent = new Intent(mContext, TabManagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }


    @Override
    public void uploadHead(ResultBean resultBean) {

    }

    /**
     * Returns null; this screen performs no IM user lookup.
     */
    @Override
    public io.rong.imlib.model.UserInfo viewAcount(AccountComponment result) {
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
    public void getAccountIncome(AccountIncomeComponment resultData) {

    }

    @Override
    public void accountPayChargeSuccess(PreChargeBean payBean) {

    }

    /**
     * Weibo sign-in: parses the token bundle into mWeiBoBean and saves a valid token. It then
     * requests the user profile, which is handled by SinaRequestListener.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mWeiBoBean = new WeiboBean();
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            mWeiBoBean.setUid(mAccessToken.getUid());
            mWeiBoBean.setAccessToken(mAccessToken.getToken());
            mWeiBoBean.setRefreshToken(mAccessToken.getRefreshToken());
            mWeiBoBean.setExpiresIn(mAccessToken.getExpiresTime());

            // An invalid token stops the flow here and only shows any "code" value from the
            // bundle; with no code, the toast text is empty.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
            } else {
                // Token 无效时提示收到的 code
                String code = values.getString("code");
                String message = "";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                return;
            }

            UsersAPI usersAPI = new UsersAPI(mContext, "YOUR_WEIBO_APP_KEY", mAccessToken);
            // The uid string is parsed as a number; a non-numeric uid throws NumberFormatException
            // out of this callback.
            long uid = Long.valueOf(mAccessToken.getUid());
            usersAPI.show(uid, new SinaRequestListener());
        }


        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(mContext, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Second Weibo step: reads profile fields from the user JSON, maps the gender, and logs in
     * with the completed bean.
     */
    public class SinaRequestListener implements com.sina.weibo.sdk.net.RequestListener {

        @Override
        public void onComplete(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The value is discarded, yet a response without "id" still throws here and skips
                // the login.
                jsonObject.getString("id");
                String sex = jsonObject.getString("gender");
                String name = jsonObject.getString("name");
                String headUrl = jsonObject.getString("avatar_hd");
                String profileUrl = jsonObject.getString("profile_url");
                // Gender "m" or "M" maps to 1; anything else, such as "f" or "n", maps to 0.
                if (sex.equalsIgnoreCase("m")){
                    mWeiBoBean.setGender(1);
                }else{
                    mWeiBoBean.setGender(0);
                }
                mWeiBoBean.setProfileUrl(profileUrl);
                mWeiBoBean.setNickname(name);
                mWeiBoBean.setHead(headUrl);

                // If any field above is missing, JSONException skips this call, and only a stack
                // trace is printed.
                WebAccountManager.getInstance(mContext).loginByWeiBo(mWeiBoBean);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(mContext, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
            Log.i("mylog", "Auth exception : " + e.getMessage());
        }
    }

    /**
     * Base for the QQ login listener: drops null and empty results and passes the rest to
     * doComplete. Error and cancel do nothing.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                return;
            }
            // The cast assumes the SDK delivers a JSONObject; any other type throws
            // ClassCastException here.
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return;
            }
            doComplete((JSONObject) response);
        }

        /**
         * Hook overridden by loginListener; the default does nothing.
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

    /**
     * Handles the QQ profile response and completes the QQ login using the bean built in
     * initOpenidAndToken.
     */
    class BaseUIListener implements IUiListener {

        private String mScope;

        public BaseUIListener(String scope) {
            this.mScope = scope;
        }

        @Override
        public void onComplete(Object response) {
            try {
                JSONObject json = (JSONObject) response;
                String nickName = json.getString("nickname");
                String gender = json.getString("gender");
                String head = json.getString("figureurl_qq_2");
                mQQAuthBean.setNickname(nickName);
                mQQAuthBean.setHead(head);
                // Only the exact value "女" maps to 0; every other value, including an empty
                // string, maps to 1.
                if (gender.equals("女")){
                    mQQAuthBean.setGender(0);
                }else{
                    mQQAuthBean.setGender(1);
                }

                // A missing nickname, gender or figureurl_qq_2 key throws before this call, so no
                // QQ login request is sent.
                WebAccountManager.getInstance(mContext).loginByQQ(mQQAuthBean);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Connects RongIM with the user's token. Custom message types are registered only after a
     * successful connect; the token-error and failure callbacks are empty.
     */
    private void reconnect(String token) {
        try {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                /**
                 * Token 错误。
                 */
                @Override
                public void onTokenIncorrect() {
                }
                /**
                 * 连接融云成功
                 *
                 * @param userid 当前用户 id。
                 */
                @Override
                public void onSuccess(String userid) {
                    // Sets up further RongCloud listeners, then registers six custom message
                    // classes. All six share one try block, so a class lacking the required
                    // annotation throws and stops the registrations after it.
                    RongCloudEvent.getInstance().setOtherListener();
                    try {
                        RongIMClient.registerMessageType(WJGIFTMessage.class);
                        RongIMClient.registerMessageType(WJTextMessage.class);
                        RongIMClient.registerMessageType(WJComeMessage.class);
                        RongIMClient.registerMessageType(WJLikeMessage.class);
                        RongIMClient.registerMessageType(WJCustomerMessage.class);
                        RongIMClient.registerMessageType(WJTANGMUMessage.class);
                    } catch (AnnotationNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * 连接融云失败
                 *
                 * @param errorCode 错误码。
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
