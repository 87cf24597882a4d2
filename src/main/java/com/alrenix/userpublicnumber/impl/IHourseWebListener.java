/*
 * Callbacks for house results: the local listing arrives as a HourseComponment, while nearby, home
 * and collection listings arrive as a plain List of HourseInfoBean. A single view, praise and its
 * cancel, delete and collection removal are also reported.
 */
package com.alrenix.userpublicnumber.impl;

import com.alrenix.userpublicnumber.bean.HourseComponment;
import com.alrenix.userpublicnumber.bean.HourseInfoBean;
import com.alrenix.userpublicnumber.bean.HourseInfoComponment;
import com.alrenix.userpublicnumber.bean.ResultNonBean;

import java.util.List;

public interface IHourseWebListener {
    void getHourseByLocal(HourseComponment hourseComponment);
    void getHourseByNearBy(List<HourseInfoBean> data);

    void getHourseView(HourseInfoComponment hourseInfoComponment);

    void praiseSuccess();

    void cancelPraiseSuccess();

    void deleteSuccess();

    void getHourseHome(List<HourseInfoBean> data);

    void getHourseCollection(List<HourseInfoBean> data);

    void delCollectSuccess(ResultNonBean resultNonBean1);
}
