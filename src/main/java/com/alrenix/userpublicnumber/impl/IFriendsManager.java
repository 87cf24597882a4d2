/*
 * Callbacks for friend-relation results: attention, fans and black lists, attention checks and
 * changes, and recommended or top friend lists. getFansList and getBlackList both take
 * FansComponment, so the method called, not the argument type, tells the two lists apart.
 */
package com.alrenix.userpublicnumber.impl;

import com.alrenix.userpublicnumber.bean.AttentionList;
import com.alrenix.userpublicnumber.bean.FansComponment;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.ResultBean;

public interface IFriendsManager {

    void getAttentionList(AttentionList attentionList);

    void getFansList(FansComponment fansComponment);

    void getBlackList(FansComponment fansComponment);
    void isAttention(ResultBean result);

    void attentionSuccess(ResultBean result);

    void cancelAttentionSuccess();

    void getCommandFriendsList(NearAccountComponment nearAccountComponment);

    void getFriendTop(NearAccountComponment nearAccountComponment);
}
