/*
 * Single callback that hands over the ResultBean of an auth-code verification.
 */
package com.alrenix.userpublicnumber.impl;

import com.alrenix.userpublicnumber.bean.ResultBean;

public interface IAuthCodeManager {


    void verifyAuthcode(ResultBean result);

}
