/*
 * Shows the files in the local material directory as a grid. initView sets up the title bar and
 * the empty-state view. initData lists the directory, gives the list and the empty-state layout to
 * LocalMaterialsAdapter, and shows the empty-state view when there are no files. Back closes the
 * screen.
 */
package com.alrenix.userpublicnumber.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.adapter.LocalMaterialsAdapter;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 我的素材
 * 已下载到本地素材目录的素材，可预览和删除
 */
public class MyMaterialsActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvTitle;
	private ImageView mIvRight;
	private LinearLayout mLLBack;
	private GridView mGvMaterials;
	private LinearLayout mLLNonData;
	private ImageView mIvNonData;
	private TextView mTvNonData;

	/**
	 * Created once in initData; it holds the file list shown in the grid.
	 */
	private LocalMaterialsAdapter mLocalMaterialsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_materials);
		App.getInstance().addActivity(this);
		initView();
		initData();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mGvMaterials = (GridView) findViewById(R.id.gv_my_materials);
		mLLNonData = (LinearLayout) findViewById(R.id.ll_non_data);
		mIvNonData = (ImageView) findViewById(R.id.iv_non_data);
		mTvNonData = (TextView) findViewById(R.id.tv_non_data);

		mLLBack.setVisibility(View.VISIBLE);
		mIvRight.setVisibility(View.GONE);
		mTvTitle.setText(mContext.getString(R.string.my_materials));
		mIvNonData.setImageResource(R.drawable.ic_non_data);
		mTvNonData.setText(mContext.getString(R.string.non_data));
		mLLBack.setOnClickListener(this);
	}

	/**
	 * 读取本地素材目录；删除到没有素材时适配器会显示无数据界面
	 */
	private void initData() {
		// The directory is resolved with this activity's context.
		File materialDir = FileUtils.getMateralDir(mContext);
		ArrayList<File> localMaterialsList = FileUtils.getInstance().getAllFiles(materialDir);
		// mOptionsStyle comes from the base class; passing mLLNonData lets the adapter toggle the
		// same empty-state view that this method sets here.
		mLocalMaterialsAdapter = new LocalMaterialsAdapter(mContext, localMaterialsList, mOptionsStyle, mLLNonData);
		mGvMaterials.setAdapter(mLocalMaterialsAdapter);
		// Sets only the starting state: zero files shows the empty view, any file hides it.
		if (localMaterialsList.size() == 0) {
			mLLNonData.setVisibility(View.VISIBLE);
		} else {
			mLLNonData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}
}
