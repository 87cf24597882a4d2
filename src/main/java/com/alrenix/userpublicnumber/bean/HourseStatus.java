/*
 * Contains nothing but serialVersionUID, so instances hold no state to serialize.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 房屋帖子的状态
 */
public class HourseStatus implements Serializable {
    private static final long serialVersionUID = 1L;
}
