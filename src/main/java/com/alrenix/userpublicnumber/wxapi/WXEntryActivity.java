/*
 * Handles the results WeChat returns to this app, turning them into toasts and broadcasts.
 * onCreate passes the launching intent to mWxApi.handleIntent, which calls back onReq or onResp on
 * this activity. onResp branches first on the error code, then on the static App.mType, which must
 * be set before the WeChat request is made: 0 and 1 act as sharing, 2 as login authorization and 5
 * as account binding. Every branch of onResp finishes the activity.
 */
package com.alrenix.userpublicnumber.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.ui.BaseActivity;
import com.alrenix.userpublicnumber.utils.Constant;

public class WXEntryActivity extends  BaseActivity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests started from WeChat get no handling, and this activity is not finished here.
		switch (req.getType()) {
		default:

			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only these three error codes get specific handling; any other code just finishes
		// this activity.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			// Any mType other than 0, including 1, shows the authorization-denied message.
			if (App.mType == 0) {
				Toast.makeText(mContext, mContext.getString(R.string.wx_share_deny), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, mContext.getString(R.string.wx_auth_deny), Toast.LENGTH_LONG).show();
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// With an mType other than 0, 1 or 2, no toast is shown, but the activity still
			// finishes.
			if (App.mType == 0 || App.mType == 1) {
				Toast.makeText(mContext, mContext.getString(R.string.wx_share_cancel), Toast.LENGTH_LONG).show();
				Intent mIntent = new Intent();
				mIntent.setAction(Constant.ACTION_FINISH_ACTIVITY);
				sendBroadcast(mIntent);
			} else if (App.mType == 2) {
				Toast.makeText(mContext, mContext.getString(R.string.wx_auth_cancel), Toast.LENGTH_LONG).show();
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			if (App.mType == 0 || App.mType == 1) {
				Toast.makeText(mContext, mContext.getString(R.string.wx_share_sucess), Toast.LENGTH_LONG).show();
				Intent mIntent = new Intent();
				mIntent.setAction(Constant.ACTION_FINISH_ACTIVITY);
				sendBroadcast(mIntent);
				Intent snIntent = new Intent();
				snIntent.setAction(Constant.ACTION_SHARE);
				sendBroadcast(snIntent);
			} else if (App.mType == 2) {
				// mType 2 or 5 must only be set for SendAuth requests, because the response is
				// cast to SendAuth.Resp.
				SendAuth.Resp sendResp = (SendAuth.Resp) resp;
				Intent intent = new Intent(Constant.WEIXIN_CODE_ACTON);
				// setPackage limits delivery of the code to this app; receivers must read the
				// extra under the exact key "WX_AHTUOR".
				intent.setPackage(getPackageName());
				intent.putExtra("WX_AHTUOR", sendResp.code);
				sendBroadcast(intent);
				Toast.makeText(mContext, mContext.getString(R.string.wx_auth_sucess), Toast.LENGTH_LONG).show();
			} else if (App.mType == 5) {
				// Binding sends the code to a separate action and shows no toast.
				SendAuth.Resp sendResp = (SendAuth.Resp) resp;
				Intent intent = new Intent(Constant.WEIXIN_BIND_ACTON);
				intent.setPackage(getPackageName());
				intent.putExtra("WX_AHTUOR", sendResp.code);
				sendBroadcast(intent);
			}
			finish();
			break;
		default:
			finish();
			break;
		}
	}

}
