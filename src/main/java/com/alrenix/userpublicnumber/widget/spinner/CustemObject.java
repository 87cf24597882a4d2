/*
 * Spinner item whose displayed text is its data field, returned by toString.
 */
package com.alrenix.userpublicnumber.widget.spinner;

/**
 * 当spinner没有当做默认布局时，内部Object的toString方法可以反应当前选择的条目内容
 */
public class CustemObject {

    public String data = "";

    @Override
    public String toString() {
        return data;
    }
}
