/*
 * Image filter whose initialization runs the parent's setup first, then writes an error-level log
 * marker.
 */
package com.weltator.pjdirectplaylibrary.filter;

import android.util.Log;

import com.ralviria.recordlib.service.hardware.ksyfilter.KSYImageFilter;

public class DEMOIMAGE extends KSYImageFilter {
    @Override
    public void onInit(){
        super.onInit();
        Log.e("filterdemo","####################onInit");
    }

}
