package com.alrenix.userpublicnumber.widget.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Wheel adapter over a list of strings; each item is a centred one-line text view.
 */
public class TextWheelAdapter implements WheelViewAdapter {

	private static final int TEXT_COLOR = 0xFF212121;
	private static final int TEXT_SIZE_SP = 18;
	private static final int PADDING_H_DP = 8;
	private static final int PADDING_V_DP = 4;

	private Context mContext;
	private List<String> mItems;
	private DataSetObservable mObservable = new DataSetObservable();

	public TextWheelAdapter(Context context, List<String> items) {
		mContext = context;
		mItems = items;
	}

	/**
	 * @return the text of the item, or null for an index outside the list
	 */
	public CharSequence getItemText(int index) {
		// getItemsCount() is 0 when the list is null, so a null list makes every index come back
		// as null here.
		if (index >= 0 && index < getItemsCount()) {
			return mItems.get(index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An index outside the list gives null rather than a view, so callers must cope with a
		// null item.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView textView = getTextView(convertView);
		textView.setText(getItemText(index));
		return textView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView textView = getTextView(convertView);
		// Empty slots get the same styled view as real items, only with blank text, so their
		// padding and text size match.
		textView.setText("");
		return textView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}

	private TextView getTextView(View convertView) {
		// A recycled TextView keeps the styling it got when it was made, and only its text is
		// changed; any other kind of view is replaced with a new one.
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView textView = new TextView(mContext);
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setGravity(Gravity.CENTER);
		// One line, cut with "..." when too long. Not setSingleLine: that scrolls the text
		// sideways, which a wheel that draws its items itself never undoes.
		textView.setMaxLines(1);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextColor(TEXT_COLOR);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
		float density = mContext.getResources().getDisplayMetrics().density;
		// The dp values are turned into pixels and truncated: at density 2.0, 8 dp is 16 px; at
		// density 1.5, 4 dp is 6 px.
		int paddingH = (int) (PADDING_H_DP * density);
		int paddingV = (int) (PADDING_V_DP * density);
		textView.setPadding(paddingH, paddingV, paddingH, paddingV);
		return textView;
	}
}
