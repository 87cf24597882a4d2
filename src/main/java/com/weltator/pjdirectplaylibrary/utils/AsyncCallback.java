package com.weltator.pjdirectplaylibrary.utils;

/**
 * Asynchronous callback
 */
public interface AsyncCallback {
    /**
     * Called when data has been received
     * @param data the received data
     */
    void onDataCallback(String data);

    /**
     * Called when an error occurred
     * @param errorCode the error code
     */
    void onErrorCallback(int errorCode);
}
