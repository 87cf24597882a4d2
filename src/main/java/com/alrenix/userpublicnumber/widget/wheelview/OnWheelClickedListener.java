package com.alrenix.userpublicnumber.widget.wheelview;

/**
 * 滚轮项目点击事件的监听器
 */
public interface OnWheelClickedListener {

    /**
     * 项目被点击了
     *
     * @param wheel 被点击的滚轮视图
     * @param itemIndex 被点击的项目号
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
