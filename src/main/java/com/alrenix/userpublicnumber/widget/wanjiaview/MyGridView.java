/*
 * GridView that shows one page of a shared list, beginning at mStartPos, and reports taps as
 * absolute list positions. initFirstStep must run before setAdapter, because setAdapter passes
 * mDataList and mStartPos on to the adapter. The adapter must be an AbsMyGridViewAdapter, or the
 * cast fails.
 */
package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.logmanager.Logger;

import java.util.ArrayList;

public class MyGridView extends GridView implements IMyView {
	public static final String TAG = "MyGridView";

	private ArrayList<?> mDataList;
	private IOnItemClickListener mIOnItemClickListener = null;
	private int mStartPos;
	private AbsMyGridViewAdapter mAbsMyGridViewAdapter = null;
	private Context mContext = null;
	private View mParent = null;

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void initFirstStep(ArrayList<?> datalist,
			IOnItemClickListener iOnItemClickListener, int startPos,View parent) {
		mDataList = datalist;
		mIOnItemClickListener = iOnItemClickListener;
		mStartPos = startPos;
		mParent = parent;
		this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox cbCheck = (CheckBox) view.findViewById(R.id.cb_check);
				Logger.e("liujw","####################cbCheck : "+cbCheck.isChecked());
				// The position is made absolute: with a start of 8, tapping cell 2 reports 10.
				// Each cell must contain cb_check, and the listener must be non-null.
				mIOnItemClickListener.onItemClick(mStartPos + position,cbCheck.isChecked());
			}
		});

	}

	/**
	 * Any ListAdapter passed in is cast, so other adapter types throw here.
	 */
	public void setAdapter(ListAdapter adapter) {
		mAbsMyGridViewAdapter = (AbsMyGridViewAdapter) adapter;
		mAbsMyGridViewAdapter.initFirstStep(mDataList, mStartPos);
		super.setAdapter(mAbsMyGridViewAdapter);
	}

	public AbsMyGridViewAdapter getAbsMyGridViewAdapter() {
		return mAbsMyGridViewAdapter;
	}
	
	/**
	 * This returns null when initFirstStep got no parent; the null case is only logged.
	 */
	public View getViewParent(){
		if (mParent == null)
			Logger.e(TAG, " no parent View");
		return mParent;
	}

	@Override
	public View getView() {
		return this;
	}
}
