/*
 * Declares only serialVersionUID, so a serialized instance contains no field data at all.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 房屋帖子列表的返回
 */
public class HourseComponment implements Serializable {
    private static final long serialVersionUID = 1L;
}
