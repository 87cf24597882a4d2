/*
 * Wraps a list of nearby account entries under a single data field; the list stays null until
 * setData runs.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;
import java.util.List;

public class NearPicBean implements Serializable {
    private static final long serialVersionUID = 1L;
    //账号群组（附近的状态无脸）
    private List<NearAccountComponment> data;

    public List<NearAccountComponment> getData() {
        return data;
    }

    public void setData(List<NearAccountComponment> data) {
        this.data = data;
    }

}
