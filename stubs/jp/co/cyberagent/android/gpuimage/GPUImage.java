/*
 * Stand-in for android-gpuimage's GPUImage: renders a camera preview or bitmap through a GPU
 * filter. Renderer stand-in: it keeps the camera set-up it is given and renders nothing.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.hardware.Camera;

public class GPUImage {

    private Context mContext;
    private Camera mCamera;
    private int mDegrees;
    private boolean mFlipHorizontal;
    private boolean mFlipVertical;

    public GPUImage(Context context) {
        this.mContext = context;
    }

    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        this.mCamera = camera;
        this.mDegrees = degrees;
        this.mFlipHorizontal = flipHorizontal;
        this.mFlipVertical = flipVertical;
    }
}
