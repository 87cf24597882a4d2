/*
 * Single callback that receives an upload's ResultBean together with the suditKey string.
 */
package com.alrenix.userpublicnumber.impl;

import com.alrenix.userpublicnumber.bean.ResultBean;

public interface IFileUploadListener {
    void uploadFileSuccess(ResultBean result,String suditKey);
}
