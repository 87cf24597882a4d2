/*
 * Reports an item's absolute position and its checkbox state.
 */
package com.alrenix.userpublicnumber.widget.wanjiaview;

/**
 * 只用于 自制 viewpager,grideview相关的item点击事件
 */
public interface IOnItemClickListener {
	public void onItemClick(int positon,boolean isCheck);
}
