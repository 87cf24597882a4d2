/*
 * Callbacks for a tag list and for the accounts shown under one tag, with that tag passed
 * alongside the list.
 */
package com.alrenix.userpublicnumber.impl;

import com.alrenix.userpublicnumber.bean.ComponmentTag;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;

import java.util.List;

public interface IShowManager {

    void taglist(ComponmentTag componmentTag);
    void statusShowByTag(List<NearAccountComponment> nearAccountComponment, String tag);


}
