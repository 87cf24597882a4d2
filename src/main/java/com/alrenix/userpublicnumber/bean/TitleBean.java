/*
 * Holds main titles as a string list and sub-title filters in a map, where each integer key yields
 * its own list of FilterBean entries.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class TitleBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<String> mMainTitleList;
	/**
	 * Starts as an empty map, unlike the title list, so entries can be put without calling the
	 * setter; the setter replaces the whole map.
	 */
	private HashMap<Integer, List<FilterBean>> mHashMapSubTitle = new HashMap<Integer, List<FilterBean>>();

	public List<String> getmMainTitleList() {
		return mMainTitleList;
	}

	public void setmMainTitleList(List<String> mMainTitleList) {
		this.mMainTitleList = mMainTitleList;
	}

	public HashMap<Integer, List<FilterBean>> getmHashMapSubTitle() {
		return mHashMapSubTitle;
	}

	public void setmHashMapSubTitle(
			HashMap<Integer, List<FilterBean>> mHashMapSubTitle) {
		this.mHashMapSubTitle = mHashMapSubTitle;
	}

}
