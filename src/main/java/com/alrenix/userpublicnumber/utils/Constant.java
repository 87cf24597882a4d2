package com.alrenix.userpublicnumber.utils;

/**
 * 应用内的广播 action 与界面返回码
 */
public class Constant {

	/**
	 * 微信分享结束，关闭开播前的分享等待
	 */
	public static final String ACTION_FINISH_ACTIVITY = "com.alrenix.userpublicnumber.action.FINISH_ACTIVITY";

	/**
	 * 微信分享成功
	 */
	public static final String ACTION_SHARE = "com.alrenix.userpublicnumber.action.SHARE";

	/**
	 * 微信登录授权返回 code
	 */
	public static final String WEIXIN_CODE_ACTON = "com.alrenix.userpublicnumber.action.WEIXIN_CODE";

	/**
	 * 绑定微信授权返回 code
	 */
	public static final String WEIXIN_BIND_ACTON = "com.alrenix.userpublicnumber.action.WEIXIN_BIND";

	/**
	 * 微信授权 code 广播的权限（签名级）：只收本应用发出的 code
	 */
	public static final String WEIXIN_AUTH_PERMISSION = "com.alrenix.userpublicnumber.permission.WEIXIN_AUTH";

	/**
	 * 选择字体的返回码
	 */
	public static final int SELECTFONT = 1100;
}
