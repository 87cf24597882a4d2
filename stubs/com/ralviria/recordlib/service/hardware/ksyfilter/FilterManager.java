// Stand-in for the streaming kit's FilterManager (a renderer): the chain of stages (the preview
// renderer, image filters) and the beauty filter type. It keeps the chain; nothing is drawn.
package com.ralviria.recordlib.service.hardware.ksyfilter;

import android.util.SparseArray;

import com.ralviria.recordlib.service.streamer.preview.GlPreviewRenderer;

public class FilterManager {

	private final SparseArray<Object> stages = new SparseArray<Object>();
	private KSYImageFilter filter;
	private int filterType;

	public synchronized void attachRenderer(GlPreviewRenderer renderer, int stage) {
		stages.put(stage, renderer);
	}

	public synchronized void setFilterAt(KSYImageFilter filter, int stage) {
		if (filter != null) {
			filter.init();
		}
		stages.put(stage, filter);
	}

	/** The one image filter applied after the beauty filter; null removes it. */
	public synchronized void setFilter(KSYImageFilter filter) {
		if (filter != null) {
			filter.init();
		}
		this.filter = filter;
	}

	/** 0: no beauty filter; other values name the beauty filter in use. */
	public synchronized void setFilterType(int type) {
		filterType = type;
	}
}
