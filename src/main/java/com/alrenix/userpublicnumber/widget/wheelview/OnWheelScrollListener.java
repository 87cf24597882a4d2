package com.alrenix.userpublicnumber.widget.wheelview;

/**
 *  滚轮滚动事件的监听器
 */
public interface OnWheelScrollListener {

    /**
     * 当滚动开始
     * @param wheel 滚动的滚轮视图
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 当滚动结束时
     * @param wheel 滚动的滚轮视图
     */
    void onScrollingFinished(WheelView wheel);
}
