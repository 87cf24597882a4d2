/*
 * Holds one material's id and its image and thumbnail paths, plus download state that callers
 * update as a download runs.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 素材（字体等）信息，isDownload 为下载状态，totalSize/progressSize 为下载进度
 */
public class MaterialInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String img;
    private String thumb;
    /**
     * isDownload can be set but has no getter in this class.
     */
    private int isDownload;
    private int totalSize;
    /**
     * progressSize and totalSize are separate ints with no link between them. A caller showing
     * progress divides them, e.g. 512 of 2048 gives 25%, and must handle a totalSize of 0 before
     * dividing.
     */
    private int progressSize;

    public long getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getThumb() {
        return thumb;
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getProgressSize() {
        return progressSize;
    }

    public void setProgressSize(int progressSize) {
        this.progressSize = progressSize;
    }
}
