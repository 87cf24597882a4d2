// Stand-in for the RongCloud IM kit's InputProvider: a piece of a conversation screen's input
// area, made with the kit's context. An ExtendProvider is an entry of the "more" panel (an icon,
// a title and what a tap does); RongIM.resetInputExtensionProvider sets the entries per
// conversation type. There is no conversation screen here, so nothing shows or taps them.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;

public abstract class InputProvider {

    private RongContext mContext;

    public InputProvider(RongContext context) {
        mContext = context;
    }

    public abstract static class ExtendProvider extends InputProvider {

        public ExtendProvider(RongContext context) {
            super(context);
        }

        public abstract Drawable obtainPluginDrawable(Context context);

        public abstract CharSequence obtainPluginTitle(Context context);

        public abstract void onPluginClick(View view);
    }
}
