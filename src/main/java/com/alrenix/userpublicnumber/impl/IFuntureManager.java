/*
 * Callbacks for Furiture listings (home, local, nearby and collection) as FuritureComponmentList,
 * a single FuritureComponment view, and the outcomes of praise, delete and collection removal.
 */
package com.alrenix.userpublicnumber.impl;

import com.alrenix.userpublicnumber.bean.FuritureComponment;
import com.alrenix.userpublicnumber.bean.FuritureComponmentList;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.ResultNonBean;

public interface IFuntureManager {
    void listerFuntureHome(FuritureComponmentList tourist);

    void listnerFuntureLocal(FuritureComponmentList furitureComponmentList);

    void listerFuntureNearBy(FuritureComponmentList furitureComponmentList);

    void listerFuntureView(FuritureComponment furitureComponment);

    void praiseSuccess();

    void cancelPraiseSuccess();

    void deleteSuccess();

    void listerFuntureCollection(FuritureComponmentList furitureComponmentList);

    void delCollectSuccess(ResultNonBean resultNonBean1);
    /**
     * An implementer must supply both deleteSuccess overloads, and only this one receives the
     * ResultBean.
     */
    void deleteSuccess(ResultBean resultBean);
}
