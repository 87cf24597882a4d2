/*
 * Callbacks for materials: a local listing as a MaterialComponmentBean, plus per-item download
 * events (start, progress, fail, complete and downloadMaterial). Each event receives only a
 * MaterialInfoBean, so progress has to be read from that bean.
 */
package com.alrenix.userpublicnumber.impl;

import com.alrenix.userpublicnumber.bean.MaterialComponmentBean;
import com.alrenix.userpublicnumber.bean.MaterialInfoBean;

public interface IMaterialListener {
    void getMaterialByLocal(MaterialComponmentBean materialComponmentBean);
    void downloadStart(MaterialInfoBean materialInfoBean);
    void downloadProgress(MaterialInfoBean materialInfoBean);
    void downloadFail(MaterialInfoBean materialInfoBean);
    void downloadComplete(MaterialInfoBean materialInfoBean);
    void downloadMaterial(MaterialInfoBean materialInfoBean);

}
