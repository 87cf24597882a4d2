/*
 * Wraps a list of TravelInfoBean entries under a single data field, null until setData runs.
 */
package com.alrenix.userpublicnumber.bean;

import java.util.List;

/**
 * 游记list
 * 
 * 
 */
public class TouristComponmentList {
	private List<TravelInfoBean> data;

	public List<TravelInfoBean> getData() {
		return data;
	}

	public void setData(List<TravelInfoBean> data) {
		this.data = data;
	}

}
