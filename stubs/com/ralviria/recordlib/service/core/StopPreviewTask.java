// Stand-in for the streaming kit's StopPreviewTask: on pause, RecordClient stops the preview and hands
// the camera back; the Streamer takes no frames until resumed.
package com.ralviria.recordlib.service.core;

public class StopPreviewTask implements Runnable {

	private final RecordClient client;

	public StopPreviewTask(RecordClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		client.pauseStreaming();
		if (client.streamer != null) {
			client.streamer.onPause();
		}
	}
}
