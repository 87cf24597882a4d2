/*
 * Callbacks for nearby pictures: home, picture and community lists, a single view, praise and its
 * list, comments and comment posting, and blog deletion. INearManagerListener and
 * INearQoneListener have the same method set with identical signatures, but there is no shared
 * parent interface. A change to one signature therefore does not carry over, and a class
 * implementing several of these interfaces must match each one separately.
 */
package com.alrenix.userpublicnumber.impl;

import com.alrenix.userpublicnumber.bean.CommanList;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.NearInfoComponment;
import com.alrenix.userpublicnumber.bean.NearInfoComponmentList;
import com.alrenix.userpublicnumber.bean.NearPicBean;
import com.alrenix.userpublicnumber.bean.PraiseComponmentBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.ResultNonBean;

import java.util.List;

public interface INearPictureListener {

    void getNearHomeData(NearInfoComponmentList comment);

    void getNearPictureList(List<NearAccountComponment> list);

    void getNearCommutityList(NearPicBean nearPicBean);

    void getNearView(NearInfoComponment comment);

    /**
     * praiseSuccess is handed a ResultBean, whereas praiseCancelSuccess and deleteNearBlogSuccess
     * are handed nothing.
     */
    void praiseSuccess(ResultBean resultBean);
    void listPraise(PraiseComponmentBean praiseComponmentBean);
    void praiseCancelSuccess();

    void getCommentList(CommanList commanList);
    void publicCommentSuccess(ResultNonBean accountComponment);
    void deleteNearBlogSuccess();
   }
