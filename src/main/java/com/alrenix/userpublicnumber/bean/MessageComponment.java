/*
 * Pairs an account with one MessageBean so a message and its account travel together as one
 * serializable item.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 信息
 * 
 * 
 */
public class MessageComponment implements Serializable {
	private static final long serialVersionUID = 1L;
	private AccountInfoBean account;
	private MessageBean msg;

	public AccountInfoBean getAccount() {
		return account;
	}

	public void setAccount(AccountInfoBean account) {
		this.account = account;
	}

	public MessageBean getMsg() {
		return msg;
	}

	public void setMsg(MessageBean msg) {
		this.msg = msg;
	}

}
