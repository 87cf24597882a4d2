// Stand-in for the streaming kit's OnPreviewFrameListener: sees each NV21 preview frame before it is
// streamed, and may change it in place.
package com.ralviria.recordlib.service.streamer;

public interface OnPreviewFrameListener {

	void onPreviewFrame(byte[] data, int width, int height, boolean isRecording);
}
