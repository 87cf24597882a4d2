/*
 * A tag with a name, an image and a selected flag; all three are read-only because the class has
 * no setters.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 标签
 */
public class TagBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String img;
    private boolean isSelect;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public boolean isSelect() {
        return isSelect;
    }
}
