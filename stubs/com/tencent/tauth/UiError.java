/*
 * Stand-in for the QQ SDK's UiError: the error a QQ sign-in or request reports.
 */
package com.tencent.tauth;

public class UiError {

    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
