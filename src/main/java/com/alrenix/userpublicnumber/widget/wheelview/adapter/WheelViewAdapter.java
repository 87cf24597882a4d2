package com.alrenix.userpublicnumber.widget.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图adapter
 */public interface WheelViewAdapter {

	 /**
     * @return 项目数
     */
    int getItemsCount();

    /**
     * 创建一个项目视图
     *
     * @param index 项目号
     * @param convertView 可重用的旧视图
     * @param parent wheel view
     * @return 项目视图,或NULL
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 创建一个空的项目视图
     *
     * @param convertView 可重用的旧视图
     * @param parent wheel view
     * @return 一个空的项目视图
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * 注册观察者的变化
     * @param observer 注册观察者变化
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * 取消注册观察者数据的变化
     * @param observer 取消注册观察者数据的变化
     */
	void unregisterDataSetObserver(DataSetObserver observer);
    
}
