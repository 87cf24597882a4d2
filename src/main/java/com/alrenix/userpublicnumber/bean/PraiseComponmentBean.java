package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 赞列表
 */
public class PraiseComponmentBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int ret;
    private String msg;
    private List<PraiseAccountBean> data;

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

    public List<PraiseAccountBean> getData() {
        return data;
    }

    public void setData(List<PraiseAccountBean> data) {
        this.data = data;
    }
}
