// Stand-in for the RongCloud IM kit's VoIPInputProvider: the "more" panel entry that starts a voice
// call. A device and a call service: there are neither here, so a tap does nothing.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;

public class VoIPInputProvider extends InputProvider.ExtendProvider {

    public VoIPInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        // A flat colour, not the kit's voice call icon.
        return new ColorDrawable(0xFF4CAF50);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "Voice call";
    }

    @Override
    public void onPluginClick(View view) {
    }
}
