/*
 * Stand-in for the BJ photo picker's ThemeConfig: the colours and texts the picker is asked to
 * use, made with ThemeConfig.Builder.
 */
package com.baijiahulian.common.crop;

import android.graphics.Color;

public class ThemeConfig {

    private int mMainElementsColor;
    private int mTitlebarRightButtonText;

    private ThemeConfig(Builder builder) {
        this.mMainElementsColor = builder.mMainElementsColor;
        this.mTitlebarRightButtonText = builder.mTitlebarRightButtonText;
    }

    public static class Builder {

        private int mMainElementsColor = Color.BLACK;
        private int mTitlebarRightButtonText;

        public Builder setMainElementsColor(int color) {
            this.mMainElementsColor = color;
            return this;
        }

        public Builder setTitlebarRightButtonText(int textResId) {
            this.mTitlebarRightButtonText = textResId;
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig(this);
        }
    }
}
