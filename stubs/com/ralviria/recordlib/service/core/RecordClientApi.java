// Stand-in for the streaming kit's RecordClientApi: the calls of the capture-and-stream client that
// RecordClient (the project's own) implements.
package com.ralviria.recordlib.service.core;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.ralviria.recordlib.service.hardware.ksyfilter.KSYImageFilter;
import com.ralviria.recordlib.service.streamer.OnPreviewFrameListener;
import com.ralviria.recordlib.service.streamer.OnStatusListener;
import com.ralviria.recordlib.service.util.CameraBridge;
import com.ralviria.recordlib.service.util.audio.OnNoiseSuppressionListener;
import com.ralviria.recordlib.service.util.audio.OnProgressListener;

public interface RecordClientApi {

	void setConfig(KSYStreamerConfig config);

	KSYStreamerConfig getConfig();

	void setDisplayPreview(GLSurfaceView glView);

	void onPause();

	void onResume();

	void onDestroy();

	boolean startStream();

	boolean reconnect(boolean isForce);

	boolean isStreaming();

	void setUrl(String url);

	String getServerIp();

	void switchCamera();

	boolean isTorchSupported();

	boolean toggleTorch(boolean torchOn);

	CameraBridge getCameraBridge();

	void setFrontCameraMirror(boolean flip);

	void setZoom(int cameraZoomFactor);

	void setImageFilterAt(KSYImageFilter filter, int stage);

	void setImageFilter(KSYImageFilter filter);

	void setFilterType(int filterId);

	void setAutoAdjustBitrate(boolean isAuto);

	void setMinBitrate(int bitRate);

	void setInitialBitrate(int bitRate);

	void setMaxBitrate(int bitRate);

	int getUploadedKBytes();

	long getStreamDuration();

	int getDroppedFrameCount();

	int getCurrentBitrate();

	int getEncodedFrameCount();

	float getCurrentFps();

	void setFirstFrameNotify(boolean notify);

	void setUseDummyAudio(boolean useDummyAudio);

	void setAudioEnabled(boolean enabled);

	boolean isAudioFilePlaying();

	boolean playAudioFile(String path, OnProgressListener listener, boolean withEffect);

	void pauseAudioFile();

	void resumeAudioFile();

	void setImageOverlay(String assetPath, float x, float y, float width, float height,
			float rotate);

	void setBitmapOverlay(Bitmap background, float x, float y, float width, float height);

	void setLogEnabled(boolean log);

	void setOnNoiseSuppressionListener(OnNoiseSuppressionListener listener);

	void setOnPreviewFrameListener(OnPreviewFrameListener listener);

	OnStatusListener getOnStatusListener();

	void setOnStatusListener(OnStatusListener listener);
}
