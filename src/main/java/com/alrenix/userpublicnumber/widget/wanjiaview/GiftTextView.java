package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Text view for the gift count ("×3") over the live video: the text gets a dark outline so it
 * stays readable on any picture.
 */
public class GiftTextView extends TextView {

	/**
	 * Outline colour as fully opaque ARGB.
	 */
	private static final int STROKE_COLOR = 0xFF4A2600;
	private float mStrokeWidth;

	public GiftTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// A 2 dp stroke: 2 px at density 1, 6 px at density 3.
		mStrokeWidth = 2 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		// There is no layout before the first layout pass. Only the normal text is drawn then.
		if (layout != null) {
			// The outline is the same layout drawn first with a stroking paint; the normal text
			// is then drawn over it. The paint is put back as it was before super draws.
			TextPaint paint = getPaint();
			Paint.Style style = paint.getStyle();
			float strokeWidth = paint.getStrokeWidth();
			int color = paint.getColor();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(mStrokeWidth);
			paint.setColor(STROKE_COLOR);
			canvas.save();
			// This is the same origin super uses for the text, so the outline lines up under the
			// glyphs.
			canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + getTextVerticalOffset(layout));
			layout.draw(canvas);
			canvas.restore();
			paint.setStyle(style);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(color);
		}
		super.onDraw(canvas);
	}

	/**
	 * Where the text block starts inside the padding box for the view's vertical gravity, as the
	 * text view itself places it.
	 */
	private int getTextVerticalOffset(Layout layout) {
		int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
		int boxHeight = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
		int textHeight = layout.getHeight();
		// Text taller than the box starts at the top, as with top gravity.
		if (textHeight >= boxHeight) {
			return 0;
		}
		if (gravity == Gravity.BOTTOM) {
			return boxHeight - textHeight;
		} else if (gravity == Gravity.CENTER_VERTICAL) {
			// Example: a box of 100 and text of 40 give an offset of 30.
			return (boxHeight - textHeight) >> 1;
		}
		return 0;
	}
}
