/*
 * Callbacks for a version check and its download: the VersionBean, the download start, progress as
 * total and current counts, and completion.
 */
package com.alrenix.userpublicnumber.impl;

import com.alrenix.userpublicnumber.bean.VersionBean;

public interface ICheckVersion {
    void checkVersion(VersionBean versionBean);
    void startDownload();
    void onProgress(int total, int current);
    void downloadComplete();
}
