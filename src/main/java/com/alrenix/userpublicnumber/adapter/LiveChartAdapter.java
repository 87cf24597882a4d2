/*
 * Renders live chat messages, with one row per LiveChartBean. Each row parses the bean's JSON into
 * an AccountInfoBean with Gson. The account grade sets the rank badge's text and background band,
 * and the bean's colorType picks the line format and text colour. addCharBeanTail appends a
 * message and refreshes at once. setmLiveChartList swaps the list without notifying, so callers
 * must call notifyDataSetChanged themselves.
 */
package com.alrenix.userpublicnumber.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.LiveChartBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播聊天适配器
 */
public class LiveChartAdapter extends BaseAdapter {
	/**
	 * Starts empty and non-null, but the setter may replace it with null, which getCount treats as
	 * zero rows.
	 */
	private List<LiveChartBean> mLiveChartList = new ArrayList<>();
	private Gson mGson;
	private Context mContext;
	private Typeface fontFace;
	private LayoutInflater mLayoutInflater;

	public void addCharBeanTail(LiveChartBean mLiveCharBean) {
		mLiveChartList.add(mLiveCharBean);
		notifyDataSetChanged();
	}

	public LiveChartAdapter(Context mContext) {
		mGson = new Gson();
		this.mContext = mContext;
		// The font is read from assets once here and reused for every rank badge.
		fontFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/rank_content.TTF");
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public List<LiveChartBean> getmLiveChartList() {
		return mLiveChartList;
	}

	/**
	 * Does not notify the view; the caller must refresh after replacing the list.
	 */
	public void setmLiveChartList(List<LiveChartBean> mLiveChartList) {
		this.mLiveChartList = mLiveChartList;
	}

	@Override
	public int getCount() {
		return mLiveChartList == null ? 0 : mLiveChartList.size();
	}

	@Override
	public Object getItem(int position) {
		return mLiveChartList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		final LiveChartBean liveCharBean = mLiveChartList.get(position);

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_chart, null);
			mHolder = new ViewHolder();
			mHolder.mTvRank = (TextView) convertView.findViewById(R.id.tv_rank);
			mHolder.mTvNickName = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// Parsed anew on every bind; getJson must be non-null, since toString is called on it.
		AccountInfoBean account = mGson.fromJson(liveCharBean.getJson().toString(),
				AccountInfoBean.class);
		mHolder.mTvRank.setText(String.valueOf(account.getGrade()));
		mHolder.mTvRank.setTypeface(fontFace);
		// Grade bands: below 10 gives blue, 10 to 19 yellow, 20 to 29 red, and 30 or more gold.
		// For example, grade 15 gives yellow, and any negative grade falls in the blue band.
		if (account.getGrade() < 10) {
			mHolder.mTvRank.setBackgroundResource(R.drawable.bg_rank_blue);
		} else if (account.getGrade() < 20) {
			mHolder.mTvRank.setBackgroundResource(R.drawable.bg_rank_yellow);
		} else if (account.getGrade() < 30) {
			mHolder.mTvRank.setBackgroundResource(R.drawable.bg_rank_red);
		} else {
			mHolder.mTvRank.setBackgroundResource(R.drawable.bg_rank_gold);
		}
		// For a colorType other than 0, 1, 2, 3 or 5, this switch sets no text or colour, so the
		// row's name view keeps whatever it held before.
		switch (liveCharBean.getColorType()) {
			case 0:          //积分
				// The line is six spaces, the nickname, " : " and the content, in white with a
				// coloured name.
				String mNameContent = "      " + account.getNickname() + " : " + liveCharBean.getContent();
				SpannableString ss = new SpannableString(mNameContent);
				mHolder.mTvNickName.setTextColor(mContext.getResources().getColor(R.color.white));
				// The span runs from index 6, just past the spaces, to nickname length plus 8. For
				// nickname "Tom" in "      Tom : hi" that is 6 to 11, which colours "Tom :".
				ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.yello)), 6, (account.getNickname
						().length()) + 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				mHolder.mTvNickName.setText(ss);
				break;
			case 1:         //关注
				// Cases 1, 2 and 5 join the nickname and content with no separator and differ only
				// in text colour. Case 3 keeps " : " but adds no span.
				String mNameContent2 = "      " + account.getNickname() + liveCharBean.getContent();
				SpannableString ss2 = new SpannableString(mNameContent2);
				mHolder.mTvNickName.setTextColor(mContext.getResources().getColor(R.color.attention_color));
				mHolder.mTvNickName.setText(ss2);
				break;
			case 2:               //分享
				String mNameContent3 = "      " + account.getNickname() + liveCharBean.getContent();
				SpannableString ss3 = new SpannableString(mNameContent3);
				mHolder.mTvNickName.setTextColor(mContext.getResources().getColor(R.color.share_color));
				mHolder.mTvNickName.setText(ss3);
				break;
			case 3:              //送礼物
				String mNameContent4 = "      " + account.getNickname() + " : " + liveCharBean.getContent();
				SpannableString ss4 = new SpannableString(mNameContent4);
				mHolder.mTvNickName.setTextColor(mContext.getResources().getColor(R.color.gift_color));
				mHolder.mTvNickName.setText(ss4);
				break;
			case 5:      //游客聊天
				String mNameContent5 = "      " + account.getNickname() + liveCharBean.getContent();
				SpannableString ss5 = new SpannableString(mNameContent5);
				mHolder.mTvNickName.setTextColor(mContext.getResources().getColor(R.color.white));
				mHolder.mTvNickName.setText(ss5);
				break;
		}

		return convertView;
	}

	private class ViewHolder {
		TextView mTvNickName, mTvRank, mTvContent;
	}

}
