// Stand-in for the streaming kit's Streamer (an encoder and network device): one push of the camera
// preview to the config's URL. It keeps the stream's state (streaming, paused, bitrates, counters,
// overlay, music file) and reports to RecordClient's status listener on the main thread: 0 when the
// stream starts, STATUS_CONNECT_FAILED when there is no URL to push to. It encodes nothing and opens no
// connection: frames handed to it while streaming are only counted.
package com.ralviria.recordlib.service.streamer;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ralviria.recordlib.service.core.KSYStreamerConfig;
import com.ralviria.recordlib.service.core.RecordClient;
import com.ralviria.recordlib.service.stats.OnLogEventListener;
import com.ralviria.recordlib.service.streamer.camera.CameraSharedData;
import com.ralviria.recordlib.service.util.audio.OnNoiseSuppressionListener;
import com.ralviria.recordlib.service.util.audio.OnProgressListener;

import java.io.File;
import java.lang.ref.WeakReference;

public class Streamer {

	private static final int STATUS_STREAM_STARTED = 0;
	private static final int STATUS_CONNECT_FAILED = -1006;
	private static final int MUSIC_ERROR_FILE = -1;

	private final CameraSharedData sharedData;
	private final KSYStreamerConfig config;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private WeakReference<RecordClient> clientReference;
	private OnNoiseSuppressionListener noiseSuppressionListener;
	private OnLogEventListener logEventListener;
	private boolean logEnabled;

	private volatile boolean streaming;
	private volatile boolean paused;
	private long startTime;
	private long stopTime;
	private int encodedFrames;
	private int droppedFrames;

	private int minBitrate;
	private int initialBitrate;
	private int maxBitrate;
	private boolean autoAdjustBitrate;
	private int displayWidth;
	private int displayHeight;
	private boolean frontCamera;
	private boolean filterEnabled;
	private int zoom;
	private boolean audioEnabled = true;
	private boolean useDummyAudio;
	private boolean reverbEnabled;
	private int reverbLevel;

	private String overlayPath;
	private Bitmap overlayBitmap;
	private float[] overlayPlace;

	private String audioFilePath;
	private OnProgressListener audioFileListener;
	private boolean audioFilePlaying;
	private boolean audioFilePaused;

	public Streamer(CameraSharedData sharedData, KSYStreamerConfig config) {
		this.sharedData = sharedData;
		this.config = config;
		minBitrate = config.getMinAverageVideoBitrate();
		initialBitrate = config.getInitAverageVideoBitrate();
		maxBitrate = config.getMaxAverageVideoBitrate();
	}

	public void setClientReference(WeakReference<RecordClient> reference) {
		clientReference = reference;
	}

	/**
	 * Starts pushing to the config's URL. False, with STATUS_CONNECT_FAILED reported, when there is
	 * no URL.
	 */
	public synchronized boolean start() {
		if (streaming) {
			return true;
		}
		String url = config.getUrl();
		if (TextUtils.isEmpty(url)) {
			log("connect failed: no url");
			postStatus(STATUS_CONNECT_FAILED, "connect failed: no url");
			return false;
		}
		streaming = true;
		paused = false;
		startTime = SystemClock.elapsedRealtime();
		encodedFrames = 0;
		droppedFrames = 0;
		log("stream started: " + url);
		postStatus(STATUS_STREAM_STARTED, "start stream succ");
		return true;
	}

	public synchronized void stop() {
		if (!streaming) {
			return;
		}
		streaming = false;
		stopTime = SystemClock.elapsedRealtime();
		stopAudioFile();
		log("stream stopped");
	}

	/** Drops the connection and pushes again to the config's (maybe updated) URL. */
	public synchronized boolean reconnect() {
		stop();
		return start();
	}

