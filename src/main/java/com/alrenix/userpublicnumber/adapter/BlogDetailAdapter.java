package com.alrenix.userpublicnumber.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * 动态详情的图片列表
 * The media of one post, one per row at the window's width (videos first, as the detail screen
 * orders them, shown by their thumbnail with a video mark). Also the list's item click listener:
 * a picture opens the full-size preview of the post's pictures, a video opens a video player.
 */
public class BlogDetailAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private static final String MEDIA_HOST = "http://media-bucket.example/";

	private Context mContext;
	private List<MediaInfo> mMediaInfoList;
	private DisplayImageOptions mOptions;
	private int mWindowWidth;
	private LayoutInflater mLayoutInflater;

	/**
	 * windowWidth is in pixels and sets both the row size and the decode size.
	 */
	public BlogDetailAdapter(Context context, List<MediaInfo> list, DisplayImageOptions options, int windowWidth) {
		mContext = context;
		mMediaInfoList = list;
		mOptions = options;
		mWindowWidth = windowWidth;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mMediaInfoList == null ? 0 : mMediaInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMediaInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_blog_detail, null);
			holder = new Holder();
			holder.mIvPicture = (ImageView) convertView.findViewById(R.id.iv_blog_picture);
			holder.mTvVideoMark = (TextView) convertView.findViewById(R.id.tv_video_mark);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MediaInfo info = mMediaInfoList.get(position);
		// Each picture is a square as wide as the window.
		ViewGroup.LayoutParams params = holder.mIvPicture.getLayoutParams();
		params.width = mWindowWidth;
		params.height = mWindowWidth;
		holder.mIvPicture.setLayoutParams(params);
		// Type 1 is a video: its thumbnail is shown with the video mark on it.
		holder.mTvVideoMark.setVisibility(info.getType() == 1 ? View.VISIBLE : View.GONE);
		// A picture is loaded in full, a video by its thumbnail.
		String path = info.getType() == 1 ? info.getFileThumb() : info.getFilePath();
		// Decoding is bounded to one window-wide square.
		ImageLoader.getInstance().displayImage(MEDIA_HOST + path, new ImageViewAware(holder.mIvPicture),
				mOptions, new ImageSize(mWindowWidth, mWindowWidth), null, null);
		return convertView;
	}

	/**
	 * 查看大图或播放视频
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes mMediaInfoList directly, so the list must have no header rows.
		MediaInfo clicked = mMediaInfoList.get(position);
		if (clicked.getType() == 1) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The player gets the full video file, not the thumbnail shown in the row.
			intent.setDataAndType(Uri.parse(MEDIA_HOST + clicked.getFilePath()), "video/*");
			// Nothing is started when no installed app plays videos.
			if (intent.resolveActivity(mContext.getPackageManager()) != null) {
				mContext.startActivity(intent);
			}
			return;
		}
		// The preview pages through the post's pictures only, starting at the clicked one.
		List<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
		// The clicked row is a picture here, since videos return above, so current is always set
		// in the loop.
		int current = 0;
		for (int i = 0; i < mMediaInfoList.size(); i++) {
			MediaInfo mi = mMediaInfoList.get(i);
			if (mi.getType() == 1) {
				continue;
			}
			if (i == position) {
				// Current counts pictures, not rows. For example, with rows [video, video,
				// picture, picture], a click on row 3 gives current 1.
				current = photoList.size();
			}
			PhotoInfo info = new PhotoInfo();
			info.setPhotoPath(MEDIA_HOST + mi.getFilePath());
			photoList.add(info);
		}
		PhotoPreviewActivity.launch(mContext, photoList, current, 0, 2);
	}

	private class Holder {
		ImageView mIvPicture;
		TextView mTvVideoMark;
	}
}
