package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical container for a list that is refreshed by pulling its header down. OnListerHeaderStatus
 * is the contract for anything that follows the header's refresh states.
 */
public class PullToRefreshView extends LinearLayout {

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is set after the layout attributes are read, so children always stack top to
		// bottom.
		setOrientation(VERTICAL);
	}

	/**
	 * Header refresh states, in the order they happen: pulled far enough to refresh, refreshing,
	 * refresh done.
	 */
	public interface OnListerHeaderStatus {
		/**
		 * Called when the pull has gone far enough to refresh on release.
		 */
		void headerPrepareToRefresh();

		void headerRefreshing();

		void headerRefreshComplete();
	}
}
