package com.alrenix.userpublicnumber.widget.wheelview;

/**
 * 滚轮选中项变化的监听器
 */
public interface OnWheelChangedListener {

    /**
     * 滚轮视图选定了新项目时调用
     *
     * @param wheel 发生变化的滚轮视图
     * @param oldValue 原来选中的项目
     * @param newValue 新选中的项目
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
