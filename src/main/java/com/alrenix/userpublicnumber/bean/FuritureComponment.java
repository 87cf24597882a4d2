/*
 * Declares no data beyond its serialVersionUID, so serializing it writes no field values.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 家具帖子详情的返回
 */
public class FuritureComponment implements Serializable {
    private static final long serialVersionUID = 1L;
}
