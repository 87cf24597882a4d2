/*
 * Shared integer codes for the four corners, numbered 1 to 4 clockwise from top-left, plus two
 * string constants.
 */
package com.alrenix.userpublicnumber.widget.textview;

/**
 * 特文字运算常量
 */
public class OperateConstants {
    /**
     * 左上
     */
    public static final int LEFTTOP = 1;
    /**
     * 右上
     */
    public static final int RIGHTTOP = 2;
    /**
     * 右下
     */
    public static final int RIGHTBOTTOM = 3;
    /**
     * 左下
     */
    public static final int LEFTBOTTOM = 4;

    public static final String FACE_BY = "by3500";
    public static final String FACE_BYGF = "bygf3500";
}
