// Stand-in for the streaming kit's GlPreviewRenderer (a renderer): the GLSurfaceView renderer of the
// camera preview, with an overlay (image or bitmap) drawn over it. It keeps the view, the surface size
// and the overlay; it issues no GL calls.
package com.ralviria.recordlib.service.streamer.preview;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.ralviria.recordlib.service.core.RecordClient;
import com.ralviria.recordlib.service.streamer.AudioSourceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlPreviewRenderer implements GLSurfaceView.Renderer {

	private final RecordClient client;
	private final OverlayRenderer overlayRenderer = new OverlayRenderer();
	private GLSurfaceView glSurfaceView;
	private AudioSourceHolder audioSource;
	private int surfaceWidth;
	private int surfaceHeight;

	public GlPreviewRenderer(RecordClient client) {
		this.client = client;
	}

	public void setGlSurfaceView(GLSurfaceView view) {
		glSurfaceView = view;
	}

	public void setAudioSource(AudioSourceHolder source) {
		audioSource = source;
	}

	public OverlayRenderer getOverlayRenderer() {
		return overlayRenderer;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
	}

	/**
	 * The overlay over the preview: an image from the app's assets or a bitmap, placed at x, y with
	 * the given size (fractions of the preview).
	 */
	public static class OverlayRenderer {

		private String assetPath;
		private Bitmap bitmap;
		private float x;
		private float y;
		private float width;
		private float height;
		private float alpha;

		public synchronized void setImageOverlay(String assetPath, float x, float y, float width,
				float height, float alpha) {
			this.assetPath = assetPath;
			this.bitmap = null;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.alpha = alpha;
		}

		public synchronized void setBitmapOverlay(Bitmap bitmap, float x, float y, float width,
				float height) {
			this.assetPath = null;
			this.bitmap = bitmap;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
	}
}
