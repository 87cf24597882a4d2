/*
 * Edits a description passed in the "description" extra and returns it to the caller. The editor
 * is filled and the cursor placed at the end. OK returns the text under "detail" and closes; clear
 * empties the editor without closing.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.application.App;

public class ReleaseDescriptionActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mTvClearContent,mTvTitle;

	private LinearLayout mLLOk;

	private ImageView mIvRight;

	private LinearLayout mLLBack;

	private EditText mEditTextView;

	private String mDescritption;

	private int mFlag;

	private void initView() {

		mTvClearContent = (TextView) findViewById(R.id.tv_clear_content);
		mLLOk = (LinearLayout) findViewById(R.id.ll_ok);
		mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mEditTextView = (EditText) findViewById(R.id.et_description);
		mLLBack.setVisibility(View.VISIBLE);
		mLLBack.setOnClickListener(this);
		mLLOk.setOnClickListener(this);
		mIvRight.setVisibility(ImageView.GONE);
		mTvTitle.setText(mContext.getString(R.string.description));
		mTvClearContent.setOnClickListener(this);
	}
	
	
	private void getIntentData(){
		Intent intent=getIntent();
		mDescritption=intent.getStringExtra("description");
		mFlag=intent.getIntExtra("flag", -1);
		mEditTextView.setText(mDescritption);
		// Puts the cursor after the last character of the prefilled text.
		mEditTextView.setSelection(mEditTextView.getText().toString().length());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_detail);
		App.getInstance().addActivity(this);
		initView();
		getIntentData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_ok:
			Intent intent=new Intent();
			// Flag 0 returns result code 1007. Any other flag returns 98, including the default -1
			// used when no flag extra was passed.
			if(mFlag==0){
				intent.putExtra("detail", mEditTextView.getText().toString());
				setResult(1007, intent);
				finish();
			}else{
				intent.putExtra("detail", mEditTextView.getText().toString());
				setResult(98, intent);
				finish();
			}
			break;
		case R.id.tv_clear_content:
			mEditTextView.setText("");
			break;
		default:
			break;
		}
	}
}
