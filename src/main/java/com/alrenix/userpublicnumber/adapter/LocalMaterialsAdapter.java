/*
 * Lists local image files, each shown as a finished item with a delete label. Tapping a row's
 * container deletes that file from disk and from the list, and shows the empty-state view once the
 * list is empty. Tapping the picture opens a preview of all current files at that row's position.
 * The list is shared by reference through the constructor, getter, setter and notifyDataSet.
 */
package com.alrenix.userpublicnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.common.crop.PhotoPreviewActivity;
import com.baijiahulian.common.crop.model.PhotoInfo;
import com.baijiahulian.common.crop.uikit.GFImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrenix.userpublicnumber.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalMaterialsAdapter extends BaseAdapter {

	private Context mContext;
	private List<File> mLocalMaterialList;

	private LayoutInflater mInflater;
	/**
	 * Display options passed to the image loader for every picture.
	 */
	private DisplayImageOptions mOptionsStyle;//图片显示样式
	/**
	 * The empty-state view, made visible by this adapter once the last file is deleted.
	 */
	private View mNoDataView;

	public List<File> getmLocalMaterialList() {
		return mLocalMaterialList;
	}

	public void setmLocalMaterialList(List<File> mLocalMaterialList) {
		this.mLocalMaterialList = mLocalMaterialList;
	}

	public LocalMaterialsAdapter(Context mContext, List<File> mLocalMaterialList, DisplayImageOptions mOptionsStyle, View dataview) {
		this.mContext = mContext;
		this.mLocalMaterialList = mLocalMaterialList;
		this.mOptionsStyle = mOptionsStyle;
		this.mNoDataView = dataview;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mLocalMaterialList == null ? 0 : mLocalMaterialList.size();
	}

	@Override
	public Object getItem(int position) {
		return mLocalMaterialList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The list always ends up as the passed one, even if that is null. The view refreshes only
	 * when isNotify is true, so a caller can swap the list first and redraw later.
	 */
	public void notifyDataSet(List<File> list, boolean isNotify) {
		if (mLocalMaterialList == null) {
			mLocalMaterialList = new ArrayList<File>();
		}
		mLocalMaterialList = list;
		if (isNotify)
			notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_more_material, null);

			holder.mPbProgressBar = (ProgressBar) convertView.findViewById(R.id.pb_download);
			holder.mIvPicture = (GFImageView) convertView.findViewById(R.id.iv_picture);
			holder.mTvDownload = (TextView) convertView.findViewById(R.id.tv_download);
			holder.mRlMoreMaterial = (RelativeLayout) convertView.findViewById(R.id.rl_more_material);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// These finals let the click listeners use this row's file and position. Each bind
		// replaces the listeners on a recycled view, so stale rows are never targeted.
		final int mPosition = position;
		final File mMaterial = mLocalMaterialList.get(position);
		final ProgressBar mPbProgress = holder.mPbProgressBar;
		TextView mTvPbDetail = holder.mTvDownload;

		// The bar is set to 100 of 100 and the label to the delete string, so every row looks
		// complete.
		mPbProgress.setMax(100);
		mPbProgress.setProgress(100);
		mTvPbDetail.setText(mContext.getString(R.string.delete));

		holder.mRlMoreMaterial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file is deleted and removed only if it still exists on disk. Removal matches
				// by File equality, and the adapter refreshes in either case.
				if (mMaterial.exists()) {
					mMaterial.delete();
					mLocalMaterialList.remove(mMaterial);
					// The empty-state view is only ever shown here; this adapter never hides it
					// again.
					if (mLocalMaterialList.size() == 0) {
						mNoDataView.setVisibility(View.VISIBLE);
						mNoDataView.invalidate();
					}
				}
				notifyDataSetChanged();

			}
		});
		holder.mIvPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The preview list is rebuilt from the current list at click time, so earlier
				// deletions are reflected. The start index, however, is the position captured when
				// the row was bound.
				List<PhotoInfo> mList = new ArrayList<PhotoInfo>();
				for (int i = 0; i < mLocalMaterialList.size(); i++) {
					File mediaInfoFile = mLocalMaterialList.get(i);
					PhotoInfo info = new PhotoInfo();
					info.setPhotoPath(mediaInfoFile.getAbsolutePath());
					mList.add(info);
				}
				PhotoPreviewActivity.launch(mContext, mList, mPosition, 0, 0, 1);
			}
		});

		ImageLoader.getInstance().displayImage("file://" + mMaterial.getAbsolutePath(), holder.mIvPicture, mOptionsStyle, null, null);


		return convertView;
	}

	class ViewHolder {
		public ProgressBar mPbProgressBar;
		public GFImageView mIvPicture;
		public RelativeLayout mRlMoreMaterial;
		public TextView mTvDownload;
	}
}
