/*
 * Stand-in for the BJ photo picker's BJCommonImageCropHelper: opens a photo picker and hands the
 * chosen photo back through OnHandlerResultCallback. Here the picker is the system's image chooser
 * (ACTION_GET_CONTENT, through PhotoPickActivity); the photo comes back as a PhotoInfo holding a
 * file path. Only picking without cropping (PhotoCropType.None) is offered.
 */
package com.baijiahulian.common.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baijiahulian.common.crop.model.PhotoInfo;

import java.util.List;

public class BJCommonImageCropHelper {

    public enum PhotoCropType {
        None
    }

    public interface OnHandlerResultCallback {

        void onHandlerSuccess(List<PhotoInfo> resultList);

        void onHandlerFailure(String errorMsg);
    }

    private static OnHandlerResultCallback sCallback;

    private BJCommonImageCropHelper() {
    }

    /**
     * Opens the picker for one photo from the album. The callback is kept until the picker
     * answers; a later call replaces it.
     */
    public static void openImageSingleAblum(Context context, PhotoCropType cropType,
            ThemeConfig themeConfig, OnHandlerResultCallback callback) {
        synchronized (BJCommonImageCropHelper.class) {
            sCallback = callback;
        }
        Intent intent = new Intent(context, PhotoPickActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The picker's answer: hands it to the waiting callback once, then forgets the callback. */
    static void deliverResult(List<PhotoInfo> resultList, String errorMsg) {
        OnHandlerResultCallback callback;
        synchronized (BJCommonImageCropHelper.class) {
            callback = sCallback;
            sCallback = null;
        }
        if (callback == null) {
            return;
        }
        if (resultList != null && !resultList.isEmpty()) {
            callback.onHandlerSuccess(resultList);
        } else {
            callback.onHandlerFailure(errorMsg);
        }
    }
}
