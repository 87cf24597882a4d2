/*
 * Stand-in for the BJ photo picker's DeviceUtils: device measurements.
 */
package com.baijiahulian.common.crop.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DeviceUtils {

    private DeviceUtils() {
    }

    /** The display size of the activity's window, in pixels. */
    public static DisplayMetrics getScreenPix(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
