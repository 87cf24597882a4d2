// Stand-in for the streaming kit's CameraManager (a device): the phone's cameras, a back camera (id 0,
// sensor turned 90 degrees) and a front camera (id 1, sensor turned 270 degrees), of which one at a
// time can be open. No real camera is opened.
package com.ralviria.recordlib.service.streamer.camera;

import com.ralviria.recordlib.service.streamer.camera.device.CameraDevice;

public class CameraManager {

	private static final int BACK_CAMERA_ID = 0;
	private static final int FRONT_CAMERA_ID = 1;

	private static CameraManager instance;

	private CameraDevice openDevice;

	private CameraManager() {
	}

	public static synchronized CameraManager getInstance() {
		if (instance == null) {
			instance = new CameraManager();
		}
		return instance;
	}

	public int getBackCameraId() {
		return BACK_CAMERA_ID;
	}

	public int getFrontCameraId() {
		return FRONT_CAMERA_ID;
	}

	public boolean isFrontCamera(int cameraId) {
		return cameraId == FRONT_CAMERA_ID;
	}

	/** The angle the camera's sensor is turned from the display's natural orientation. */
	public int getSensorOrientation(int cameraId) {
		return isFrontCamera(cameraId) ? 270 : 90;
	}

	/**
	 * Opens one camera. Fails when there is no such camera or a camera is already open.
	 */
	public synchronized CameraDevice open(int cameraId) throws CameraHardwareException {
		if (cameraId != BACK_CAMERA_ID && cameraId != FRONT_CAMERA_ID) {
			throw new CameraHardwareException("no camera with id " + cameraId);
		}
		if (openDevice != null) {
			throw new CameraHardwareException("camera " + openDevice.getCameraId() + " is in use");
		}
		openDevice = new CameraDevice(cameraId, isFrontCamera(cameraId));
		return openDevice;
	}

	/** Hands the open camera back, if any. */
	public synchronized void releaseCamera() {
		if (openDevice != null) {
			openDevice.release();
			openDevice = null;
		}
	}
}
