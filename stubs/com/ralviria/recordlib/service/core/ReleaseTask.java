// Stand-in for the streaming kit's ReleaseTask: on destroy, RecordClient stops the stream, hands the
// camera back, and its executor takes no more work.
package com.ralviria.recordlib.service.core;

public class ReleaseTask implements Runnable {

	private final RecordClient client;

	public ReleaseTask(RecordClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		if (client.streamer != null) {
			client.streamer.stop();
		}
		client.recording = false;
		client.pauseStreaming();
		client.executor.shutdown();
	}
}
