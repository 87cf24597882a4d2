/*
 * A serializable type that has no fields besides its serial version id.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 游记的状态
 */
public class TouristStatus implements Serializable {
    private static final long serialVersionUID = 1L;
}
