/*
 * Wraps one TravelInfoBean under the data field, readable directly or through its getter and
 * setter.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 游记
 * 
 * 
 */
public class TouristComponment implements Serializable {
	private static final long serialVersionUID = 1L;
	public TravelInfoBean data;

	public TravelInfoBean getData() {
		return data;
	}

	public void setData(TravelInfoBean data) {
		this.data = data;
	}
}
