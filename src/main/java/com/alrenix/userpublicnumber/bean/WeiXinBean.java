/*
 * No getters or setters exist, so these fields are reached only through reflection-based
 * serialization such as Gson's.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 微信授权得到的用户信息（由 Gson 从授权接口的返回解析，再原样提交给微信登录接口）
 */
public class WeiXinBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String openid;
    private String accessToken;
    private String nickname;
    private String head;
    private int gender;
}
