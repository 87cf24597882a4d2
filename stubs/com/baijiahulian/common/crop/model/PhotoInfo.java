/*
 * Stand-in for the BJ photo picker's PhotoInfo: one photo, by its path (a file path or an image
 * URI such as http://, file://, content:// or drawable://).
 */
package com.baijiahulian.common.crop.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
