/*
 * Callbacks for the start, end and error of a network request, each carrying a message string.
 */
package com.alrenix.userpublicnumber.impl;

public interface IListenerNetWorkStatus {
    void endNetWorkRequest(String messsage);

    void netWorkError(String messsage);


    void startNetWorkRequest(String messsage);
}
