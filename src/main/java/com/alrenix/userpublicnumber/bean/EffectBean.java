/*
 * Holds one image effect's text label, readable only through getText.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 图片效果
 */
public class EffectBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String text;

    public String getText() {
        return text;
    }
}
