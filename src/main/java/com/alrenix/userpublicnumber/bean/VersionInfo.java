/*
 * Details of the newest release: version code and name, update notes and download location. All
 * four are strings, versionCode included, so it must be parsed before any numeric comparison.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 最新版本信息
 */
public class VersionInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String versionCode;
    private String versionName;
    private String updateInfo;
    private String downloadUrl;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
