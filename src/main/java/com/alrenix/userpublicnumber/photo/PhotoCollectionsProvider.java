package com.alrenix.userpublicnumber.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alrenix.userpublicnumber.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

/**
 * The photo entry of the IM private chat's "more" panel, next to the camera and the voice call.
 * A tap opens the device's picker on its photo collections so the user can choose pictures to
 * send; the conversation screen that shows the panel gets them back under REQUEST_PICK_PHOTOS.
 */
public class PhotoCollectionsProvider extends InputProvider.ExtendProvider {

    /**
     * The hosting activity receives the picked pictures in onActivityResult under this code, so no
     * other request of that activity may use it.
     */
    public static final int REQUEST_PICK_PHOTOS = 0x1a01;

    public PhotoCollectionsProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.im_plugin_photo);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return context.getString(R.string.im_plugin_photo);
    }

    @Override
    public void onPluginClick(View view) {
        Context context = view.getContext();
        // Only an activity can get the picked pictures back. A device without a picker leaves the
        // tap without effect instead of failing.
        if (!(context instanceof Activity)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // With several pictures allowed, the picker may return them as ClipData instead of a
        // single data Uri.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return;
        }
        ((Activity) context).startActivityForResult(intent, REQUEST_PICK_PHOTOS);
    }
}
