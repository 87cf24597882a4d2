package com.alrenix.userpublicnumber.widget.wheelview;

/**
 * 滚轮适配器
 */
public interface WheelAdapter {

    /**
     * @return 返回项目计数
     */
    int getItemsCount();

    /*
     *  @param index 项目号
     *  @return 返回项目
     */
    String getItem(int index);

    /**
     * @return 返回最长项目的长度
     */
    int getMaximumLength();
}
