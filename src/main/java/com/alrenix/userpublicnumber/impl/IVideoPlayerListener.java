/*
 * Single callback that reports player status with an AccountInfoBean and a VideoInfoBean.
 */
package com.alrenix.userpublicnumber.impl;

import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.VideoInfoBean;

public interface IVideoPlayerListener {

    void listerVideoPlayerStatus(AccountInfoBean accountInfoBean, VideoInfoBean mediaInfo);
}
