// Stand-in for the streaming kit's OrientationHelper: the camera display orientation and the rotation
// of preview frames, from the display rotation and the stand-in camera's sensor orientation.
package com.ralviria.recordlib.service.hardware.orientation;

import com.ralviria.recordlib.service.streamer.camera.CameraManager;

public class OrientationHelper {

	private OrientationHelper() {
	}

	/**
	 * The angle to turn the camera preview so it shows upright at the given display rotation; the
	 * front camera's preview is mirrored, so its angle is counted the other way.
	 */
	public static int getDisplayOrientation(int displayRotation, int cameraId) {
		CameraManager cm = CameraManager.getInstance();
		int sensor = cm.getSensorOrientation(cameraId);
		if (cm.isFrontCamera(cameraId)) {
			int result = (sensor + displayRotation) % 360;
			return (360 - result) % 360;
		}
		return (sensor - displayRotation + 360) % 360;
	}

	/**
	 * The angle to turn the frames the camera delivers so they stand upright; for the front camera
	 * the mirrored display orientation is undone.
	 */
	public static int getPreviewDegrees(int displayOrientation, int cameraId) {
		if (CameraManager.getInstance().isFrontCamera(cameraId)) {
			return (360 - displayOrientation) % 360;
		}
		return displayOrientation;
	}
}
