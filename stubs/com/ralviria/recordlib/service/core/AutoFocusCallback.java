// Stand-in for the streaming kit's AutoFocusCallback: the camera's autofocus result for RecordClient.
// The result needs no action: the preview keeps running either way.
package com.ralviria.recordlib.service.core;

import android.hardware.Camera;

public class AutoFocusCallback implements Camera.AutoFocusCallback {

	private final RecordClient client;

	public AutoFocusCallback(RecordClient client) {
		this.client = client;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
	}
}
