// Stand-in for the streaming kit's StartStreamTask: starts RecordClient's new Streamer on the executor;
// the client is recording once the stream starts.
package com.ralviria.recordlib.service.core;

import com.ralviria.recordlib.service.streamer.Streamer;

public class StartStreamTask implements Runnable {

	private final RecordClient client;

	public StartStreamTask(RecordClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		Streamer streamer = client.streamer;
		if (streamer != null) {
			client.recording = streamer.start();
		}
	}
}
