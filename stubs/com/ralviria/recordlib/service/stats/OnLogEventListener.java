// Stand-in for the streaming kit's OnLogEventListener: receives one line of the streamer's log.
package com.ralviria.recordlib.service.stats;

public interface OnLogEventListener {

	void onLogEvent(StringBuffer singleLogContent);
}
