/*
 * Stand-in for zxing's EncodeActivity (Barcode Scanner's "show as QR code" screen): shows the QR
 * code that zxing core encodes from the intent's ENCODE_DATA text, in an ImageView built in code.
 * Only text (ENCODE_TYPE "TEXT_TYPE") is handled; with no text the screen closes with
 * RESULT_CANCELED.
 */
package com.google.zxing.client.android.encode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes the ENCODE_DATA text with zxing core's QRCodeWriter (UTF-8, margin 2) into a square
 * seven eighths of the screen's shorter side, black on white and centred; empty text or an
 * encoding failure closes with RESULT_CANCELED. Unlike zxing's screen, it ignores ENCODE_TYPE and
 * any format extra, always drawing QR.
 */
public class EncodeActivity extends Activity {

    private static final String EXTRA_ENCODE_DATA = "ENCODE_DATA";

    private ImageView mIvCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence data = getIntent().getCharSequenceExtra(EXTRA_ENCODE_DATA);
        if (data == null || data.length() == 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int size = Math.min(metrics.widthPixels, metrics.heightPixels) * 7 / 8;
        if (size <= 0) {
            size = 256;
        }

        Bitmap bitmap;
        try {
            bitmap = encode(data.toString(), size);
        } catch (WriterException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        mIvCode = new ImageView(this);
        mIvCode.setImageBitmap(bitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        root.addView(mIvCode, params);
        setContentView(root);
    }

    private static Bitmap encode(String contents, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 2);
        BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
