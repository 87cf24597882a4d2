/*
 * Holds one picked media item as a file path, a thumbnail path and an int type. All three are
 * settable, so callers can build an item field by field.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 图片/视频信息：type 0 为图片
 */
public class MediaInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String filePath;
    private String fileThumb;
    /**
     * type defaults to 0 when never set, which the class note treats as a picture.
     */
    private int type;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileThumb() {
        return fileThumb;
    }

    public void setFileThumb(String fileThumb) {
        this.fileThumb = fileThumb;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
