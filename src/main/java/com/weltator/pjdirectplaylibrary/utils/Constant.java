package com.weltator.pjdirectplaylibrary.utils;

/**
 * Message codes; UPDATE_QOS and PLAY_VIDEO must stay distinct values.
 */
public class Constant {

    //Update Qos message
    public static final int UPDATE_QOS = 0x02;
    //Play video event
    public static final int PLAY_VIDEO = 0x1002;

}
