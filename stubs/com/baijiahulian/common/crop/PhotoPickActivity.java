/*
 * Part of the stand-in for the BJ photo picker (com.baijiahulian.common.crop), with no
 * counterpart of its own: a screen without a view that asks the system's image chooser
 * (ACTION_GET_CONTENT) for one image, copies a content:// answer into the app's cache so it has a
 * file path, and hands the result to BJCommonImageCropHelper's callback.
 */
package com.baijiahulian.common.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baijiahulian.common.crop.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickActivity extends Activity {

    private static final int REQUEST_PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the chooser is already open; its answer still arrives.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            BJCommonImageCropHelper.deliverResult(null, "no image chooser");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            BJCommonImageCropHelper.deliverResult(null, "cancelled");
            finish();
            return;
        }
        String path = toFilePath(data.getData());
        if (path == null) {
            BJCommonImageCropHelper.deliverResult(null, "cannot read the chosen image");
        } else {
            PhotoInfo info = new PhotoInfo();
            info.setPhotoPath(path);
            List<PhotoInfo> resultList = new ArrayList<PhotoInfo>();
            resultList.add(info);
            BJCommonImageCropHelper.deliverResult(resultList, null);
        }
        finish();
    }

    /** A file:// URI gives its path; any other is copied into the cache. Null when unreadable. */
    private String toFilePath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(getCacheDir(), "picked_photos");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            file.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }
}
