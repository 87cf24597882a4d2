// Stand-in for the streaming kit's OnStatusListener: status codes of the streamer (0 stream started,
// 1000 first preview frame / init done, negative codes for errors), delivered on the main thread.
package com.ralviria.recordlib.service.streamer;

public interface OnStatusListener {

	void onStatus(int what, int arg1, int arg2, String msg);
}
