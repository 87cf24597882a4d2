// Stand-in for the streaming kit's ReconnectTask: drops and re-opens the push of RecordClient's
// Streamer on the executor.
package com.ralviria.recordlib.service.core;

import com.ralviria.recordlib.service.streamer.Streamer;

public class ReconnectTask implements Runnable {

	private final RecordClient client;

	public ReconnectTask(RecordClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		Streamer streamer = client.streamer;
		if (streamer != null) {
			client.recording = streamer.reconnect();
		}
	}
}
