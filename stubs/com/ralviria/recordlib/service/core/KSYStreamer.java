// Stand-in for the streaming kit's KSYStreamer: the app's entry to capture and streaming. It drives a
// RecordClient (the project's own) over the stand-in camera and Streamer, and adds the calls the client
// lacks: stopping the stream, music mix stop, reverb, URL update, log listener.
package com.ralviria.recordlib.service.core;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.ralviria.recordlib.service.stats.OnLogEventListener;
import com.ralviria.recordlib.service.streamer.OnPreviewFrameListener;
import com.ralviria.recordlib.service.streamer.OnStatusListener;
import com.ralviria.recordlib.service.streamer.Streamer;
import com.ralviria.recordlib.service.util.audio.OnNoiseSuppressionListener;

public class KSYStreamer {

	private final RecordClient client;
	private OnLogEventListener logListener;
	private boolean debugLog;
	private boolean reverbEnabled;
	private int reverbLevel;
	private long lastStopTime;

	public KSYStreamer(Context context) {
		client = new RecordClient(context);
	}

	public void setConfig(KSYStreamerConfig config) {
		client.setConfig(config);
	}

	public void setDisplayPreview(GLSurfaceView view) {
		client.setDisplayPreview(view);
	}

	public void setOnStatusListener(OnStatusListener listener) {
		client.setOnStatusListener(listener);
	}

	public void setOnLogListener(OnLogEventListener listener) {
		logListener = listener;
		Streamer streamer = client.streamer;
		if (streamer != null) {
			streamer.setOnLogEventListener(listener);
		}
	}

	public void setOnNoiseSuppressionListener(OnNoiseSuppressionListener listener) {
		client.setOnNoiseSuppressionListener(listener);
	}

	public void setOnPreviewFrameListener(OnPreviewFrameListener listener) {
		client.setOnPreviewFrameListener(listener);
	}

	public void enableDebugLog(boolean enable) {
		debugLog = enable;
		client.setLogEnabled(enable);
	}

	/** 19 turns the beauty filter on; any other value turns it off. */
	public void setBeautyFilter(int filterId) {
		client.setFilterType(filterId);
	}

	/** Whether status 1000 (init done) is reported when the first preview frame arrives. */
	public void setInitDoneCallbackEnable(boolean enable) {
		client.setFirstFrameNotify(enable);
	}

	public void onResume() {
		client.onResume();
	}

	public void onPause() {
		client.onPause();
	}

	public void onDestroy() {
		client.onDestroy();
	}

	public void switchCamera() {
		client.switchCamera();
	}

	public boolean toggleTorch(boolean open) {
		return client.toggleTorch(open);
	}

	/**
	 * Starts a new stream; false when called again within a second, or when already streaming (then
	 * the stream is reconnected instead).
	 */
	public boolean startStream() {
		if (!client.startStream()) {
			return false;
		}
		Streamer streamer = client.streamer;
		if (streamer != null) {
			streamer.setOnLogEventListener(logListener);
			streamer.setLogEnabled(debugLog);
			streamer.setEnableReverb(reverbEnabled);
			streamer.setReverbLevel(reverbLevel);
		}
		return true;
	}

	public boolean stopStream() {
		return stopStream(false);
	}

	/**
	 * Stops the stream after the client's queued work. Without force, false when called again within a
	 * second; false when no stream was started.
	 */
	public boolean stopStream(boolean force) {
		long now = System.currentTimeMillis();
		if (!force && now - lastStopTime < 1000) {
			return false;
		}
		final Streamer streamer = client.streamer;
		if (streamer == null) {
			return false;
		}
		lastStopTime = now;
		Runnable stop = new Runnable() {
			@Override
			public void run() {
				streamer.stop();
				client.recording = false;
			}
		};
		try {
			client.executor.submit(stop);
		} catch (Exception e) {
			// the client is released: stop here
			stop.run();
		}
		return true;
	}

	public void stopMixMusic() {
		Streamer streamer = client.streamer;
		if (streamer != null) {
			streamer.stopAudioFile();
		}
	}

	public void setEnableReverb(boolean enable) {
		reverbEnabled = enable;
		Streamer streamer = client.streamer;
		if (streamer != null) {
			streamer.setEnableReverb(enable);
		}
	}

	public void setReverbLevel(int level) {
		reverbLevel = level;
		Streamer streamer = client.streamer;
		if (streamer != null) {
			streamer.setReverbLevel(level);
		}
	}

	/** The URL the next start or reconnect pushes to. */
	public void updateUrl(String url) {
		client.setUrl(url);
	}
}
