/*
 * Shows a grid of small image thumbnails for media items and reports a tapped item to an optional
 * listener. Items of type 0 are loaded from a filesystem path, every other type from the app's
 * assets, both through ImageLoader at a 120 by 120 target size.
 */
package com.alrenix.userpublicnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.MediaInfo;

import java.util.ArrayList;

public class PhotoEditorAdapter extends BaseAdapter {
	/**
	 * Receives the media item of a tapped cell; only the one listener set through
	 * setmIOnItemListener is called.
	 */
	public interface onItemClickListener {
		public void onItemClick(MediaInfo info);
	}

	private Context mContext;
	private ArrayList<MediaInfo> mFileList;
	private DisplayImageOptions mDisplayImageOptions;
	private onItemClickListener mIOnItemListener;

	public PhotoEditorAdapter(Context context,
			DisplayImageOptions displayImageOptions,
			ArrayList<MediaInfo> fileList) {
		mContext = context;
		mDisplayImageOptions = displayImageOptions;
		mFileList = fileList;
	}

	public ArrayList<MediaInfo> getmFileList() {
		return mFileList;
	}

	public void setmFileList(ArrayList<MediaInfo> mFileList) {
		this.mFileList = mFileList;
	}

	@Override
	public int getCount() {
		return mFileList == null ? 0 : mFileList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder {
		public ImageView imageView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_photo_editor, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_photo_editor);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MediaInfo mediaInfo = mFileList.get(position);
		if(mediaInfo.getType()==0){
			ImageLoader.getInstance().displayImage(
					"file://" + mFileList.get(position).getFilePath(),
					new ImageViewAware(holder.imageView),
					mDisplayImageOptions, new ImageSize(120, 120), null, null);
		}else{
			ImageLoader.getInstance().displayImage(
					"assets://" + mFileList.get(position).getFilePath(),
					new ImageViewAware(holder.imageView),
					mDisplayImageOptions, new ImageSize(120, 120), null, null);
		}
		// The listener is replaced on every bind so a recycled cell reports its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIOnItemListener != null) {
					// The item is read from the list at click time, so after setmFileList the
					// index is looked up in the new list.
					mIOnItemListener.onItemClick(mFileList.get(position));
				}
			}
		});
		return convertView;
	}

	public onItemClickListener getmIOnItemListener() {
		return mIOnItemListener;
	}

	public void setmIOnItemListener(onItemClickListener mIOnItemListener) {
		this.mIOnItemListener = mIOnItemListener;
	}
}
