package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's short notice: white text on a dark rounded box in the middle of the screen, shown
 * for Toast.LENGTH_SHORT. Used as WindowsToast.makeText(context, text).show().
 */
public class WindowsToast {

	private WindowsToast() {
	}

	/**
	 * Builds the toast; nothing shows until show() is called on it. The application context is
	 * used so a toast outliving its activity does not hold it.
	 */
	public static Toast makeText(Context context, CharSequence text) {
		// Falls back to the given context when no application context is available.
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		float density = appContext.getResources().getDisplayMetrics().density;

		GradientDrawable background = new GradientDrawable();
		background.setColor(0xCC000000);
		// 6 dp corners; at density 3 this is 18 px.
		background.setCornerRadius(6 * density);

		TextView textView = new TextView(appContext);
		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		// The size is in sp, so it follows the user's font scale.
		textView.setTextSize(15);
		textView.setGravity(Gravity.CENTER);
		int paddingH = (int) (16 * density);
		int paddingV = (int) (10 * density);
		textView.setPadding(paddingH, paddingV, paddingH, paddingV);
		textView.setBackgroundDrawable(background);

		// makeText keeps the plain text on the toast as well, then the styled view replaces the
		// default one.
		Toast toast = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
		toast.setView(textView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}
}
