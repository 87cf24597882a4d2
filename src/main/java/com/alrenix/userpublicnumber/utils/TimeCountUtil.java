/*
 * Runs a CountDownTimer on a verification-code button: the constructor finds its first TextView
 * child and saves that text. onTick disables the button and shows the remaining seconds, and
 * onFinish re-enables it and restores the saved text. start() must be called to begin; without a
 * TextView child only the enabled state changes.
 */
package com.alrenix.userpublicnumber.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点，文字显示剩余秒数，结束后恢复原来的文字
 */
public class TimeCountUtil extends CountDownTimer {

	private Activity mActivity;
	private ViewGroup mButton;
	private TextView mTvText;
	private CharSequence mOriginalText;

	/**
	 * @param millisInFuture    总时长（毫秒）
	 * @param countDownInterval 间隔（毫秒）
	 * @param button            按钮布局，显示其中第一个 TextView 的文字
	 */
	public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, ViewGroup button) {
		super(millisInFuture, countDownInterval);
		mActivity = activity;
		mButton = button;
		for (int i = 0; i < button.getChildCount(); i++) {
			if (button.getChildAt(i) instanceof TextView) {
				mTvText = (TextView) button.getChildAt(i);
				break;
			}
		}
		if (mTvText != null) {
			mOriginalText = mTvText.getText();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mButton.setClickable(false);
		mButton.setEnabled(false);
		if (mTvText != null) {
			// Seconds are truncated, so 59999 ms left shows 59.
			mTvText.setText(mActivity.getString(R.string.time_count_tick, (int) (millisUntilFinished / 1000)));
		}
	}

	@Override
	public void onFinish() {
		mButton.setClickable(true);
		mButton.setEnabled(true);
		if (mTvText != null) {
			mTvText.setText(mOriginalText);
		}
	}
}
