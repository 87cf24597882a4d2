/*
 * Shows a grid of media thumbnails for a list of MediaInfo and opens a full-size preview when one
 * is tapped. getView loads each item's thumbnail from a remote base path plus its thumb name,
 * while onItemClick builds a preview list from every item's full file path. The list passed to the
 * constructor is kept by reference, so later changes by the caller show up on the next refresh.
 */
package com.alrenix.userpublicnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baijiahulian.common.crop.PhotoPreviewActivity;
import com.baijiahulian.common.crop.model.PhotoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private Context context;
	private List<MediaInfo> mMediaInfoList;

	private DisplayImageOptions mOptions;

	public ImageAdapter(Context context, List<MediaInfo> list, DisplayImageOptions options) {
		this.context = context;
		mMediaInfoList = list;
		mOptions = options;
	}

	@Override
	public int getCount() {
		// A null list yields zero cells rather than an exception.
		return mMediaInfoList == null ? 0 : mMediaInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers must read items from their own list rather than through this
		// method.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is built here but discarded on reuse in favour of the one tagged on the
		// recycled view.
		Holder holder = new Holder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.friends_image, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A 120x120 target size lets the loader decode a small bitmap for the thumbnail.
		ImageLoader.getInstance().displayImage("http://media-storage.example/" + mMediaInfoList.get(position).getFileThumb(),
				new ImageViewAware(holder.imageView), mOptions, new ImageSize(120, 120), null, null);
		return convertView;
	}

	/**
	 * 查看大图
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The preview uses getFilePath, not the thumb name, and receives the tapped position so it
		// opens on that image.
		List<PhotoInfo> mList = new ArrayList<PhotoInfo>();
		for (int i = 0; i < mMediaInfoList.size(); i++) {
			MediaInfo mi = mMediaInfoList.get(i);
			PhotoInfo info = new PhotoInfo();
			info.setPhotoPath(mi.getFilePath());
			mList.add(info);
		}
		PhotoPreviewActivity.launch(context, mList, position, 0, 2);
	}

	private class Holder {
		public ImageView imageView;
	}
}
