// Stand-in for the streaming kit's AudioSourceHolder (a device: the microphone source). The app never
// creates one; RecordClient passes its empty reference on to the preview renderer.
package com.ralviria.recordlib.service.streamer;

public class AudioSourceHolder {
}
