/*
 * Ties a tag, an HVSShowAdapter instance and a list of nearby account entries together, so one
 * header item carries both its data and its adapter.
 */
package com.alrenix.userpublicnumber.bean;

import com.alrenix.userpublicnumber.adapter.HVSShowAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * 首页头部切换适配器
 */
public class ShowOneShowBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private TagBean mTagBean;
    /**
     * The field and both accessors share the spelling mHvsShowApdater, which matters when
     * searching for uses.
     */
    private HVSShowAdapter mHvsShowApdater;
    //账号群组（附近的状态无脸）
    private List<NearAccountComponment> data;

    public HVSShowAdapter getmHvsShowApdater() {
        return mHvsShowApdater;
    }

    public void setmHvsShowApdater(HVSShowAdapter mHvsShowApdater) {
        this.mHvsShowApdater = mHvsShowApdater;
    }

    public TagBean getmTagBean() {
        return mTagBean;
    }

    public void setmTagBean(TagBean mTagBean) {
        this.mTagBean = mTagBean;
    }

    public List<NearAccountComponment> getData() {
        return data;
    }

    public void setData(List<NearAccountComponment> data) {
        this.data = data;
    }

}
