// Stand-in for the streaming kit's CameraSharedData: the camera and display figures that RecordClient
// records for the renderer and the streamer.
package com.ralviria.recordlib.service.streamer.camera;

public class CameraSharedData {

	public static volatile boolean isFrontCamera;
	public static volatile int cameraId = -1;
	public static volatile int previewDegrees;
	public static volatile int displayOrientationForCamera;
	public static volatile int previewWidth;
	public static volatile int previewHeight;
	public static volatile int displayWidth;
	public static volatile int displayHeight;
}
