/*
 * Stand-in for the SwiftPass payment plugin's MainApplication: the plugin's constants (trade
 * types).
 */
package com.switfpass.pay;

public class MainApplication {

    /** Trade type of a payment through the WeChat app. */
    public static final String WX_APP_TYPE = "pay.weixin.app";
}
