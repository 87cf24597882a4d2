/*
 * Two callbacks, both given a MarketComponment: one for native types and one for the data of a
 * single type.
 */
package com.alrenix.userpublicnumber.impl;

import com.alrenix.userpublicnumber.bean.MarketComponment;

public interface INativeManager {
    void getNativeType(MarketComponment marketComponment);
    void getNativeDataByType(MarketComponment marketComponment);

}
