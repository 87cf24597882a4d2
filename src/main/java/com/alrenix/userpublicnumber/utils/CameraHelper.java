/*
 * Wraps the legacy android.hardware.Camera API to count, open and describe cameras. It also
 * converts the display rotation plus a camera's mount angle into the clockwise preview rotation,
 * calling getCameraInfo itself so callers pass only the activity and camera id.
 */
package com.alrenix.userpublicnumber.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * 相机：打开、数量、信息与预览方向
 */
public class CameraHelper {

	/**
	 * 相机信息：朝向（前置或后置）与安装角度
	 */
	public static class CameraInfo2 {
		public int facing;
		public int orientation;
	}

	public int getNumberOfCameras() {
		return Camera.getNumberOfCameras();
	}

	public Camera openCamera(int id) {
		return Camera.open(id);
	}

	public void getCameraInfo(int cameraId, CameraInfo2 cameraInfo) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		cameraInfo.facing = info.facing;
		cameraInfo.orientation = info.orientation;
	}

	/**
	 * @return 预览需要旋转的角度，使画面与屏幕方向一致（前置相机已计入镜像）
	 */
	public int getCameraDisplayOrientation(Activity activity, int cameraId) {
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}
		CameraInfo2 info = new CameraInfo2();
		getCameraInfo(cameraId, info);
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front camera: add the angles, then subtract from 360 to cancel the mirror, e.g.
			// mount 270 at display 0 gives 270, then 90.
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;
		} else {
			// Back camera: adding 360 keeps the difference non-negative, e.g. mount 90 at display
			// 270 gives 180.
			result = (info.orientation - degrees + 360) % 360;
		}
		return result;
	}
}
