// Stand-in for the streaming kit's OnProgressListener: progress, end and errors of a music file mixed
// into the stream.
package com.ralviria.recordlib.service.util.audio;

public interface OnProgressListener {

	void onMusicProgress(long currentTime, long durationMsec);

	void onMusicStopped();

	void onMusicError(int err);
}
