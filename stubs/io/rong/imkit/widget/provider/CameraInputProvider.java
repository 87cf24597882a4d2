// Stand-in for the RongCloud IM kit's CameraInputProvider: the "more" panel entry that takes a
// photo with the camera. A device: there is no camera here, so a tap does nothing.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {

    public CameraInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        // A flat colour, not the kit's camera icon.
        return new ColorDrawable(0xFF607D8B);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "Camera";
    }

    @Override
    public void onPluginClick(View view) {
    }
}
