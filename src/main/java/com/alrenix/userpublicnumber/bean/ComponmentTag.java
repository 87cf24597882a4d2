package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标签列表
 */
public class ComponmentTag implements Serializable {
    private static final long serialVersionUID = 1L;
    private int ret;
    private String msg;
    private List<TagBean> data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<TagBean> getData() {
        return data;
    }

    public void setData(List<TagBean> data) {
        this.data = data;
    }
}
