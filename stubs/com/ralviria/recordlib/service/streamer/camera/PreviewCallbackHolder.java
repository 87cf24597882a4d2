// Stand-in for the streaming kit's PreviewCallbackHolder: the queue of buffers that the camera fills
// with preview frames (what RecordClient hands back with addCallbackBuffer).
package com.ralviria.recordlib.service.streamer.camera;

import java.util.LinkedList;

public class PreviewCallbackHolder {

	private final LinkedList<byte[]> buffers = new LinkedList<byte[]>();

	public synchronized void addBuffer(byte[] buffer) {
		if (buffer != null) {
			buffers.add(buffer);
		}
	}

	/** The next free buffer, or null when none was handed in. */
	public synchronized byte[] takeBuffer() {
		return buffers.poll();
	}

	public synchronized void clear() {
		buffers.clear();
	}
}
