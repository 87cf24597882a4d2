/*
 * Spinner adapter over plain String items, adding only the type binding.
 */
package com.alrenix.userpublicnumber.widget.spinner;

import android.content.Context;

/**
 * 默认布局字符串类型的适配器方法
 */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {
    public NormalSpinerAdapter(Context context) {
        super(context);
    }
}
