package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView for use inside a scroll view or a list row: it measures itself tall enough to show
 * every cell, so it never scrolls on its own.
 */
public class WJSpandGridView extends GridView {

	public WJSpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a spec can carry makes the grid measure all of its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The parent's height limit is ignored, so the grid is as tall as all its rows together.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
