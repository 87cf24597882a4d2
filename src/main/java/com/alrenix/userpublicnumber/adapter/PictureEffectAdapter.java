/*
 * Supplies views for a horizontal scroller of picture effects, filling each row's text from an
 * EffectBean. Rows are inflated with the parent supplied for layout parameters but not attached,
 * and reused through a holder kept in the view tag.
 */
package com.alrenix.userpublicnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.EffectBean;

import java.util.List;

public class PictureEffectAdapter extends AbsHorizontalScrollViewAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<EffectBean> mEffectList;

	public PictureEffectAdapter(Context context, List<EffectBean> effectList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mEffectList = effectList;
	}

	@Override
	public int getCount() {
		// A null effect list is treated as empty, so the scroller shows no rows rather than
		// failing.
		return mEffectList == null ? 0 : mEffectList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EffectBean mEffect = mEffectList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater
					.inflate(R.layout.item_picture_effect, parent, false);
            viewHolder.mTvEffect = (TextView) convertView.findViewById(R.id.tv_effect_detail);
            viewHolder.mIvPicture = (ImageView) convertView.findViewById(R.id.iv_effect_detail);
            convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mTvEffect.setText(mEffect.getText());
		return convertView;
	}

	private class ViewHolder {
		TextView mTvEffect;
		ImageView mIvPicture;
	}  
}
