package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alrenix.userpublicnumber.R;

/**
 * Bottom share popup with three targets. A tap closes the popup and hands the target's position
 * to IAppShare: 0 for a WeChat chat, 1 for WeChat Moments, 2 for the third target (Weibo on the
 * posts screens; the live players send 2 to QQ). Cancel or a touch outside only closes it.
 */
public class PopWindowShare extends PopupWindow {

	/**
	 * These values are what IAppShare receives. Changing them changes what every caller acts on.
	 */
	private static final int SHARE_WECHAT = 0;
	private static final int SHARE_MOMENTS = 1;
	private static final int SHARE_THIRD = 2;

	private View mMenuView;
	private IAppShare mIAppShare;

	public interface IAppShare {
		/**
		 * @param position 0 微信好友, 1 朋友圈, 2 第三个分享目标
		 */
		void onClickAppShare(int position);
	}

	public PopWindowShare(Activity context, IAppShare appShare) {
		super(context);
		mIAppShare = appShare;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// With no root, the layout's own size is not used; setWidth and setHeight decide it.
		mMenuView = inflater.inflate(R.layout.widget_pop_share, null);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup must be focusable to get the back key.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// A background drawable lets a touch outside or the back key close the popup.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));

		mMenuView.findViewById(R.id.widget_share_wechat).setOnClickListener(new ShareClick(SHARE_WECHAT));
		mMenuView.findViewById(R.id.widget_share_moments).setOnClickListener(new ShareClick(SHARE_MOMENTS));
		mMenuView.findViewById(R.id.widget_share_weibo).setOnClickListener(new ShareClick(SHARE_THIRD));
		mMenuView.findViewById(R.id.widget_share_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private class ShareClick implements View.OnClickListener {
		private final int mPosition;

		ShareClick(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			// The popup is closed before the target is handed over, so it is gone whatever the
			// callback does.
			dismiss();
			// With no IAppShare, a tap only closes the popup.
			if (mIAppShare != null) {
				mIAppShare.onClickAppShare(mPosition);
			}
		}
	}
}