	private void postStatus(final int what, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				RecordClient client = clientReference != null ? clientReference.get() : null;
				OnStatusListener listener = client != null ? client.getOnStatusListener() : null;
				if (listener != null) {
					listener.onStatus(what, 0, 0, msg);
				}
			}
		});
	}

	private void log(String line) {
		if (logEnabled && logEventListener != null) {
			logEventListener.onLogEvent(new StringBuffer(line));
		}
	}

	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!streaming) {
			return;
		}
		if (paused || data == null) {
			droppedFrames++;
		} else {
			encodedFrames++;
		}
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}

	public boolean isStreaming() {
		return streaming;
	}

	/** No connection is made, so there is no server address. */
	public String getServerIp() {
		return null;
	}

	/** Nothing is sent. */
	public int getUploadedKBytes() {
		return 0;
	}

	public synchronized long getStreamDuration() {
		if (startTime == 0) {
			return 0;
		}
		return (streaming ? SystemClock.elapsedRealtime() : stopTime) - startTime;
	}

	public int getDroppedFrameCount() {
		return droppedFrames;
	}

	public int getEncodedFrameCount() {
		return encodedFrames;
	}

	public float getCurrentFps() {
		long duration = getStreamDuration();
		return duration > 0 ? encodedFrames * 1000f / duration : 0;
	}

	/** The initial bitrate within the min and max set, while streaming. */
	public int getCurrentBitrate() {
		if (!streaming) {
			return 0;
		}
		int bitrate = initialBitrate;
		if (maxBitrate > 0 && bitrate > maxBitrate) {
			bitrate = maxBitrate;
		}
		if (bitrate < minBitrate) {
			bitrate = minBitrate;
		}
		return bitrate;
	}

	public void setMinBitrate(int bitrate) {
		minBitrate = bitrate;
	}

	public void setInitialBitrate(int bitrate) {
		initialBitrate = bitrate;
	}

	public void setMaxBitrate(int bitrate) {
		maxBitrate = bitrate;
	}

	public void setAutoAdjustBitrate(boolean auto) {
		autoAdjustBitrate = auto;
	}

	public void setDisplaySize(int width, int height) {
		displayWidth = width;
		displayHeight = height;
	}

	public void setFrontCamera(boolean front) {
		frontCamera = front;
	}

	public void onCameraSwitched(boolean front) {
		frontCamera = front;
	}

	public void setFilterEnabled(boolean enabled) {
		filterEnabled = enabled;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public void setOnNoiseSuppressionListener(OnNoiseSuppressionListener listener) {
		noiseSuppressionListener = listener;
	}

	public void setOnLogEventListener(OnLogEventListener listener) {
		logEventListener = listener;
	}

	public void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public void setAudioEnabled(boolean enabled) {
		audioEnabled = enabled;
	}

	public void setUseDummyAudio(boolean dummy) {
		useDummyAudio = dummy;
	}

	public void setEnableReverb(boolean enable) {
		reverbEnabled = enable;
	}

	public void setReverbLevel(int level) {
		reverbLevel = level;
	}

	public synchronized void setImageOverlay(String assetPath, float x, float y, float width,
			float height, float alpha) {
		overlayPath = assetPath;
		overlayBitmap = null;
		overlayPlace = new float[]{x, y, width, height, alpha};
	}

	public synchronized void setBitmapOverlay(Bitmap bitmap, float x, float y, float width,
			float height) {
		overlayPath = null;
		overlayBitmap = bitmap;
		overlayPlace = new float[]{x, y, width, height, 1f};
	}

	/**
	 * Mixes a music file into the stream (nothing is decoded). False, with onMusicError, when the
	 * file does not exist.
	 */
	public synchronized boolean playAudioFile(String path, final OnProgressListener listener,
			boolean withEffect) {
		if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
			if (listener != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onMusicError(MUSIC_ERROR_FILE);
					}
				});
			}
			return false;
		}
		stopAudioFile();
		audioFilePath = path;
		audioFileListener = listener;
		audioFilePlaying = true;
		audioFilePaused = false;
		return true;
	}

	public synchronized void pauseAudioFile() {
		if (audioFilePlaying) {
			audioFilePaused = true;
		}
	}

	public synchronized void resumeAudioFile() {
		audioFilePaused = false;
	}

	public synchronized boolean isAudioFilePlaying() {
		return audioFilePlaying && !audioFilePaused;
	}

	/** Ends the music file, if one plays, and tells its listener. */
	public synchronized void stopAudioFile() {
		if (!audioFilePlaying) {
			return;
		}
		audioFilePlaying = false;
		audioFilePaused = false;
		audioFilePath = null;
		final OnProgressListener listener = audioFileListener;
		audioFileListener = null;
		if (listener != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onMusicStopped();
				}
			});
		}
	}
}
