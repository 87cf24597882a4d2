/*
 * Two callbacks, both given a NativeMiddleBean: one for a personal home and one for a favorite.
 */
package com.alrenix.userpublicnumber.impl;

import com.alrenix.userpublicnumber.bean.NativeMiddleBean;

public interface INativeMiddle {
    void nativePersionHome(NativeMiddleBean nativeMiddleBean);
    void favoriteMiddle(NativeMiddleBean nativeMiddleBean);

}
