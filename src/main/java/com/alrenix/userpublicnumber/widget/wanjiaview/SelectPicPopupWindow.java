package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;

/**
 * Bottom popup with two choices and a cancel row. The choices are the views R.id.ll_video and
 * R.id.ll_capture; taps on them go to the caller's click listener, which closes the popup
 * itself. Cancel closes it. The texts follow the use: record a video / take a photo by default,
 * take a photo / choose from album after setPopWindowsStatus(1), text-message / WeChat
 * invitation after setViewData().
 */
public class SelectPicPopupWindow extends PopupWindow {

	/** Status for choosing a picture: camera or album. */
	private static final int STATUS_PICTURE = 1;

	private View mMenuView;
	private TextView mTvFirst;
	private TextView mTvSecond;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// With no root, the layout's own size is not used; setWidth and setHeight decide it.
		mMenuView = inflater.inflate(R.layout.widget_pop_select_pic, null);
		mTvFirst = (TextView) mMenuView.findViewById(R.id.widget_tv_pic_first);
		mTvSecond = (TextView) mMenuView.findViewById(R.id.widget_tv_pic_second);
		// Both choices share one listener. The caller tells them apart by view id and must call
		// dismiss() itself.
		mMenuView.findViewById(R.id.ll_video).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.ll_capture).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.widget_pic_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// A background drawable lets a touch outside or the back key close the popup.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * 1 (STATUS_PICTURE): take a photo / choose from album. Any other value: record a video /
	 * take a photo.
	 */
	public void setPopWindowsStatus(int status) {
		// The last call to this or setViewData decides the texts; each overwrites the other.
		if (status == STATUS_PICTURE) {
			mTvFirst.setText(R.string.widget_pic_take_photo);
			mTvSecond.setText(R.string.widget_pic_album);
		} else {
			mTvFirst.setText(R.string.widget_pic_record_video);
			mTvSecond.setText(R.string.widget_pic_take_photo);
		}
	}

	/**
	 * Turns the choices into the friend invitations: text message, then WeChat.
	 */
	public void setViewData() {
		// Only the texts change. Taps still go to the same listener with the same view ids.
		mTvFirst.setText(R.string.widget_invite_sms);
		mTvSecond.setText(R.string.widget_invite_wechat);
	}
}
