/*
 * Stand-in for the WeChat SDK's WXAPIFactory: makes the IWXAPI channel to the WeChat app. No
 * WeChat app exists here. It counts as installed only while a test's own call to registerAccount
 * has signed an account in. Without one, isWXAppInstalled is false, a share is refused (sendReq
 * returns false) and a sign-in is answered as cancelled by the user. With one, a sign-in is
 * answered with the registered auth code and a share as sent. Answers go, as from WeChat, to the
 * app's <package>.wxapi.WXEntryActivity, which passes its intent to handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    private static final String EXTRA_TYPE = "_wxapi_standin_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_standin_errcode";
    private static final String EXTRA_CODE = "_wxapi_standin_code";

    private static String sAuthCode;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInWXAPI(context, appId);
    }

    /**
     * Test hook: signs a WeChat account in on this device; a sign-in then answers with authCode
     * (the code the app's server exchanges for a token).
     */
    public static synchronized void registerAccount(String authCode) {
        sAuthCode = authCode;
    }

    /** Test hook: signs the registered WeChat account out again (WeChat is then not installed). */
    public static synchronized void clearAccount() {
        sAuthCode = null;
    }

    private static synchronized String registeredAuthCode() {
        return sAuthCode;
    }

    private static class StandInWXAPI implements IWXAPI {

        private Context mContext;
        private String mAppId;
        private boolean mRegistered;

        StandInWXAPI(Context context, String appId) {
            this.mContext = context;
            this.mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            mRegistered = true;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return registeredAuthCode() != null;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            String authCode = registeredAuthCode();
            if (req instanceof SendAuth.Req) {
                Intent answer = newAnswer(req);
                if (authCode == null) {
                    answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                } else {
                    answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                    answer.putExtra(EXTRA_CODE, authCode);
                }
                mContext.startActivity(answer);
                return true;
            }
            if (req instanceof SendMessageToWX.Req && authCode != null) {
                Intent answer = newAnswer(req);
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                mContext.startActivity(answer);
                return true;
            }
            return false;
        }

        private Intent newAnswer(BaseReq req) {
            Intent answer = new Intent();
            answer.setClassName(mContext.getPackageName(),
                    mContext.getPackageName() + ".wxapi.WXEntryActivity");
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            answer.putExtra(EXTRA_TYPE, req.getType());
            return answer;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            BaseResp resp;
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            if (type == SendAuth.TYPE) {
                SendAuth.Resp authResp = new SendAuth.Resp();
                authResp.code = intent.getStringExtra(EXTRA_CODE);
                resp = authResp;
            } else if (type == SendMessageToWX.TYPE) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            handler.onResp(resp);
            return true;
        }
    }
}
