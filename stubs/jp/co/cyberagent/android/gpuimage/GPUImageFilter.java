/*
 * Stand-in for android-gpuimage's GPUImageFilter: a GPU image filter. Renderer stand-in: it holds
 * no shader and draws nothing.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    public GPUImageFilter() {
    }
}
