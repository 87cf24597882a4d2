// Stand-in for the streaming kit's CameraHardwareException: the camera could not be opened (no such
// camera, or it is in use).
package com.ralviria.recordlib.service.streamer.camera;

public class CameraHardwareException extends Exception {

	public CameraHardwareException(String message) {
		super(message);
	}
}
