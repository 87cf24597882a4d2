/*
 * Lists the fonts available to the app and returns the one the user taps to the calling activity.
 * onCreate fills mFontList in a fixed order: bundled fonts from the assets "typeface" folder (type
 * 1) first, then files from the app's font directory (type 0). A background thread then creates a
 * Typeface for each entry and sends message 0 to mHandler, which attaches TypefaceAdapter on the
 * main thread, so the list appears only after every font has loaded. The tapped font's type and
 * path are returned through setResult with Constant.SELECTFONT.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.adapter.TypefaceAdapter;
import com.alrenix.userpublicnumber.bean.FontBean;
import com.alrenix.userpublicnumber.utils.Constant;
import com.alrenix.userpublicnumber.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FrontChangeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ListView mLvFontChange;
	private List<FontBean> mFontList;
	/**
	 * Files found in the font directory by initSdcardData; used only to build mFontList.
	 */
	private List<File> mFileList;
	private TypefaceAdapter mTypeFaceAdapter;
	private LinearLayout mLLleft;
	private TextView mTvRight;
	private ImageView mIvRight;
	private TextView mTvMainInfo;
	
	/**
	 * Created on the main thread, so handleMessage runs there; message 0 means all typefaces are
	 * loaded and the adapter can be attached.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==0){
				initData();
			}
		};
	};
	private void initView(){
		mLvFontChange = (ListView)findViewById(R.id.lv_font_change);
		mLLleft = (LinearLayout)findViewById(R.id.ll_back);
		mTvRight = (TextView) findViewById(R.id.tv_release_info);
		mLLleft.setVisibility(View.VISIBLE);
		mLLleft.setOnClickListener(this);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mTvMainInfo = (TextView) findViewById(R.id.tv_main_title_info);
		mIvRight.setVisibility(View.GONE);
		mTvMainInfo.setText(mContext.getString(R.string.change_font));
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText(mContext.getString(R.string.download_font));
		mTvRight.setOnClickListener(this);
	}
	private void initAssetData(){
		// Clears earlier entries so a repeated call does not duplicate the asset fonts; onCreate
		// creates the list before the first call.
		if(mFontList!=null){
			mFontList.clear();
		}
		try {
			String[] fontPath = mContext.getAssets().list("typeface");
			for(int i = 0;i<fontPath.length;i++){
				FontBean font = new FontBean();
				// Paths are kept relative to the assets root with the folder prefix, e.g. a file
				// "a.ttf" becomes "typeface/a.ttf", the form Typeface.createFromAsset takes.
				font.setFontPath("typeface/"+fontPath[i]);
				font.setType(1);
				mFontList.add(font);
			}
		} catch (IOException e) {
			// If the asset folder cannot be listed, no bundled fonts are added and the screen
			// continues with the font directory's files alone.
			e.printStackTrace();
		}
	}
	private void initSdcardData(){
		File file = FileUtils.getFontDir(mContext);
		// Absolute paths are stored because type 0 entries are opened later with
		// Typeface.createFromFile.
		mFileList = FileUtils.getInstance().getAllFiles(file);
		for(int i = 0 ;i<mFileList.size();i++){
			FontBean font = new FontBean();
			font.setFontPath(mFileList.get(i).getAbsolutePath());
			font.setType(0);
			mFontList.add(font);
		}
	}
	private void initData(){
		mTypeFaceAdapter = new TypefaceAdapter(mContext, mFontList);
		mLvFontChange.setAdapter(mTypeFaceAdapter);
		mLvFontChange.setOnItemClickListener(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_front_change);
		mFontList = new ArrayList<FontBean>();
		initView();
		initAssetData();
		initSdcardData();
		// Creating typefaces reads every font file, so it runs off the main thread; the list is
		// bound to the adapter only once the handler message arrives.
		new Thread(){
			public void run() {
				initTypeface();
				mHandler.sendEmptyMessage(0);
			};
		}.start();
	}
	private void initTypeface(){
		for(int i = 0;i<mFontList.size();i++){
			FontBean font = mFontList.get(i);
			Typeface face;
			// The type picks the loader: 1 reads from assets, and any other value is treated as a
			// filesystem path.
			if(font.getType()==1){
				face = Typeface.createFromAsset(getAssets(), font.getFontPath());
			}
			else{
				face = Typeface.createFromFile(font.getFontPath());
			}
			font.setmTypeface(face);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_release_info:
			Intent i = new Intent(mContext,FrontDownloadActivity.class);
			startActivity(i);
			break;

		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mFontList directly, since the adapter was built on the same list.
		FontBean font = mFontList.get(position);
		Intent i = new Intent();
		i.putExtra("type", font.getType());
		i.putExtra("font", font.getFontPath());
		// The caller receives "type" (1 for asset, 0 for file) and "font" (the path), enough to
		// rebuild the same Typeface, with Constant.SELECTFONT as the result code.
		setResult(Constant.SELECTFONT, i);
		finish();
	}
	
}
