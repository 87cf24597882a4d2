// Stand-in for the streaming kit's CameraDisabledException: the camera is disabled by the device's
// policy.
package com.ralviria.recordlib.service.streamer.camera;

public class CameraDisabledException extends Exception {

	public CameraDisabledException(String message) {
		super(message);
	}
}
