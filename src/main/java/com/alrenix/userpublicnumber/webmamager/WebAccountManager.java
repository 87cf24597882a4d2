/*
 * Builds account requests and routes each reply to a UI listener. Each request method fills
 * RequestParams, by hand or from a bean via beanParams. It hands them to the shared WebManager's
 * get or post together with an anonymous WebJsonResponseHandler built with the reply's bean class.
 * Except in logout, that handler's onResult forwards the bean to IAccountManger or
 * IInviteCodeManager. Listener fields are read when a reply arrives, not when the request is sent,
 * and a null listener drops the result. The instance is a lazily created singleton.
 */
package com.alrenix.userpublicnumber.webmamager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.alrenix.userpublicnumber.bean.AccountComponment;
import com.alrenix.userpublicnumber.bean.AccountIncomeComponment;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.PreChargeBean;
import com.alrenix.userpublicnumber.bean.QQBean;
import com.alrenix.userpublicnumber.bean.RegistBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.ResultNonBean;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.bean.WeiXinBean;
import com.alrenix.userpublicnumber.bean.WeiboBean;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.impl.IAccountManger;
import com.alrenix.userpublicnumber.impl.IInviteCodeManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * 账户业务：登录、注册、第三方登录、头像、收益、充值、查找用户等
 */
public class WebAccountManager {

	/**
	 * Created by the first getInstance call; later calls return it and ignore their context
	 * argument.
	 */
	private static WebAccountManager mInstance = null;

	/**
	 * 上下文环境
	 */
	private Context mContext;

	/**
	 * 网络管理类
	 */
	private WebManager mWebManager;

	/**
	 * 账户业务接口
	 */
	private IAccountManger mIAccountManger;

	/**
	 * 邀请码业务接口
	 */
	private IInviteCodeManager mIInviteCodeManager;

	/**
	 * 初始化 WebManager 类
	 * 
	 * @param context
	 */
	private WebAccountManager(Context context) {
		// The first caller's context is kept for the singleton's lifetime; accountInit passes it
		// to AccountDAO.
		mContext = context;
		// Every request goes through this one WebManager, which each response handler also
		// receives in its constructor.
		mWebManager = WebManager.getInstance(context);
	}

