/*
 * Single callback that hands over the checked items as a list of MediaInfo.
 */
package com.alrenix.userpublicnumber.impl;

import com.alrenix.userpublicnumber.bean.MediaInfo;

import java.util.List;

public interface IOnItemClickListener {
    void onItemCheckListener(List<MediaInfo> mediaInfos);
}
