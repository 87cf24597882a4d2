/*
 * Carries no fields apart from serialVersionUID, so it holds no values to read or set.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 房屋帖子详情的返回
 */
public class HourseInfoComponment implements Serializable {
    private static final long serialVersionUID = 1L;
}
