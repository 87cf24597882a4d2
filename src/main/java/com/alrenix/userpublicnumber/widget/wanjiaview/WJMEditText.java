package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.alrenix.userpublicnumber.R;

/**
 * Mobile number field row for registration: same row as WJEditText with a phone icon, a phone
 * keypad and at most 11 digits, in dark text for the light register page.
 */
public class WJMEditText extends WJEditText {

	public WJMEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String getDefaultHint(Context context) {
		return context.getString(R.string.widget_hint_mobile);
	}

	@Override
	protected int getDefaultTextColor() {
		return 0xFF212121;
	}

	@Override
	protected int getDefaultHintColor() {
		return 0xFF9E9E9E;
	}

	@Override
	protected int getDefaultLeftIcon() {
		return R.drawable.widget_ic_mobile;
	}

	@Override
	protected int getDefaultMaxLength() {
		// The filter counts characters, not digits. Symbols the phone keypad allows, such as "+",
		// count too.
		return 11;
	}

	@Override
	protected void onEditTextCreated(EditText editText) {
		// Phone input without the multi-line flag, so the row stays one line.
		editText.setInputType(InputType.TYPE_CLASS_PHONE);
	}
}
