/*
 * Single callback that receives the ResultNonBean of an invite-code request.
 */
package com.alrenix.userpublicnumber.impl;

import com.alrenix.userpublicnumber.bean.ResultNonBean;

public interface IInviteCodeManager {

    void inviteCode(ResultNonBean result);

}
