/*
 * Callbacks for travel listings (home, local, nearby and collection) as TouristComponmentList, a
 * single TouristComponment view, and praise and delete outcomes.
 */
package com.alrenix.userpublicnumber.impl;

import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.TouristComponment;
import com.alrenix.userpublicnumber.bean.TouristComponmentList;

public interface ITraveManager {
    void listerTravelHome(TouristComponmentList tourist);

    void listerTravelLocal(TouristComponmentList touristComponmentList);
    void listerTravelNearBy(TouristComponmentList touristComponmentList);

    void listerTravelView(TouristComponment tourist);

    void listerTravelCollection(TouristComponmentList touristComponmentList);

    void praiseSuccess();

    void cancelPraiseSuccess();

    /**
     * There are two delete callbacks: only listerTravelDeleteSuccess receives a ResultBean, while
     * deleteSuccess carries no data.
     */
    void listerTravelDeleteSuccess(ResultBean resultBean);
    void deleteSuccess();
}
