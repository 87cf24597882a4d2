/*
 * Stand-in for zxing's CaptureActivity (the Barcode Scanner camera screen). There is no camera
 * here: the screen closes at once with RESULT_CANCELED and no scan result.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike zxing's camera scanner, this always cancels at once.
        setResult(RESULT_CANCELED);
        finish();
    }
}
