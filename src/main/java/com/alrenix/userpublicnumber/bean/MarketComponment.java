/*
 * Receives a market list from JSON; Gson maps the data key onto marketBeanList through the
 * SerializedName annotation.
 */
package com.alrenix.userpublicnumber.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 集市
 * 
 * 
 */
public class MarketComponment implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 获取集市写真数据 */
	@SerializedName("data")
	private List<MarketBean> marketBeanList;

	/**
	 * Returns null if the data key was absent from the parsed JSON.
	 */
	public List<MarketBean> getMarketBeanList() {
		return marketBeanList;
	}

	public void setMarketBeanList(List<MarketBean> marketBeanList) {
		this.marketBeanList = marketBeanList;
	}
}
