// Stand-in for the streaming kit's KSYStreamerConfig and its Builder: the settings of one live stream
// (push URL, frame rate, bitrates, resolution, encoder, audio, camera options).
package com.ralviria.recordlib.service.core;

public class KSYStreamerConfig {

	public enum ENCODE_METHOD {
		SOFTWARE, HARDWARE
	}

	private volatile String url;
	private final int frameRate;
	private final int maxAverageVideoBitrate;
	private final int minAverageVideoBitrate;
	private final int initAverageVideoBitrate;
	private final int audioBitrate;
	private final int videoResolution;
	private final ENCODE_METHOD encodeMethod;
	private final int sampleAudioRateInHz;
	private final boolean enableStreamStatModule;
	private final boolean defaultLandscape;
	private final boolean muteAudio;
	private volatile boolean frontCameraMirror;
	private final boolean manualFocus;
	// The app has no setting for it: streams start on the back camera.
	private final boolean defaultFront = false;

	private KSYStreamerConfig(Builder b) {
		url = b.url;
		frameRate = b.frameRate;
		maxAverageVideoBitrate = b.maxAverageVideoBitrate;
		minAverageVideoBitrate = b.minAverageVideoBitrate;
		initAverageVideoBitrate = b.initAverageVideoBitrate;
		audioBitrate = b.audioBitrate;
		videoResolution = b.videoResolution;
		encodeMethod = b.encodeMethod;
		sampleAudioRateInHz = b.sampleAudioRateInHz;
		enableStreamStatModule = b.enableStreamStatModule;
		defaultLandscape = b.defaultLandscape;
		muteAudio = b.muteAudio;
		frontCameraMirror = b.frontCameraMirror;
		manualFocus = b.manualFocus;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public int getMaxAverageVideoBitrate() {
		return maxAverageVideoBitrate;
	}

	public int getMinAverageVideoBitrate() {
		return minAverageVideoBitrate;
	}

	public int getInitAverageVideoBitrate() {
		return initAverageVideoBitrate;
	}

	public int getVideoResolution() {
		return videoResolution;
	}

	public boolean getDefaultFront() {
		return defaultFront;
	}

	public void setFrontCameraMirror(boolean mirror) {
		frontCameraMirror = mirror;
	}

	public static class Builder {

		private String url;
		private int frameRate = 15;
		private int maxAverageVideoBitrate;
		private int minAverageVideoBitrate;
		private int initAverageVideoBitrate;
		private int audioBitrate;
		private int videoResolution;
		private ENCODE_METHOD encodeMethod = ENCODE_METHOD.SOFTWARE;
		private int sampleAudioRateInHz = 44100;
		private boolean enableStreamStatModule;
		private boolean defaultLandscape;
		private boolean muteAudio;
		private boolean frontCameraMirror;
		private boolean manualFocus;

		public Builder setmUrl(String url) {
			this.url = url;
			return this;
		}

		public Builder setFrameRate(int frameRate) {
			this.frameRate = frameRate;
			return this;
		}

		public Builder setMaxAverageVideoBitrate(int bitrate) {
			maxAverageVideoBitrate = bitrate;
			return this;
		}

		public Builder setMinAverageVideoBitrate(int bitrate) {
			minAverageVideoBitrate = bitrate;
			return this;
		}

		public Builder setInitAverageVideoBitrate(int bitrate) {
			initAverageVideoBitrate = bitrate;
			return this;
		}

		public Builder setAudioBitrate(int bitrate) {
			audioBitrate = bitrate;
			return this;
		}

		public Builder setVideoResolution(int resolution) {
			videoResolution = resolution;
			return this;
		}

		public Builder setEncodeMethod(ENCODE_METHOD method) {
			encodeMethod = method;
			return this;
		}

		public Builder setSampleAudioRateInHz(int rate) {
			sampleAudioRateInHz = rate;
			return this;
		}

		public Builder setEnableStreamStatModule(boolean enable) {
			enableStreamStatModule = enable;
			return this;
		}

		public Builder setDefaultLandscape(boolean landscape) {
			defaultLandscape = landscape;
			return this;
		}

		public Builder setMuteAudio(boolean mute) {
			muteAudio = mute;
			return this;
		}

		public Builder setFrontCameraMirror(boolean mirror) {
			frontCameraMirror = mirror;
			return this;
		}

		public Builder setManualFocus(boolean manual) {
			manualFocus = manual;
			return this;
		}

		public KSYStreamerConfig build() {
			return new KSYStreamerConfig(this);
		}
	}
}
