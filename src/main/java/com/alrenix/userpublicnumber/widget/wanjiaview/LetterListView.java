package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar of "#" and A to Z. Touching or sliding over it reports each letter under
 * the finger once, as the finger reaches it; the bar is shaded while touched.
 */
public class LetterListView extends View {

	private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	private static final int TOUCHED_BACKGROUND = 0x40000000;
	private static final int LETTER_COLOR = 0xFF666666;
	private static final int CHOSEN_COLOR = 0xFF00CCFF;

	private OnTouchingLetterChangedListener mOnTouchingLetterChangedListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Index of the letter under the finger, or -1 when not touched. */
	private int mChoose = -1;
	private boolean mShowBackground;

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mOnTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mShowBackground) {
			canvas.drawColor(TOUCHED_BACKGROUND);
		}
		int width = getWidth();
		int paddingTop = getPaddingTop();
		// The bar's height without padding is split into 27 equal slots. For example, 540 px gives
		// 20 px per letter.
		float singleHeight = (float) (getHeight() - paddingTop - getPaddingBottom()) / LETTERS.length;
		Paint.FontMetrics metrics = mPaint.getFontMetrics();
		// Each letter is centred in its slot of the bar.
		float baselineShift = (singleHeight - metrics.ascent - metrics.descent) / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? CHOSEN_COLOR : LETTER_COLOR);
			// One Paint draws every letter, so colour and boldness are set again for each one.
			mPaint.setFakeBoldText(i == mChoose);
			canvas.drawText(LETTERS[i], width / 2f, paddingTop + singleHeight * i + baselineShift, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		int index = -1;
		// With no content height, index stays -1 and chooseLetter reports nothing.
		if (contentHeight > 0) {
			// A finger above or below the bar counts as the first or last letter.
			index = (int) ((event.getY() - getPaddingTop()) / contentHeight * LETTERS.length);
			index = Math.max(0, Math.min(index, LETTERS.length - 1));
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mShowBackground = true;
				chooseLetter(index);
				break;
			case MotionEvent.ACTION_MOVE:
				chooseLetter(index);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mShowBackground = false;
				// Clearing the choice means the next touch reports its letter even if it is the
				// same one.
				mChoose = -1;
				invalidate();
				break;
			default:
				break;
		}
		// Taking every event keeps MOVE and UP coming to this view for the whole gesture.
		return true;
	}

	/**
	 * Reports the letter only when the finger has moved onto a different one.
	 */
	private void chooseLetter(int index) {
		if (index != mChoose && index >= 0 && index < LETTERS.length) {
			mChoose = index;
			if (mOnTouchingLetterChangedListener != null) {
				mOnTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		// This redraws even when the letter is unchanged, so the DOWN that turns on the shading is
		// drawn.
		invalidate();
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
