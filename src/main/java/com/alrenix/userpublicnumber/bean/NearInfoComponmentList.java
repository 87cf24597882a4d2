/*
 * Has no fields apart from serialVersionUID, so it carries no values.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 社区首页帖子列表的返回
 */
public class NearInfoComponmentList implements Serializable {
    private static final long serialVersionUID = 1L;
}
