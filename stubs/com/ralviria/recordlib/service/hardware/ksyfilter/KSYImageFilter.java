// Stand-in for the streaming kit's KSYImageFilter (a renderer): an image filter of the preview and the
// stream. The stand-in has no GL pipeline; a filter is initialised (onInit) once, when it is set on
// the FilterManager.
package com.ralviria.recordlib.service.hardware.ksyfilter;

public class KSYImageFilter {

	private boolean initialized;

	/** Called once before the filter is used; subclasses call through to this. */
	public void onInit() {
		initialized = true;
	}

	final void init() {
		if (!initialized) {
			onInit();
			initialized = true;
		}
	}
}
