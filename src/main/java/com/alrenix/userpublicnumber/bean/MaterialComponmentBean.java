/*
 * Wraps a list of MaterialInfoBean items together with the TagBean they belong to. Both data and
 * mTagBean can be replaced after creation.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 素材列表（按标签分组）
 */
public class MaterialComponmentBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int ret;
    private String msg;
    private List<MaterialInfoBean> data;
    /**
     * mTagBean is set independently of data and has no link to it; it remains null until a caller
     * sets it.
     */
    private TagBean mTagBean;

    public List<MaterialInfoBean> getData() {
        return data;
    }

    public void setData(List<MaterialInfoBean> data) {
        this.data = data;
    }

    public TagBean getmTagBean() {
        return mTagBean;
    }

    public void setmTagBean(TagBean mTagBean) {
        this.mTagBean = mTagBean;
    }
}
