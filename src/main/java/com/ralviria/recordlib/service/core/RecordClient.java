/*
 * Runs a camera preview and live-stream client: it opens an Android camera, sets preview
 * parameters from a KSYStreamerConfig, and passes each preview frame to an optional listener and
 * to a Streamer. Most public setters and getters forward to the Streamer when one exists and
 * otherwise do nothing or return a default. resumeStreaming and switchCamera post messages 100 and
 * 5 to setupHandler, which runs on its own HandlerThread. Work queued on the single-thread
 * executor and the camera code post numbered messages to eventHandler, which updates preview state
 * and reports to the OnStatusListener. setConfig must come before setDisplayPreview, and camera
 * facts are published through static CameraSharedData fields.
 */
package com.ralviria.recordlib.service.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.ralviria.recordlib.service.hardware.orientation.OrientationHelper;
import com.ralviria.recordlib.service.hardware.ksyfilter.FilterManager;
import com.ralviria.recordlib.service.hardware.ksyfilter.KSYImageFilter;
import com.ralviria.recordlib.service.streamer.AudioSourceHolder;
import com.ralviria.recordlib.service.streamer.OnPreviewFrameListener;
import com.ralviria.recordlib.service.streamer.OnStatusListener;
import com.ralviria.recordlib.service.streamer.Streamer;
import com.ralviria.recordlib.service.streamer.camera.CameraDisabledException;
import com.ralviria.recordlib.service.streamer.camera.CameraHardwareException;
import com.ralviria.recordlib.service.streamer.camera.CameraManager;
import com.ralviria.recordlib.service.streamer.camera.CameraOpener;
import com.ralviria.recordlib.service.streamer.camera.CameraParamsHelper;
import com.ralviria.recordlib.service.streamer.camera.CameraSharedData;
import com.ralviria.recordlib.service.streamer.camera.PreviewCallbackHolder;
import com.ralviria.recordlib.service.streamer.camera.device.CameraDevice;
import com.ralviria.recordlib.service.streamer.preview.GlPreviewRenderer;
import com.ralviria.recordlib.service.util.CameraBridge;
import com.ralviria.recordlib.service.util.audio.OnNoiseSuppressionListener;
import com.ralviria.recordlib.service.util.audio.OnProgressListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecordClient implements android.hardware.Camera.PreviewCallback,
		SurfaceHolder.Callback, RecordClientApi {
	/**
	 * Values of config.getVideoResolution() tested in applyPreviewFlags: 3 and 2 give 1280x720, 1
	 * gives 864x480 or 1280x720, and any other value gives 640x480.
	 */
	private static final int CAPTURE_RESOLUTION_3 = 3;
	private static final int CAPTURE_RESOLUTION_2 = 2;
	private static final int CAPTURE_RESOLUTION_1 = 1;
	private KSYStreamerConfig config;
	/**
	 * Handed to the camera only when non-null; setupPreview and message 8 skip it otherwise.
	 */
	private volatile SurfaceHolder surfaceHolder = null;
	/**
	 * Display rotation recorded by the last updateCameraInfo; message 4 compares the current
	 * rotation against it to decide whether orientation must be recomputed.
	 */
	private int cameraInfoId;
	private int displayOrientation;
	private CameraSharedData sharedData = new CameraSharedData();
	// 0 = idle, 1 = preview
	private int state = 0;
	private AudioSourceHolder audioSource;
	public OnStatusListener statusListener;
	/**
	 * initCamera blocks on this until surfaceCreated opens it. Nothing here closes it again, so
	 * once the first surface exists, later calls pass straight through.
	 */
	ConditionVariable surfaceReady = new ConditionVariable();
	private boolean flashOn = false;
	/**
	 * Stays -1 until resumeStreaming picks a default; openCamera then flips it between the back
	 * and front ids.
	 */
	private int cameraId = -1;
	private boolean defaultFront = false;
	private boolean paused;
	/**
	 * Set by messages 9 and 10. While either is true, resumeStreaming only clears paused and
	 * previewActive and opens no camera.
	 */
	private boolean hardwareError;
	private boolean cameraDisabled;
	/**
	 * When true, the next preview frame posts message 11 and clears it, so status 1000 is sent
	 * once per setFirstFrameNotify(true).
	 */
	private boolean firstFrame = true;
	private OnPreviewFrameListener previewFrameListener = null;
	private final PreviewCallbackHolder previewCallback = new PreviewCallbackHolder();
	/**
	 * A single worker thread, so the queued setup, stop, release, start and reconnect tasks run
	 * one at a time in the order they were submitted.
	 */
	ExecutorService executor = Executors.newSingleThreadExecutor();
	private Camera.Parameters cameraParameters;
	CameraDevice cameraDevice;
	GLSurfaceView glView;
	private OnNoiseSuppressionListener noiseSuppressionListener;
	/**
	 * Bound to the looper of the thread that builds this client, so the listener callbacks made
	 * from handleMessage run on that thread.
	 */
	private final Handler eventHandler = new MessageHandler();
	HandlerThread setupThread;
	Handler setupHandler;
	private int pendingCount = 0;
	private int displayWidth = 0;
	private int displayHeight = 0;
	/**
	 * Time of the last accepted start or reconnect, used by the one-second throttle.
	 */
	private long lastStartTime = 0;
	/**
	 * Both are volatile so a value written on one thread is seen by other readers, such as the
	 * preview callback.
	 */
	volatile boolean recording = false;
	volatile boolean previewActive = false;
	private boolean effectEnabled = false;
	Streamer streamer;
	FilterManager filterManager;
	GlPreviewRenderer preview;
	/**
	 * Last overlay settings, kept so startStream can apply them to each new Streamer.
	 */
	private String overlayPath;
	private float overlayX;
	private float overlayY;
	private float overlayHeight;
	private float overlayWidth;
	private float overlayAlpha;
	/**
	 * Cached so every Streamer built later by startStream gets the latest maximum.
	 */
	private int maxBitrate = 9999;
	private Context context;

	/**
	 * setupThread is started before getLooper is called, because getLooper returns null for a
	 * thread that has not started; the thread runs at priority 5.
	 */
	public RecordClient(Context context) {
		this.context = context;
		filterManager = new FilterManager();
		setupThread = new HandlerThread("camera_setup_thread", 5);
		setupThread.start();
		setupHandler = new SetupHandler(this, setupThread.getLooper());
	}

	/**
	 * Dispatches the numbered events posted by the camera code; any code without a case is
	 * dropped.
	 */
	private class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 1:
				startPreview();
				break;
			case 4:
				// Orientation values are recomputed only when the display rotation changed since
				// the last updateCameraInfo.
				int infoId = CameraOpener.getDisplayRotation(context);
				if (infoId != cameraInfoId) {
					updateCameraInfo();
				}
				break;
			case 8:
				// Camera setup finished: the preview state is marked, below API 11 the holder is
				// attached directly, and the GL view is resized to the screen.
				setupThread = null;
				setState(1);
				if (Build.VERSION.SDK_INT < 11 && cameraDevice != null
						&& surfaceHolder != null) {
					cameraDevice.setPreviewDisplay(surfaceHolder);
				}
				updateDisplaySize();
				break;
			case 9:
				setupThread = null;
				// Opening the camera failed. The flag blocks later resumes before the status is
				// reported.
				hardwareError = true;
				if (statusListener != null) {
					statusListener.onStatus(-2001, 0, 0, null);
				}
				break;
			case 10:
				setupThread = null;
				cameraDisabled = true;
				if (statusListener != null) {
					statusListener.onStatus(-2002, 0, 0, null);
				}
				break;
			case 11:
				// first preview frame arrived
				if (statusListener != null) {
					statusListener.onStatus(1000, 0, 0, null);
				}
				break;
			}
		}
	}

	/**
	 * Switches to the other camera. Example: with back id 0 and front id 1, cameraId 0 picks 1,
	 * while cameraId 1 or -1 picks 0. It returns unchanged when paused or when the chosen camera
	 * does not exist (-1).
	 */
	final void openCamera() {
		if (paused) {
			return;
		}
		CameraManager cm = CameraManager.getInstance();
		int id = (cameraId == cm.getBackCameraId()) ? cm.getFrontCameraId()
				: cm.getBackCameraId();
		if (id == -1) {
			return;
		}
		cameraId = id;
		// Published before opening, so code reading CameraSharedData sees the new facing even if
		// opening fails.
		CameraSharedData.isFrontCamera = cameraId == CameraManager.getInstance().getFrontCameraId();
		CameraSharedData.cameraId = cameraId;
		// The current device is released before the new one is opened; after a failure,
		// cameraDevice stays null.
		releaseCamera();
		try {
			cameraDevice = CameraOpener.open(context, cameraId);
			startSetupTask();
			cameraParameters = cameraDevice.getParameters();
		} catch (CameraHardwareException e) {
			eventHandler.sendEmptyMessage(9);
			return;
		} catch (CameraDisabledException e) {
			eventHandler.sendEmptyMessage(10);
			return;
		} catch (Exception e) {
			eventHandler.sendEmptyMessage(9);
			return;
		}
		// Restarts the preview on the new device; only reached when open and getParameters both
		// succeeded.
		startPreview();
		if (Build.VERSION.SDK_INT >= 14) {
			eventHandler.sendEmptyMessage(6);
		}
		// Lets a running stream know which camera now feeds it.
		if (streamer != null) {
			Streamer st = streamer;
			st.onCameraSwitched(CameraSharedData.isFrontCamera);
		}
	}

	/**
	 * Reapplies the torch after a resume; toggleTorch sets flashOn back to true only when the
	 * torch mode is applied.
	 */
	private void restoreFlash() {
		if (flashOn) {
			toggleTorch(flashOn);
		}
	}

	/**
	 * Triggers a focus pass only when the mode chosen by CameraParamsHelper is "auto".
	 */
	private void applyAutoFocus() {
		if ((!TextUtils.isEmpty(CameraParamsHelper.focusMode))
				&& (CameraParamsHelper.focusMode.equals("auto"))
				&& cameraDevice != null) {
			cameraDevice.autoFocus(new AutoFocusCallback(this));
		}
	}

	private void startPreview() {
		setupPreview();
		setState(1);
	}

	/**
	 * Order matters: any running preview is stopped, orientation refreshed, and all parameter
	 * flags applied (-1 sets every bit) before the display, callback and buffer are attached and
	 * the preview starts.
	 */
	private void setupPreview() {
		if (cameraDevice != null) {
			cameraDevice.setCallbackHolder(previewCallback);
			if (state != 0) {
				stopPreview();
			}
			updateCameraInfo();
			applyPreviewFlags(-1);
			cameraDevice.setDisplayOrientation(displayOrientation);
			if (surfaceHolder != null) {
				cameraDevice.setSurfaceHolder(surfaceHolder);
			}
			cameraDevice.setPreviewCallback(this);
			Camera.Size previewSize = cameraParameters.getPreviewSize();
			try {
				CameraDevice cd = cameraDevice;
				int width = previewSize.width;
				// One frame buffer sized width*height*3/2, a 12-bit-per-pixel YUV frame; 1280x720
				// gives 1,382,400 bytes. If allocation or registration fails, the method returns
				// before startPreview.
				byte[] buffer = new byte[previewSize.height * width * 3 / 2];
				cd.addCallbackBuffer(buffer);
			} catch (Exception | OutOfMemoryError e) {
				return;
			}
			cameraDevice.startPreview();
			// Autofocus is started only for the back camera.
			if (cameraId == CameraManager.getInstance().getBackCameraId()) {
				applyAutoFocus();
			}
		}
	}

	/**
	 * The device is stopped only if state says the preview runs, but state is always reset to 0.
	 */
	private void stopPreview() {
		if (cameraDevice != null && state != 0) {
			cameraDevice.stopPreview();
		}
		setState(0);
	}

	/**
	 * Clears the listeners set on the device and then lets CameraManager release it. It also
	 * resets the preview state, so a later setupPreview won't try to stop it.
	 */
	private void releaseCamera() {
		if (cameraDevice != null) {
			cameraDevice.setPreviewCallback((Camera.PreviewCallback) null);
			cameraDevice.setZoomChangeListener((Camera.OnZoomChangeListener) null);
			cameraDevice.setErrorCallback((Camera.ErrorCallback) null);
			CameraManager.getInstance().releaseCamera();
			cameraDevice = null;
			setState(0);
			previewActive = false;
		}
	}

	/**
	 * Derives the camera display orientation and preview rotation from the current screen rotation
	 * and camera id, and mirrors both into CameraSharedData.
	 */
	private void updateCameraInfo() {
		cameraInfoId = CameraOpener.getDisplayRotation(context);
		displayOrientation = OrientationHelper.getDisplayOrientation(
				cameraInfoId, cameraId);
		CameraSharedData.previewDegrees = OrientationHelper
				.getPreviewDegrees(displayOrientation, cameraId);
		CameraSharedData.displayOrientationForCamera = displayOrientation;
	}

	/**
	 * Chooses the frame-rate range and preview size from config. Rates are in thousandths of fps:
	 * frameRate 15 gives 15000. With range [15000,30000] the rate is fixed at 15000; with
	 * [20000,30000] it is fixed at the upper bound, 30000.
	 */
	private void configurePreviewSize() {
		if (cameraParameters == null) {
			return;
		}

		List<int[]> range = null;
		try {
			range = cameraParameters.getSupportedPreviewFpsRange();
		} catch (Exception localException) {
		}
		int[] fpsRange = CameraOpener.chooseFpsRange(range);
		int fromConfig = config.getFrameRate() * 1000;
		if (fpsRange != null) {
			if ((fpsRange[1] >= fromConfig) && (fpsRange[0] <= fromConfig)) {
				cameraParameters.setPreviewFpsRange(fromConfig, fromConfig);
			} else {
				cameraParameters.setPreviewFpsRange(fpsRange[1], fpsRange[1]);
			}
		}
		List<Camera.Size> supportedVideoSizes = cameraParameters
				.getSupportedPreviewSizes();
		// Sets the static flag to true when 864x480 is supported, never back to false.
		// applyPreviewFlags reads it for resolution 1.
		for (Camera.Size size : supportedVideoSizes) {
			if ((size.width == 864) && (size.height == 480)) {
				CameraOpener.has864x480 = true;
			}
		}

		Camera.Size videoSize = CameraOpener.choosePreviewSize(context,
				supportedVideoSizes, config.getVideoResolution());
		Camera.Size defaultSize = cameraParameters.getPreviewSize();
		if (videoSize != null) {
			// The size is changed only when it differs from the current one.
			if (!defaultSize.equals(videoSize)) {
				cameraParameters.setPreviewSize(videoSize.width,
						videoSize.height);
			}
		}
		// Exceptions here are swallowed, so trySetParameters still runs.
		try {
			CameraSharedData.previewWidth = videoSize.width;
			CameraSharedData.previewHeight = videoSize.height;
			CameraParamsHelper.applyFocusMode(cameraParameters);
			CameraParamsHelper.applyWhiteBalance(cameraParameters);
			CameraParamsHelper.applyAntibanding(cameraParameters);
		} catch (Exception e) {
		}
		if (!cameraDevice.trySetParameters(cameraParameters)) { // retry only when failed
			// On rejection, the chosen range's full bounds replace the fixed rate and the
			// parameters are tried once more.
			cameraParameters
					.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
			cameraDevice.trySetParameters(cameraParameters);
		}
		// Re-read so the cached parameters hold what the device accepted.
		cameraParameters = cameraDevice.getParameters();
	}

	/**
	 * Sizes the GL view to the full screen in pixels. The CameraSharedData sizes come from the
	 * view's current layout, which takes the new params only after the next layout pass.
	 */
	private void updateDisplaySize() {
		if ((cameraParameters == null)
				|| (cameraParameters.getPreviewSize() == null)) {
			return;
		}
		DisplayMetrics dm = context.getResources()
				.getDisplayMetrics();

		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				displayWidth, displayHeight);
		glView.setLayoutParams(params);
		glView.invalidate();
		CameraSharedData.displayWidth = glView.getWidth();
		CameraSharedData.displayHeight = glView.getHeight();

	}

	/**
	 * The PreviewSetupTask runs on the executor after any tasks queued earlier.
	 */
	private void startSetupTask() {
		submitPreviewSetup();
	}

	// bit 1: default parameters, bit 2: fps range and preview size from the config
	private void applyPreviewFlags(int flags) {
		// applyPreviewFlags(-1) runs both steps; toggleTorch passes 0, which skips both and only
		// re-sends the parameters with the new flash mode.
		if ((flags & 1) != 0) {
			CameraOpener
					.applyDefaultParameters(cameraParameters);
		}
		if ((flags & 2) != 0) {
			configurePreviewSize();
		}
		if ((cameraDevice == null)) {
			return;
		}

		// A fixed preview size per resolution, which replaces the size configurePreviewSize
		// picked. Example: resolution 1 on a camera without 864x480, with parameters loaded, gives
		// 1280x720.
		int width, height;
		if (config.getVideoResolution() == CAPTURE_RESOLUTION_3
				|| config.getVideoResolution() == CAPTURE_RESOLUTION_2) {
			width = 1280;
			height = 720;
		} else if (config.getVideoResolution() == CAPTURE_RESOLUTION_1) {
			if (cameraParameters != null && !CameraOpener.has864x480) {
				width = 1280;
				height = 720;
			} else {
				width = 864;
				height = 480;
			}
		} else {
			width = 640;
			height = 480;
		}
		CameraParamsHelper.applyFocusMode(cameraParameters);
		CameraParamsHelper.applyWhiteBalance(cameraParameters);
		CameraParamsHelper.applyAntibanding(cameraParameters);
		cameraParameters.setPreviewSize(width, height);
		CameraSharedData.previewHeight = height;
		CameraSharedData.previewWidth = width;

		cameraDevice.setParameters(cameraParameters);
	}

	private void setState(int state) {
		this.state = state;
	}

	@Override
	public void setDisplayPreview(GLSurfaceView glView) {
		if (config == null) {
			throw new IllegalStateException(
					"should invoke setConfig() first");
		}

		this.glView = glView;

		preview = new GlPreviewRenderer(this);
		preview.setGlSurfaceView(glView);

		preview.setAudioSource(audioSource);
		filterManager.attachRenderer(preview, 0);

		this.glView.setEGLContextClientVersion(2);
		this.glView.setRenderer(preview);
		this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		this.glView.getHolder().addCallback(this);
	}

	@Override
	public void onPause() {
		try {
			executor.submit(new StopPreviewTask(this));
		} catch (Exception e) {
			Log.e("QYRecordClient", "Exception: " + Log.getStackTraceString(e));
		}
	}

	@Override
	public void onResume() {
		resumeStreaming();
		if (streamer != null) {
			streamer.onResume();
		}
		updateDisplaySize();
	}

	@Override
	public void onDestroy() {
		try {
			executor.submit(new ReleaseTask(this));
			if (setupThread != null) {
				setupThread.quit();
			}
		} catch (Exception e) {
			Log.e("QYRecordClient", "Exception: " + Log.getStackTraceString(e));
		}
	}

	@Override
	public boolean startStream() {
		long now = System.currentTimeMillis();
		if (now - lastStartTime >= 1000) {
			if (recording) {
				reconnectStream();
				return false;
			}

			lastStartTime = now;
			// A fresh Streamer is built on each accepted start and receives the cached display
			// size, listener, filter flag, bitrate and overlay.
			streamer = new Streamer(sharedData, config);
			if (displayWidth > 0) {
				streamer.setDisplaySize(displayWidth, displayHeight);
			}
			streamer.setOnNoiseSuppressionListener(noiseSuppressionListener);
			streamer.setClientReference(new WeakReference(this));
			streamer.setFilterEnabled(effectEnabled);
			streamer.setMaxBitrate(maxBitrate);
			if (!TextUtils.isEmpty(overlayPath)) {
				streamer.setImageOverlay(overlayPath, overlayX, overlayY, overlayWidth,
						overlayHeight, overlayAlpha);
			}
			if (streamer != null) {
				Streamer st = streamer;
				st.setFrontCamera(CameraSharedData.isFrontCamera);
			}
			try {
				// Returns true even if the submit throws.
				executor.submit(new StartStreamTask(this));
			} catch (Exception e) {
			}
			return true;
		}
		return false;
	}

	public boolean reconnectStream() {
		return reconnect(false);
	}

	@Override
	public boolean reconnect(boolean isForce) {
		long now = System.currentTimeMillis();
		if (now - lastStartTime >= 1000 || isForce) {
			if (recording || isForce) {
				lastStartTime = now;
				try {
					executor.submit(new ReconnectTask(this));
				} catch (Exception e) {
					Log.e("QYRecordClient",
							"Exception: " + Log.getStackTraceString(e));
				}
			} else {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * The default camera is chosen only while cameraId < 0: front when defaultFront is set and the
	 * camera exists, otherwise back, in which case defaultFront is cleared.
	 */
	private void resumeStreaming() {
		paused = false;
		previewActive = false;
		if (!(hardwareError || cameraDisabled)) {
			if (cameraId < 0) {
				if (defaultFront) {
					cameraId = CameraManager.getInstance().getFrontCameraId();
					if (cameraId < 0) {
						cameraId = CameraManager.getInstance().getBackCameraId();
						defaultFront = false;
					}
				} else {
					cameraId = CameraManager.getInstance().getBackCameraId();
				}
			}
			CameraSharedData.cameraId = cameraId;

			if (setupHandler != null) {
				// Removing before sending leaves at most one pending message 100.
				setupHandler.removeMessages(100);
				setupHandler.sendEmptyMessage(100);
			}
			restoreFlash();
		}
	}

	final void pauseStreaming() {
		// paused is set first, so openCamera ignores switches that arrive meanwhile. Event codes
		// 1, 2 and 4 to 10 are dropped, but a pending 11 can still report the first frame.
		paused = true;
		clearPendingTasks();
		if (cameraDevice != null && state != 0) {
			cameraDevice.pausePreview();
		}
		stopPreview();
		releaseCamera();
		eventHandler.removeMessages(1);
		eventHandler.removeMessages(2);
		eventHandler.removeMessages(4);
		eventHandler.removeMessages(5);
		eventHandler.removeMessages(6);
		eventHandler.removeMessages(7);
		eventHandler.removeMessages(8);
		eventHandler.removeMessages(9);
		eventHandler.removeMessages(10);
	}

	/**
	 * Drops everything queued for setupHandler, then sets state 1, so in pauseStreaming the
	 * following pausePreview and stopPreview calls reach the device.
	 */
	private void clearPendingTasks() {
		if (setupHandler != null) {
			setupHandler.removeCallbacksAndMessages(null);
			setState(1);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady.open();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the preview is stopped; the camera stays open.
		stopPreview();
	}

	@Override
	public boolean isTorchSupported() {
		boolean isSupport = false;
		if (cameraParameters != null) {
			List<String> modes = cameraParameters
					.getSupportedFlashModes();
			if ((modes != null) && (modes.size() != 0)) {
				if (modes.contains("torch")) {
					isSupport = true;
				}
			}
		}
		return isSupport;
	}

	@Override
	public CameraBridge getCameraBridge() {
		return cameraDevice;
	}

	@Override
	public boolean toggleTorch(boolean torchOn) {
		flashOn = false;
		if (cameraParameters != null) {
			List<String> modes = cameraParameters
					.getSupportedFlashModes();
			if ((modes == null) || (modes.size() == 0)) {
				return false;
			}
			if ((torchOn) && (modes.contains("torch"))) {
				cameraParameters.setFlashMode("torch");
			} else {
				if ((torchOn) || (!modes.contains("off"))) {
					return false;
				}
				cameraParameters.setFlashMode("off");
			}
			applyPreviewFlags(0);
			flashOn = torchOn;
			return true;
		}
		return false;
	}

	@Override
	public void setImageFilterAt(KSYImageFilter filter, int stage) {
		filterManager.setFilterAt(filter, stage);
	}

	@Override
	public void setImageFilter(KSYImageFilter filter) {
		filterManager.setFilter(filter);
	}

	@Override
	public void setFilterType(int filterId) {
		effectEnabled = (filterId == 19);
		if (effectEnabled) {
			filterManager.setFilterType(filterId);
		} else {
			filterManager.setFilterType(0);
		}
		if (streamer != null) {
			streamer.setFilterEnabled(effectEnabled);
		}
	}

	@Override
	public void setAutoAdjustBitrate(boolean isAuto) {
		if (streamer != null) {
			streamer.setAutoAdjustBitrate(isAuto);
		}

	}

	@Override
	public KSYStreamerConfig getConfig() {
		return config;
	}

	@Override
	public void setFrontCameraMirror(boolean flip) {
		if (config != null) {
			config.setFrontCameraMirror(flip);
		}
	}

	@Override
	public boolean isStreaming() {
		return streamer != null && streamer.isStreaming();
	}

	@Override
	public String getServerIp() {
		return streamer != null ? streamer.getServerIp() : null;
	}

	@Override
	public void setMinBitrate(int bitRate) {
		if (streamer != null) {
			streamer.setMinBitrate(bitRate);
		}
	}

	@Override
	public void setInitialBitrate(int bitRate) {
		if (streamer != null) {
			streamer.setInitialBitrate(bitRate);
		}
	}

	@Override
	public void setMaxBitrate(int bitRate) {
		// Unlike the minimum and initial rates, this is cached for later streamers.
		maxBitrate = bitRate;
		if (streamer != null) {
			streamer.setMaxBitrate(bitRate);
		}
	}

	@Override
	public void setZoom(int cameraZoomFactor) {
		if (streamer != null) {
			streamer.setZoom(cameraZoomFactor);
		}
	}

	@Override
	public boolean isAudioFilePlaying() {
		return streamer != null && streamer.isAudioFilePlaying();
	}

	@Override
	public void setFirstFrameNotify(boolean notify) {
		firstFrame = notify;
	}

	@Override
	public int getUploadedKBytes() {
		return streamer != null ? streamer.getUploadedKBytes() : 0;
	}

	@Override
	public long getStreamDuration() {
		return streamer != null ? streamer.getStreamDuration() : 0;
	}

	@Override
	public int getDroppedFrameCount() {
		return streamer != null ? streamer.getDroppedFrameCount() : 0;
	}

	@Override
	public int getCurrentBitrate() {
		return streamer != null ? streamer.getCurrentBitrate() : 0;
	}

	@Override
	public int getEncodedFrameCount() {
		return streamer != null ? streamer.getEncodedFrameCount() : 0;
	}

	@Override
	public float getCurrentFps() {
		return streamer != null ? streamer.getCurrentFps() : 0;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (previewFrameListener != null) {
			previewFrameListener.onPreviewFrame(data,
					CameraSharedData.previewWidth,
					CameraSharedData.previewHeight, recording);
		}
		if (streamer != null) {
			streamer.onPreviewFrame(data, camera);
		}
		if (cameraDevice != null) {
			cameraDevice.addCallbackBuffer(data);
		}
		if (firstFrame) {
			// Posted to eventHandler so the status is reported on that handler's thread.
			eventHandler.obtainMessage(11).sendToTarget();
			firstFrame = false;
		}
	}

	@Override
	public void setUseDummyAudio(boolean useDummyAudio) {
		if (streamer != null) {
			streamer.setUseDummyAudio(useDummyAudio);
		}
	}

	@Override
	public void setOnNoiseSuppressionListener(OnNoiseSuppressionListener listener) {
		noiseSuppressionListener = listener;
	}

	@Override
	public void setOnPreviewFrameListener(OnPreviewFrameListener listener) {
		previewFrameListener = listener;
	}

	@Override
	public void setUrl(String url) {
		config.setUrl(url);
	}

	@Override
	public void setImageOverlay(String assetPath, float x, float y, float width,
			float height, float rotate) {
		overlayPath = assetPath;
		overlayX = x;
		overlayY = y;
		overlayWidth = width;
		overlayHeight = height;
		overlayAlpha = rotate;
		if (streamer != null) {
			streamer.setImageOverlay(assetPath, x, y, width, height, rotate);
		}
		if (preview.getOverlayRenderer() != null) {
			preview.getOverlayRenderer()
					.setImageOverlay(assetPath, x, y, width, height, rotate);
		}
	}

	@Override
	public void setBitmapOverlay(Bitmap background, float x, float y, float width, float height) {
		if (streamer != null) {
			streamer.setBitmapOverlay(background, x, y, width, height);
		}
		if (preview.getOverlayRenderer() != null) {
			preview.getOverlayRenderer().setBitmapOverlay(background, x, y, width,
					height);
		}
	}

	@Override
	public void setLogEnabled(boolean log) {
		if (streamer != null) {
			streamer.setLogEnabled(log);
		}
	}

	@Override
	public void setAudioEnabled(boolean enabled) {
		if (streamer != null) {
			streamer.setAudioEnabled(enabled);
		}
	}

	@Override
	public OnStatusListener getOnStatusListener() {
		return statusListener;
	}

	@Override
	public void setOnStatusListener(OnStatusListener listener) {
		statusListener = listener;
	}

	@Override
	public void setConfig(KSYStreamerConfig c) {
		config = c;
		if (config.getDefaultFront()) {
			defaultFront = true;
		} else {
			defaultFront = false;
		}
		CameraSharedData.isFrontCamera = config.getDefaultFront();
	}

	@Override
	public void pauseAudioFile() {
		if (streamer != null) {
			streamer.pauseAudioFile();
		}
	}

	@Override
	public void resumeAudioFile() {
		if (streamer != null) {
			streamer.resumeAudioFile();
		}
	}

	@Override
	public boolean playAudioFile(String path, OnProgressListener listener, boolean withEffect) {
		if (streamer != null) {
			return streamer.playAudioFile(path, listener, withEffect);
		} else {
			return false;
		}

	}

	@Override
	public void switchCamera() {
		if (setupHandler != null) {
			setupHandler.obtainMessage(5).sendToTarget();
		}
	}

	public void submitPreviewSetup() {
		executor.submit(new PreviewSetupTask(this));
	}

	/**
	 * Opens the camera chosen by cameraId, then blocks the calling thread until a surface exists
	 * before applying every parameter flag and starting the preview. Hardware errors and any other
	 * exception post 9, while a disabled camera posts 10.
	 */
	void initCamera() {
		try {
			cameraDevice = CameraOpener.open(context, cameraId);
			startSetupTask();
			cameraParameters = cameraDevice.getParameters();
			surfaceReady.block();
			applyPreviewFlags(-1);
			eventHandler.sendEmptyMessage(7);
			setupPreview();
			// Message 8 marks the preview state and sizes the view; message 4 then corrects the
			// orientation if the screen rotated meanwhile.
			eventHandler.sendEmptyMessage(8);
			eventHandler.sendEmptyMessage(4);
			return;
		} catch (CameraHardwareException e) {
			eventHandler.sendEmptyMessage(9);
			return;
		} catch (CameraDisabledException e) {
			eventHandler.sendEmptyMessage(10);
			return;
		} catch (Exception e) {
			eventHandler.sendEmptyMessage(9);
			return;
		}
	}
}
