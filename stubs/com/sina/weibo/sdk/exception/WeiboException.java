/*
 * Stand-in for the Weibo SDK's WeiboException: an error reported by a Weibo sign-in or request.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException() {
        super();
    }

    public WeiboException(String message) {
        super(message);
    }
}
