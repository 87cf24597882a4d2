// Stand-in for the streaming kit's CameraOpener: opens a camera of the stand-in CameraManager and picks
// the preview fps range and size that RecordClient asks for.
package com.ralviria.recordlib.service.streamer.camera;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import com.ralviria.recordlib.service.streamer.camera.device.CameraDevice;

import java.util.List;

public class CameraOpener {

	// Set by RecordClient when the camera lists an 864x480 preview size.
	public static volatile boolean has864x480 = false;

	private CameraOpener() {
	}

	/** The display's rotation from its natural orientation, in degrees (0, 90, 180 or 270). */
	public static int getDisplayRotation(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			return 0;
		}
		switch (wm.getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		default:
			return 0;
		}
	}

	public static CameraDevice open(Context context, int cameraId)
			throws CameraHardwareException, CameraDisabledException {
		DevicePolicyManager dpm = (DevicePolicyManager) context
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		if (dpm != null && dpm.getCameraDisabled(null)) {
			throw new CameraDisabledException("camera disabled by device policy");
		}
		return CameraManager.getInstance().open(cameraId);
	}

	/**
	 * The range with the highest top rate; of those, the one with the lowest bottom rate. Null for no
	 * ranges.
	 */
	public static int[] chooseFpsRange(List<int[]> ranges) {
		if (ranges == null) {
			return null;
		}
		int[] best = null;
		for (int[] range : ranges) {
			if (range == null || range.length < 2) {
				continue;
			}
			if (best == null || range[1] > best[1]
					|| (range[1] == best[1] && range[0] < best[0])) {
				best = range;
			}
		}
		return best;
	}

	/**
	 * The listed size for the resolution setting (0: 640x480, 1: 864x480, 2 and 3: 1280x720); when it
	 * is not listed, the listed size nearest in pixel count. Null for no sizes.
	 */
	public static Camera.Size choosePreviewSize(Context context, List<Camera.Size> sizes,
			int resolution) {
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		int width;
		int height;
		if (resolution == 2 || resolution == 3) {
			width = 1280;
			height = 720;
		} else if (resolution == 1) {
			width = 864;
			height = 480;
		} else {
			width = 640;
			height = 480;
		}
		Camera.Size best = null;
		long bestDiff = Long.MAX_VALUE;
		for (Camera.Size size : sizes) {
			if (size.width == width && size.height == height) {
				return size;
			}
			long diff = Math.abs((long) size.width * size.height - (long) width * height);
			if (diff < bestDiff) {
				bestDiff = diff;
				best = size;
			}
		}
		return best;
	}

	/** Preview frames as NV21, the layout RecordClient sizes its buffers for. */
	public static void applyDefaultParameters(Camera.Parameters parameters) {
		if (parameters == null) {
			return;
		}
		parameters.setPreviewFormat(ImageFormat.NV21);
	}
}
