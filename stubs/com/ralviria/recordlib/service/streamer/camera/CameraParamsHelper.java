// Stand-in for the streaming kit's CameraParamsHelper: picks focus, white balance and antibanding
// modes from what the camera lists.
package com.ralviria.recordlib.service.streamer.camera;

import android.hardware.Camera;

import java.util.List;

public class CameraParamsHelper {

	// The focus mode last applied; RecordClient runs autofocus only for "auto".
	public static volatile String focusMode;

	private CameraParamsHelper() {
	}

	/** Continuous video focus when listed, else auto focus when listed; otherwise unchanged. */
	public static void applyFocusMode(Camera.Parameters parameters) {
		if (parameters == null) {
			return;
		}
		List<String> modes = parameters.getSupportedFocusModes();
		if (modes != null) {
			if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			} else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
		}
		focusMode = parameters.getFocusMode();
	}

	public static void applyWhiteBalance(Camera.Parameters parameters) {
		if (parameters == null) {
			return;
		}
		List<String> modes = parameters.getSupportedWhiteBalance();
		if (modes != null && modes.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
			parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
		}
	}

	public static void applyAntibanding(Camera.Parameters parameters) {
		if (parameters == null) {
			return;
		}
		List<String> modes = parameters.getSupportedAntibanding();
		if (modes != null && modes.contains(Camera.Parameters.ANTIBANDING_AUTO)) {
			parameters.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
		}
	}
}
