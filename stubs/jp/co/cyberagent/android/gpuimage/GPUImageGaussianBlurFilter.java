/*
 * Stand-in for android-gpuimage's GPUImageGaussianBlurFilter: a Gaussian blur filter. Renderer
 * stand-in: it keeps the blur size it is given and draws nothing.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {

    private float mBlurSize = 1.0f;

    public GPUImageGaussianBlurFilter() {
    }

    public void setBlurSize(float blurSize) {
        mBlurSize = blurSize;
    }
}
