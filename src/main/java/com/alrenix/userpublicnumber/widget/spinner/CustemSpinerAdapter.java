/*
 * Binds the spinner adapter base to FilterBean items, adding nothing beyond the type binding.
 */
package com.alrenix.userpublicnumber.widget.spinner;

import android.content.Context;

import com.alrenix.userpublicnumber.bean.FilterBean;

/**
 * FilterBean 类型的spinner适配器
 */
public class CustemSpinerAdapter extends AbstractSpinerAdapter<FilterBean> {
    public CustemSpinerAdapter(Context context) {
        super(context);
    }
}
