/*
 * Keeps a font file path, an integer type and the Typeface loaded for it together, so a font and
 * its loaded form are passed around as one object.
 */
package com.alrenix.userpublicnumber.bean;

import android.graphics.Typeface;

import java.io.Serializable;

public class FontBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String fontPath;
    /**
     * Stored as given; nothing in this class gives meaning to particular type values.
     */
    private int type;
    private Typeface mTypeface;

    public Typeface getmTypeface() {
        return mTypeface;
    }

    public void setmTypeface(Typeface mTypeface) {
        this.mTypeface = mTypeface;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
