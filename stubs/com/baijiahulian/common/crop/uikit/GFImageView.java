/*
 * Stand-in for the BJ photo picker's GFImageView: an ImageView used in the app's layouts and
 * lists. It behaves as a plain ImageView.
 */
package com.baijiahulian.common.crop.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GFImageView extends ImageView {

    public GFImageView(Context context) {
        super(context);
    }

    public GFImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GFImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
