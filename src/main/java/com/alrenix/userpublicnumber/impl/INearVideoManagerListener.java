/*
 * Callbacks for live, hot and attention video lists, each delivered as a List of
 * AccountVideoComponment.
 */
package com.alrenix.userpublicnumber.impl;

import com.alrenix.userpublicnumber.bean.AccountVideoComponment;

import java.util.List;

public interface INearVideoManagerListener {
    void getLiveVideoList(List<AccountVideoComponment> list);

    void getHotVideoList(List<AccountVideoComponment> list);

    void getAttentionVideoList(List<AccountVideoComponment> list);
}
