/*
 * Sets itself up in the constructor through init(), so a field inflated from a layout gets
 * single-line search input.
 */
package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * One-line search field: the keyboard's action key reads "search".
 */
public class SearchTextView extends EditText {

	public SearchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		// This only sets the action key the keyboard shows; nothing here handles the key, so the
		// screen using the field must react to the search action.
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	}
}
