// Stand-in for the streaming kit's CameraDevice (a device): one open camera of the stand-in
// CameraManager. It keeps the camera's parameters (what the camera lists and what is set), the preview
// state, surface, orientation and callbacks, and checks parameters as a camera does. It has no sensor:
// when the preview starts it delivers one blank NV21 frame (the first frame) to the preview callback,
// on the thread that opened it; autofocus reports success.
package com.ralviria.recordlib.service.streamer.camera.device;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.ralviria.recordlib.service.streamer.camera.PreviewCallbackHolder;
import com.ralviria.recordlib.service.util.CameraBridge;

import java.util.Arrays;
import java.util.List;

public class CameraDevice implements CameraBridge {

	private final int cameraId;
	private final Handler callbackHandler;
	// The set parameters, flattened as a camera keeps them; getParameters returns a fresh copy.
	private String flatParameters;
	private boolean previewing;
	private boolean released;
	private int displayOrientation;
	private SurfaceHolder surfaceHolder;
	private Camera.PreviewCallback previewCallback;
	private PreviewCallbackHolder callbackHolder;
	private Camera.OnZoomChangeListener zoomChangeListener;
	private Camera.ErrorCallback errorCallback;

	public CameraDevice(int cameraId, boolean front) {
		this.cameraId = cameraId;
		Looper looper = Looper.myLooper();
		callbackHandler = new Handler(looper != null ? looper : Looper.getMainLooper());

		Camera.Parameters p = Camera.getEmptyParameters();
		p.set("preview-size-values", "1280x720,960x540,864x480,640x480");
		p.setPreviewSize(640, 480);
		p.set("preview-fps-range-values", "(15000,30000),(30000,30000)");
		p.setPreviewFpsRange(15000, 30000);
		p.set("preview-format-values", "yuv420sp");
		p.set("preview-format", "yuv420sp");
		p.set("whitebalance-values", Camera.Parameters.WHITE_BALANCE_AUTO);
		p.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
		p.set("antibanding-values", "auto,50hz,60hz,off");
		p.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
		if (front) {
			p.set("focus-mode-values", Camera.Parameters.FOCUS_MODE_FIXED);
			p.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
		} else {
			p.set("focus-mode-values", "auto,continuous-video");
			p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			p.set("flash-mode-values", "off,torch");
			p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		}
		flatParameters = p.flatten();
	}

	public int getCameraId() {
		return cameraId;
	}

	public synchronized Camera.Parameters getParameters() {
		Camera.Parameters p = Camera.getEmptyParameters();
		p.unflatten(flatParameters);
		return p;
	}

	/** Takes the parameters, or throws as a camera does when it refuses them. */
	public synchronized void setParameters(Camera.Parameters parameters) {
		if (!trySetParameters(parameters)) {
			throw new RuntimeException("setParameters failed");
		}
	}

	/** Takes the parameters if the camera accepts them; false if it refuses them. */
	public synchronized boolean trySetParameters(Camera.Parameters parameters) {
		if (released || parameters == null || !accepts(parameters)) {
			return false;
		}
		flatParameters = parameters.flatten();
		return true;
	}

	// A camera accepts a preview size, fps range, flash and focus mode only from its own lists.
	private boolean accepts(Camera.Parameters p) {
		Camera.Size size = p.getPreviewSize();
		List<Camera.Size> sizes = p.getSupportedPreviewSizes();
		if (size == null || sizes == null || !sizes.contains(size)) {
			return false;
		}
		int[] range = new int[2];
		p.getPreviewFpsRange(range);
		boolean rangeListed = false;
		List<int[]> ranges = p.getSupportedPreviewFpsRange();
		if (ranges != null) {
			for (int[] listed : ranges) {
				if (Arrays.equals(listed, range)) {
					rangeListed = true;
				}
			}
		}
		if (!rangeListed) {
			return false;
		}
		String flash = p.getFlashMode();
		if (flash != null && (p.getSupportedFlashModes() == null
				|| !p.getSupportedFlashModes().contains(flash))) {
			return false;
		}
		String focus = p.getFocusMode();
		return focus == null || (p.getSupportedFocusModes() != null
				&& p.getSupportedFocusModes().contains(focus));
	}

	public void setDisplayOrientation(int degrees) {
		displayOrientation = degrees;
	}

	public void setPreviewDisplay(SurfaceHolder holder) {
		surfaceHolder = holder;
	}

	public void setSurfaceHolder(SurfaceHolder holder) {
		surfaceHolder = holder;
	}

	public void setCallbackHolder(PreviewCallbackHolder holder) {
		callbackHolder = holder;
	}

	public void setPreviewCallback(Camera.PreviewCallback callback) {
		previewCallback = callback;
	}

	public void addCallbackBuffer(byte[] buffer) {
		if (callbackHolder != null) {
			callbackHolder.addBuffer(buffer);
		}
	}

	public void setZoomChangeListener(Camera.OnZoomChangeListener listener) {
		zoomChangeListener = listener;
	}

	public void setErrorCallback(Camera.ErrorCallback callback) {
		errorCallback = callback;
	}

	/** Starts the preview; the first (blank) frame follows on the opening thread. */
	public void startPreview() {
		if (released || previewing) {
			return;
		}
		previewing = true;
		callbackHandler.post(new Runnable() {
			@Override
			public void run() {
				deliverFrame();
			}
		});
	}

	private void deliverFrame() {
		Camera.PreviewCallback callback = previewCallback;
		if (!previewing || released || callback == null) {
			return;
		}
		Camera.Size size = getParameters().getPreviewSize();
		int frameSize = size.width * size.height * 3 / 2;
		byte[] frame = callbackHolder != null ? callbackHolder.takeBuffer() : null;
		if (frame == null || frame.length < frameSize) {
			frame = new byte[frameSize];
		}
		// Black in NV21: luma 16, then interleaved chroma at 128.
		int lumaSize = size.width * size.height;
		Arrays.fill(frame, 0, lumaSize, (byte) 16);
		Arrays.fill(frame, lumaSize, frame.length, (byte) 128);
		callback.onPreviewFrame(frame, null);
	}

	public void stopPreview() {
		previewing = false;
	}

	public void pausePreview() {
		previewing = false;
	}

	/** Focuses at once (there is no lens to move) and reports success. */
	public void autoFocus(final Camera.AutoFocusCallback callback) {
		if (released || callback == null) {
			return;
		}
		callbackHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!released) {
					callback.onAutoFocus(true, null);
				}
			}
		});
	}

	/** Called by CameraManager when the camera is handed back. */
	public void release() {
		released = true;
		previewing = false;
		previewCallback = null;
		zoomChangeListener = null;
		errorCallback = null;
		surfaceHolder = null;
		if (callbackHolder != null) {
			callbackHolder.clear();
		}
		callbackHandler.removeCallbacksAndMessages(null);
	}
}
