// Stand-in for the streaming kit's OnNoiseSuppressionListener: filters a buffer of captured PCM audio
// and returns the buffer to stream.
package com.ralviria.recordlib.service.util.audio;

public interface OnNoiseSuppressionListener {

	short[] OnFilterNosie(short[] buffer, int size);
}
