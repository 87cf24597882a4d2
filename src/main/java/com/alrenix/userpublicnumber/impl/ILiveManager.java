/*
 * Callbacks for a live video's lifecycle: start and play deliver a VideoComponment, while stop,
 * restart and destroy deliver only a ResultBean.
 */
package com.alrenix.userpublicnumber.impl;

import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.VideoComponment;

public interface ILiveManager {
    void videoStart(VideoComponment videoComponment);

    void videoStop(ResultBean result);

    void videoRestart(ResultBean result);

    void videoDstroy(ResultBean result);

    void videoPlay(VideoComponment videoComponment);

}