	public static WebAccountManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new WebAccountManager(context);
		}
		return mInstance;
	}

	/**
	 * Replaces the single shared listener, so the last screen to set it receives replies,
	 * including replies to requests sent before it was set. Every reply except those of logout,
	 * viewAccount and addInviteCode goes here.
	 */
	public void setmIAccountManger(IAccountManger mIAccountManger) {
		this.mIAccountManger = mIAccountManger;
	}

	/**
	 * Only addInviteCode reports to this listener, and only when it is non-null at reply time.
	 */
	public void setmIInviteCodeManager(IInviteCodeManager mIInviteCodeManager) {
		this.mIInviteCodeManager = mIInviteCodeManager;
	}

	/**
	 * 登录
	 * 
	 * @param context
	 * @param userName
	 * @param pwd
	 */
	public void login(Context context, String userName, String pwd) {
		RequestParams params = new RequestParams();
		params.put("username", userName);
		params.put("password", pwd);

		// The UserComponment reply reaches loginAction without a ret check, so the listener must
		// judge success itself.
		mWebManager.post("http://api.example/account/login", params,
				new WebJsonResponseHandler<UserComponment>(mWebManager,
						UserComponment.class, "0") {
					@Override
					void onResult(UserComponment bean) {
						if (mIAccountManger != null) {
							mIAccountManger.loginAction(bean);
						}
					}
				});
	}

	/**
	 * 注册
	 * 
	 * @param context
	 * @param registBean
	 */
	public void register(Context context, RegistBean registBean) {
		// beanParams turns each primitive JSON field of registBean into a form field of the same
		// name; nested objects and null fields are not sent.
		RequestParams params = beanParams(registBean);

		mWebManager.post("http://api.example/account/register", params,
				new WebJsonResponseHandler<UserComponment>(mWebManager,
						UserComponment.class, "0") {
					@Override
					void onResult(UserComponment bean) {
						if (mIAccountManger != null) {
							mIAccountManger.registerSuccess(bean);
						}
					}
				});
	}

	/**
	 * 查询用户名（手机号）是否已经存在
	 * 
	 * @param context
	 * @param userName
	 */
	public void isExitUserName(Context context, String userName) {
		RequestParams params = new RequestParams();
		params.put("username", userName);

		// onResult forwards the ResultBean to isExitUserName without checking ret.
		mWebManager.get("http://api.example/account/isExitUserName", params,
				new WebJsonResponseHandler<ResultBean>(mWebManager,
						ResultBean.class, "0") {
					@Override
					void onResult(ResultBean bean) {
						if (mIAccountManger != null) {
							mIAccountManger.isExitUserName(bean);
						}
					}
				});
	}

	/**
	 * 初始化账户信息（粉丝、关注、等级），更新本地账户表后通知界面
	 * 
	 * @param context
	 * @param token
	 * @param accountId
	 */
	public void accountInit(Context context, String token, String accountId) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("accountId", accountId);

		mWebManager.get("http://api.example/account/accountInit", params,
				new WebJsonResponseHandler<UserComponment>(mWebManager,
						UserComponment.class, "0") {
					@Override
					void onResult(UserComponment bean) {
						// A nonzero ret stops here: neither the local table nor the listener is
						// touched, so a failed init gives the UI no callback.
						if (bean.getRet() != 0) {
							return;
						}
						// Each returned account row is written to the local table by user id
						// before the listener runs, so the table is already updated when
						// initUserInfo is called.
						if (bean.getmAccountInfoList() != null) {
							for (AccountInfoBean account : bean
									.getmAccountInfoList()) {
								AccountDAO.getInstance(mContext)
										.updateAccountInfoByUserId(account);
							}
						}
						if (mIAccountManger != null) {
							mIAccountManger.initUserInfo(bean);
						}
					}
				});
	}

	/**
	 * 上传注册头像
	 * 
	 * @param context
	 * @param filePath
	 */
	public void uploadHead(Context context, String filePath) {
		// No token goes with this upload; onResult forwards the ResultBean to uploadHead without
		// checking ret.
		RequestParams params = new RequestParams();
		try {
			params.put("file", new File(filePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		mWebManager.post("http://api.example/account/uploadHead", params,
				new WebJsonResponseHandler<ResultBean>(mWebManager,
						ResultBean.class, "0") {
					@Override
					void onResult(ResultBean bean) {
						if (mIAccountManger != null) {
							mIAccountManger.uploadHead(bean);
						}
					}
				});
	}

	/**
	 * 修改账户头像
	 * 
	 * @param context
	 * @param token
	 * @param accountId
	 * @param file
	 */
	public void editerAccountPhoto(Context context, String token,
			String accountId, File file) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("accountId", accountId);
		try {
			params.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		mWebManager.post("http://api.example/account/editAccountPhoto", params,
				new WebJsonResponseHandler<ResultBean>(mWebManager,
						ResultBean.class, "0") {
					@Override
					void onResult(ResultBean bean) {
						if (mIAccountManger != null) {
							mIAccountManger.editorAccountPhotoSuccess(bean);
						}
					}
				});
	}

	/**
	 * 修改账户信息（昵称、背景图片），为 null 的项不修改
	 * 
	 * @param context
	 * @param token
	 * @param accountId
	 * @param nickname
	 * @param bgimg
	 *            上传后返回的文件名
	 */
	public void editAccountInfo(Context context, String token,
			String accountId, String nickname, String bgimg) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("accountId", accountId);
		if (nickname != null) {
			params.put("nickname", nickname);
		}
		if (bgimg != null) {
			params.put("bgimg", bgimg);
		}

		postAccountInfo("http://api.example/account/editAccountInfo", params);
	}

	/**
	 * 绑定微信（提现用）：把微信授权的 code 交给服务器，结果按修改账户信息返回
	 * 
	 * @param context
	 * @param token
	 * @param code
	 */
	public void bindWeixin(Context context, String token, String code) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("code", code);

		postAccountInfo("http://api.example/account/bindWeixin", params);
	}

	/**
	 * Shared by editAccountInfo and bindWeixin: both post and report the ResultBean through
	 * editorAccountInfoSuccess without a ret check.
	 */
	private void postAccountInfo(String url, RequestParams params) {
		mWebManager.post(url, params,
				new WebJsonResponseHandler<ResultBean>(mWebManager,
						ResultBean.class, "0") {
					@Override
					void onResult(ResultBean bean) {
						if (mIAccountManger != null) {
							mIAccountManger.editorAccountInfoSuccess(bean);
						}
					}
				});
	}

	/**
	 * QQ 登录
	 * 
	 * @param qqBean
	 */
	public void loginByQQ(QQBean qqBean) {
		thirdLogin("http://api.example/account/loginByQQ", beanParams(qqBean));
	}

	/**
	 * 微博登录
	 * 
	 * @param weiboBean
	 */
	public void loginByWeiBo(WeiboBean weiboBean) {
		thirdLogin("http://api.example/account/loginByWeiBo",
				beanParams(weiboBean));
	}

	/**
	 * 微信登录
	 * 
	 * @param weiXinBean
	 */
	public void loginByWeixin(WeiXinBean weiXinBean) {
		thirdLogin("http://api.example/account/loginByWeixin",
				beanParams(weiXinBean));
	}

	/**
	 * Shared by the QQ, Weibo and WeChat logins, which differ only in endpoint and the bean
	 * flattened by beanParams; all three reply through accountAuthSuccess rather than the password
	 * login's loginAction.
	 */
	private void thirdLogin(String url, RequestParams params) {
		mWebManager.post(url, params, new WebJsonResponseHandler<UserComponment>(
				mWebManager, UserComponment.class, "0") {
			@Override
			void onResult(UserComponment bean) {
				if (mIAccountManger != null) {
					mIAccountManger.accountAuthSuccess(bean);
				}
			}
		});
	}

	/**
	 * 找回密码：手机号验证码验证通过后设置新密码
	 * 
	 * @param context
	 * @param mobile
	 * @param password
	 */
	public void findPwd(Context context, String mobile, String password) {
		RequestParams params = new RequestParams();
		params.put("username", mobile);
		params.put("password", password);

		mWebManager.post("http://api.example/account/resetPwd", params,
				new WebJsonResponseHandler<ResultBean>(mWebManager,
						ResultBean.class, "0") {
					@Override
					void onResult(ResultBean bean) {
						// Only ret 0 is forwarded, and without the bean, so a failed reset
						// produces no callback at all.
						if (bean.getRet() == 0 && mIAccountManger != null) {
							mIAccountManger.findPwdWordSuccess();
						}
					}
				});
	}

	/**
	 * 修改密码
	 * 
	 * @param context
	 * @param token
	 * @param oldPwd
	 * @param newPwd
	 */
	public void modifyPwd(Context context, String token, String oldPwd,
			String newPwd) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("oldPassword", oldPwd);
		params.put("password", newPwd);

		mWebManager.post("http://api.example/account/modifyPwd", params,
				new WebJsonResponseHandler<ResultBean>(mWebManager,
						ResultBean.class, "0") {
					@Override
					void onResult(ResultBean bean) {
						// Same rule as findPwd: a nonzero ret is dropped without a callback.
						if (bean.getRet() == 0 && mIAccountManger != null) {
							mIAccountManger.pwdModifySuccess();
						}
					}
				});
	}

	/**
	 * 退出登录（被其他设备挤下线时），不通知界面
	 * 
	 * @param context
	 * @param token
	 */
	public void logout(Context context, String token) {
		RequestParams params = new RequestParams();
		params.put("token", token);

		mWebManager.get("http://api.example/account/logout", params,
				new WebJsonResponseHandler<ResultBean>(mWebManager,
						ResultBean.class, "0") {
					// The reply is discarded; logoutAccount sends the same request but reports ret
					// 0 to the listener.
					@Override
					void onResult(ResultBean bean) {
					}
				});
	}

	/**
	 * 退出登录，服务器确认后通知界面
	 * 
	 * @param context
	 * @param token
	 */
	public void logoutAccount(Context context, String token) {
		RequestParams params = new RequestParams();
		params.put("token", token);

		// Same endpoint and method as logout; only the reply handling differs.
		mWebManager.get("http://api.example/account/logout", params,
				new WebJsonResponseHandler<ResultBean>(mWebManager,
						ResultBean.class, "0") {
					@Override
					void onResult(ResultBean bean) {
						if (bean.getRet() == 0 && mIAccountManger != null) {
							mIAccountManger.loginOutSuccess();
						}
					}
				});
	}

	/**
	 * 获取用户收益
	 * 
	 * @param context
	 * @param token
	 * @param userId
	 */
	public void requestAccountIncome(Context context, String token, long userId) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// The numeric id is sent as its decimal string, e.g. 1024 becomes "1024".
		params.put("userId", String.valueOf(userId));

		mWebManager.get("http://api.example/account/income", params,
				incomeHandler());
	}

	/**
	 * 收益兑换金币，返回兑换后的收益
	 * 
	 * @param context
	 * @param token
	 * @param count
	 */
	public void requestExchangeIncome(Context context, String token, int count) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("count", String.valueOf(count));

		// Shares incomeHandler with requestAccountIncome, so the post-exchange income arrives at
		// getAccountIncome just like a plain query.
		mWebManager.post("http://api.example/account/exchangeIncome", params,
				incomeHandler());
	}

	/**
	 * 收益的回复交给界面
	 */
	private WebJsonResponseHandler<AccountIncomeComponment> incomeHandler() {
		// A new handler per call, so concurrent income requests each get their own; the bean goes
		// to getAccountIncome without a ret check.
		return new WebJsonResponseHandler<AccountIncomeComponment>(
				mWebManager, AccountIncomeComponment.class, "0") {
			@Override
			void onResult(AccountIncomeComponment bean) {
				if (mIAccountManger != null) {
					mIAccountManger.getAccountIncome(bean);
				}
			}
		};
	}

	/**
	 * 充值预下单
	 * 
	 * @param context
	 * @param token
	 * @param money
	 * @param body
	 * @param version
	 */
	public void requestPayCharge(Context context, String token, String money,
			String body, String version) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("money", money);
		params.put("body", body);
		params.put("version", version);

		// The PreChargeBean goes to accountPayChargeSuccess without a ret check, so the listener
		// must inspect the result.
		mWebManager.post("http://api.example/account/payCharge", params,
				new WebJsonResponseHandler<PreChargeBean>(mWebManager,
						PreChargeBean.class, "0") {
					@Override
					void onResult(PreChargeBean bean) {
						if (mIAccountManger != null) {
							mIAccountManger.accountPayChargeSuccess(bean);
						}
					}
				});
	}

	/**
	 * 按帐号查找用户
	 * 
	 * @param token
	 * @param search
	 */
	public void searchAccountId(String token, String search) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("search", search);

		// Unlike viewAccount, this sends the token and reports to the shared listener through
		// searchAccount.
		mWebManager.get("http://api.example/account/searchAccount", params,
				new WebJsonResponseHandler<AccountComponment>(mWebManager,
						AccountComponment.class, "0") {
					@Override
					void onResult(AccountComponment bean) {
						if (mIAccountManger != null) {
							mIAccountManger.searchAccount(bean);
						}
					}
				});
	}

	/**
	 * 查看用户信息，结果交给传入的接口
	 * 
	 * @param context
	 * @param userId
	 * @param accountManger
	 */
	public void viewAccount(Context context, long userId,
			IAccountManger accountManger) {
		// Converts the id to its decimal string and delegates, so both overloads send the same
		// userId parameter.
		viewAccount(context, String.valueOf(userId), accountManger);
	}

	/**
	 * 查看用户信息，结果交给传入的接口
	 * 
	 * @param context
	 * @param userId
	 * @param accountManger
	 */
	public void viewAccount(Context context, String userId,
			final IAccountManger accountManger) {
		// Replies go to the accountManger argument, captured as final by the handler, not to the
		// shared listener. The caller that asked therefore gets the result even if another screen
		// has since replaced mIAccountManger.
		RequestParams params = new RequestParams();
		params.put("userId", userId);

		mWebManager.get("http://api.example/account/viewAccount", params,
				new WebJsonResponseHandler<AccountComponment>(mWebManager,
						AccountComponment.class, "0") {
					@Override
					void onResult(AccountComponment bean) {
						if (accountManger != null) {
							accountManger.viewAcount(bean);
						}
					}
				});
	}

	/**
	 * 修改关注人的备注名
	 * 
	 * @param context
	 * @param token
	 * @param accountId
	 * @param userId
	 * @param attentionUserId
	 * @param attentionAccountId
	 * @param beizhu
	 */
	public void editAttentionName(Context context, String token,
			String accountId, long userId, long attentionUserId,
			String attentionAccountId, String beizhu) {
		// Numeric ids are sent as decimal strings beside the string account ids; the ResultBean
		// reaches editBeiZhuName without a ret check.
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("accountId", accountId);
		params.put("userId", String.valueOf(userId));
		params.put("attentionUserId", String.valueOf(attentionUserId));
		params.put("attentionAccountId", attentionAccountId);
		params.put("beizhu", beizhu);

		mWebManager.post("http://api.example/account/editAttentionName",
				params, new WebJsonResponseHandler<ResultBean>(mWebManager,
						ResultBean.class, "0") {
					@Override
					void onResult(ResultBean bean) {
						if (mIAccountManger != null) {
							mIAccountManger.editBeiZhuName(bean);
						}
					}
				});
	}

	/**
	 * 填写邀请码
	 * 
	 * @param context
	 * @param token
	 * @param inviteCode
	 */
	public void addInviteCode(Context context, String token, String inviteCode) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("inviteCode", inviteCode);

		// The reply decodes to ResultNonBean and reaches inviteCode on the invite-code listener
		// without a ret check.
		mWebManager.post("http://api.example/account/addInviteCode", params,
				new WebJsonResponseHandler<ResultNonBean>(mWebManager,
						ResultNonBean.class, "0") {
					@Override
					void onResult(ResultNonBean bean) {
						if (mIInviteCodeManager != null) {
							mIInviteCodeManager.inviteCode(bean);
						}
					}
				});
	}

	/**
	 * 把 bean 的字段（按 JSON 名）作为请求参数
	 * 
	 * @param bean
	 * @return
	 */
	private RequestParams beanParams(Object bean) {
		RequestParams params = new RequestParams();
		// A null bean gives empty parameters instead of an exception.
		if (bean == null) {
			return params;
		}
		// The bean must serialize to a JSON object, or getAsJsonObject throws; keys are Gson's
		// field names, honouring @SerializedName, and null fields are omitted by default.
		JsonObject json = new Gson().toJsonTree(bean).getAsJsonObject();
		for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
			// Nested objects and arrays are skipped; numbers, strings and booleans are sent as
			// text, e.g. true becomes "true" and 3 becomes "3".
			if (entry.getValue().isJsonPrimitive()) {
				params.put(entry.getKey(), entry.getValue().getAsString());
			}
		}
		return params;
	}
}
