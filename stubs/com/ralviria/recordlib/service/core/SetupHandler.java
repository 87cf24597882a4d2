// Stand-in for the streaming kit's SetupHandler: runs RecordClient's camera setup on the setup thread.
// Message 100 opens and sets up the camera (initCamera); message 5 switches to the other camera
// (openCamera).
package com.ralviria.recordlib.service.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SetupHandler extends Handler {

	static final int MSG_SETUP_CAMERA = 100;
	static final int MSG_SWITCH_CAMERA = 5;

	private final RecordClient client;

	public SetupHandler(RecordClient client, Looper looper) {
		super(looper);
		this.client = client;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SETUP_CAMERA:
			client.initCamera();
			break;
		case MSG_SWITCH_CAMERA:
			client.openCamera();
			break;
		default:
			break;
		}
	}
}
