/*
 * Builds the row in code when it is constructed. initViews reads the layout attributes, uses the
 * protected getDefault methods for any that are unset, and then adds the icon, the field and the
 * clear button in that order. A TextWatcher on the field links the parts: after each edit it shows
 * or hides the clear button and passes the text to the listener set with setmWJEditTextViewChange.
 * Subclasses change only those defaults and onEditTextCreated, which run from this constructor
 * before any subclass field is set.
 */
package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrenix.userpublicnumber.R;

/**
 * Account field row: an icon, the text field and a clear button laid out left to right. The
 * clear button shows only while the field holds text. Layout attributes come from
 * R.styleable.WJEditText (hint, hint colour, text colour, left icon, maximum length); text is
 * white on the dark login page unless the layout says otherwise.
 */
public class WJEditText extends LinearLayout {

	protected EditText editText;
	protected ImageView mIvLeft;
	protected ImageView mIvClear;

	/**
	 * Single optional listener, null until set; a later set replaces the earlier one, and edits
	 * made before it is set are not reported.
	 */
	private IWJEditTextViewChange mWJEditTextViewChange;

	public WJEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	public EditText getEditText() {
		return editText;
	}

	public void setmWJEditTextViewChange(IWJEditTextViewChange mWJEditTextViewChange) {
		this.mWJEditTextViewChange = mWJEditTextViewChange;
	}

	public interface IWJEditTextViewChange {
		/**
		 * 数据视图发送改变
		 * @param newStr	返回新值
		 */
		public void editTextChange(String newStr);
	}

	/**
	 * Defaults of the row when the layout sets no attribute; WJMEditText gives its own.
	 */
	protected String getDefaultHint(Context context) {
		return context.getString(R.string.widget_hint_account);
	}

	protected int getDefaultTextColor() {
		return Color.WHITE;
	}

	protected int getDefaultHintColor() {
		// Alpha 0xB3 is 179 of 255, so the hint is white at about 70% opacity.
		return 0xB3FFFFFF;
	}

	protected int getDefaultLeftIcon() {
		return R.drawable.widget_ic_account;
	}

	protected int getDefaultMaxLength() {
		return 32;
	}

	/**
	 * Lets a subclass set the keyboard type and the like once the field exists.
	 */
	protected void onEditTextCreated(EditText editText) {
	}

	private void initViews(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		// Starts null so an unset wj_a_hint can be told apart, and the default hint is looked up
		// only when needed.
		String hintText = null;
		int hintColor = getDefaultHintColor();
		int textColor = getDefaultTextColor();
		int leftIcon = getDefaultLeftIcon();
		int maxLength = getDefaultMaxLength();
		// Zero style attribute and zero default style mean values come only from the layout;
		// recycle in finally returns the array even if a read throws.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WJEditText, 0, 0);
		try {
			hintText = typedArray.getString(R.styleable.WJEditText_wj_a_hint);
			hintColor = typedArray.getColor(R.styleable.WJEditText_wj_b_hintColor, hintColor);
			textColor = typedArray.getColor(R.styleable.WJEditText_wj_c_textColor, textColor);
			leftIcon = typedArray.getResourceId(R.styleable.WJEditText_wj_d_leftIcon, leftIcon);
			maxLength = typedArray.getInt(R.styleable.WJEditText_wj_e_maxLength, maxLength);
		} finally {
			typedArray.recycle();
		}
		if (hintText == null) {
			hintText = getDefaultHint(context);
		}

		// Converts 8 dp to pixels for the gaps beside the field; for example, density 3.0 gives 24
		// px.
		int margin = (int) (8 * context.getResources().getDisplayMetrics().density);

		mIvLeft = new ImageView(context);
		LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		leftLp.rightMargin = margin;
		leftLp.gravity = Gravity.CENTER_VERTICAL;
		mIvLeft.setLayoutParams(leftLp);
		mIvLeft.setImageResource(leftIcon);

		editText = new EditText(context);
		// Width 0 with weight 1 gives the field all the width the two icons leave.
		LinearLayout.LayoutParams editLp = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		editLp.gravity = Gravity.CENTER_VERTICAL;
		editText.setLayoutParams(editLp);
		editText.setSingleLine(true);
		editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		editText.setBackgroundDrawable(null);
		editText.setTextColor(textColor);
		editText.setHintTextColor(hintColor);
		editText.setHint(hintText);
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		// Runs after the filter and colours are set, so a subclass may change them, but setting
		// new filters would drop the length limit.
		onEditTextCreated(editText);

		mIvClear = new ImageView(context);
		LinearLayout.LayoutParams clearLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		clearLp.leftMargin = margin;
		clearLp.gravity = Gravity.CENTER_VERTICAL;
		mIvClear.setLayoutParams(clearLp);
		mIvClear.setImageResource(R.drawable.widget_ic_clear);
		mIvClear.setContentDescription(context.getString(R.string.widget_clear_text));
		mIvClear.setVisibility(View.GONE);
		mIvClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing fires the TextWatcher, which hides this button and reports an empty
				// string.
				editText.setText("");
				editText.requestFocus();
			}
		});

		addView(mIvLeft);
		addView(editText);
		addView(mIvClear);

		// Added last, so building the views triggers no callback; the listener field is read on
		// each change, so it may be set after construction.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mIvClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				if (mWJEditTextViewChange != null) {
					// The whole current text is sent, not only the edit.
					mWJEditTextViewChange.editTextChange(s.toString());
				}
			}
		});
	}
}
