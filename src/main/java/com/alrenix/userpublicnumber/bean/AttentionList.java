/*
 * Wraps the list of account-and-attention pairs for a follow or fan listing under a single data
 * field, which stays null until set.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 关注/粉丝信息
 * 
 * 
 */
public class AttentionList implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * data 关注/粉丝JSON数组
	 */
	private List<AttentionComponment> data;

	public List<AttentionComponment> getData() {
		return data;
	}

	public void setData(List<AttentionComponment> data) {
		this.data = data;
	}
}
