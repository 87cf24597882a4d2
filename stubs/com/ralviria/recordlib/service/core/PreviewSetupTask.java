// Stand-in for the streaming kit's PreviewSetupTask: queued on RecordClient's executor when a camera
// has been opened; marks the preview active for that camera.
package com.ralviria.recordlib.service.core;

public class PreviewSetupTask implements Runnable {

	private final RecordClient client;

	public PreviewSetupTask(RecordClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		client.previewActive = client.cameraDevice != null;
	}
}
