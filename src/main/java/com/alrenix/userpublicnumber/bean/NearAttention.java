/*
 * Pairs an account with its NearStatus for a nearby listing; Gson maps the JSON keys account and
 * status onto the m-prefixed fields.
 */
package com.alrenix.userpublicnumber.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NearAttention implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("account")
	private AccountInfoBean mAccountInfoBean;// 用户信息
	@SerializedName("status")
	private NearStatus mStatus;// 用户状态

	/**
	 * Getter names keep the m prefix, so bean-style tools see a property named mAccountInfoBean.
	 */
	public AccountInfoBean getmAccountInfoBean() {
		return mAccountInfoBean;
	}

	public void setmAccountInfoBean(AccountInfoBean mAccountInfoBean) {
		this.mAccountInfoBean = mAccountInfoBean;
	}

	public NearStatus getmStatus() {
		return mStatus;
	}

	public void setmStatus(NearStatus mStatus) {
		this.mStatus = mStatus;
	}

}
