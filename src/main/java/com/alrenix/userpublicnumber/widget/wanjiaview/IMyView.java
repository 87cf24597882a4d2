/*
 * Gives access to the view a page shows.
 */
package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.view.View;

/**
 * 每一页的视图接口
 */
public interface IMyView {
	public View getView();
}
