/*
 * Single callback that receives the share type as a string.
 */
package com.alrenix.userpublicnumber.impl;

public interface IShare {
    void onShare(String shareType);
}
