/*
 * Has no instance fields; an instance carries only its type, and serializing it stores no values.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 家具帖子列表的返回
 */
public class FuritureComponmentList implements Serializable {
    private static final long serialVersionUID = 1L;
}
