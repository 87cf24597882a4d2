/*
 * Holds no state besides serialVersionUID, so every instance is interchangeable with every other.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 家具帖子的状态
 */
public class FurnitureStatusBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
