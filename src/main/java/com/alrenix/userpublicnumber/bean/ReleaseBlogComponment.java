/*
 * Wraps a single ReleaseHourseBean, not a list, under the data field; it is null until set.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 我的帖子信息
 * 
 * 
 */
public class ReleaseBlogComponment implements Serializable {
	private static final long serialVersionUID = 1L;
	private ReleaseHourseBean data;

	public ReleaseHourseBean getData() {
		return data;
	}

	public void setData(ReleaseHourseBean data) {
		this.data = data;
	}
}
