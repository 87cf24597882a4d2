package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle, for head photos. The image is laid out as a plain ImageView would
 * (scale type, padding), then only the largest centred circle of the view is shown.
 */
public class RoundImageView extends ImageView {

	private Bitmap mBuffer;
	private Canvas mBufferCanvas;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// With no image or no size, it draws as a plain ImageView. A 0-sized bitmap cannot be
		// created.
		if (getDrawable() == null || width <= 0 || height <= 0) {
			super.onDraw(canvas);
			return;
		}
		// The image is first drawn into an offscreen bitmap of the view's size, which then fills
		// the circle through a shader. The bitmap is kept until the view's size changes.
		if (mBuffer == null || mBuffer.getWidth() != width || mBuffer.getHeight() != height) {
			mBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mBufferCanvas = new Canvas(mBuffer);
			// The shader is bound to this bitmap, so it is made again with each new buffer.
			mPaint.setShader(new BitmapShader(mBuffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// The buffer is reused, so the last frame is wiped first. Otherwise it would show through
		// transparent parts of the image.
		mBufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		super.onDraw(mBufferCanvas);
		// For example, 100 x 80 gives radius 40. The side strips outside the circle stay empty.
		float radius = Math.min(width, height) / 2f;
		canvas.drawCircle(width / 2f, height / 2f, radius, mPaint);
	}
}
