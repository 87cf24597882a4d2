/*
 * Feeds a horizontal strip of media thumbnails, one cell per MediaInfo, marking entries of
 * non-zero type with a play icon. Each cell's image is sized to the picture's aspect ratio read
 * from its file path and loaded through ImageLoader from the thumbnail path. A click callback can
 * be stored and read back through its getter and setter.
 */
package com.alrenix.userpublicnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baijiahulian.common.crop.uikit.GFImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.MediaInfo;
import com.alrenix.userpublicnumber.utils.ToolUtils;

import java.util.List;

public class HorizontalScrollViewAdapter extends AbsHorizontalScrollViewAdapter {

	private List<MediaInfo> mMediaList ;
	private LayoutInflater mInflater ;
	private DisplayImageOptions mOptions ;
	private Context mContext ;
	
	/*************************************** 
	 * When the clicked
	 * IHorizontalScrollViewOnClick
	 **************************************/
	private IHorizontalScrollViewOnClick mIHorizontalScrollViewOnClick ;
	
	
	/**
	 * @param context
	 */
	public HorizontalScrollViewAdapter(Context context,List<MediaInfo> mediaList,DisplayImageOptions options) {
		mInflater = LayoutInflater.from(context);
		mMediaList = mediaList ;
		mContext = context ;
		mOptions = options ;
	}

	public IHorizontalScrollViewOnClick getmIHorizontalScrollViewOnClick() {
		return mIHorizontalScrollViewOnClick;
	}

	public void setmIHorizontalScrollViewOnClick(
			IHorizontalScrollViewOnClick mIHorizontalScrollViewOnClick) {
		this.mIHorizontalScrollViewOnClick = mIHorizontalScrollViewOnClick;
	}

	/* 
	 * getCount, (non-Javadoc) 水平条显示的图片数量
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// A null media list yields an empty strip.
		return mMediaList == null ? 0 : mMediaList .size();
	}

	/* 
	 * getItem, (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Cells are not exposed as items; callers reach MediaInfo through their own list.
		return null;
	}

	/* 
	 * getItemId, (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* 
	 * getView, (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder  ;
		final MediaInfo info = mMediaList.get(position);
		String url ;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_horizontal_view, parent , false);
			holder.mIvPicture = (GFImageView) convertView.findViewById(R.id.iv_horizaontal);
			holder.mIvPlayer = (ImageView) convertView.findViewById(R.id.iv_player);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag() ;
		}
		// Type 0 hides the play icon and any other type shows it; both load the same thumbnail
		// path.
		if(info.getType() == 0 ){
			holder.mIvPlayer.setVisibility(View.GONE);
			url = "http://images.example/" + mMediaList .get(position).getFileThumb();
		}else{
			holder.mIvPlayer.setVisibility(View.VISIBLE);
			url = "http://images.example/" + mMediaList .get(position).getFileThumb();
		}
		// file path carries the picture size as "_<width>x<height>."
		int startPos = mMediaList.get(position).getFilePath().indexOf("_");
		// Uses the first "_" and the first "." in the path, so an earlier dot or underscore moves
		// the size bounds.
		int endPos = mMediaList.get(position).getFilePath().indexOf(".");
		ViewGroup.LayoutParams para = holder.mIvPicture.getLayoutParams();

		// Without both markers the cell keeps its current layout params, which may come from a
		// recycled view.
		if(startPos != -1 && endPos != -1){
			String[] picWH = mMediaList.get(position).getFilePath().substring(startPos + 1, endPos).split("x");
			// For "pic_300x200.jpg" the ratio is 300/200 = 1.5, so the cell is 108dp high and 1.5
			// × 108dp = 162dp wide, both in pixels.
			float percent = Float.valueOf(picWH[0]) / Float.valueOf(picWH[1]);
			int px = ToolUtils.Dp2Px(mContext, 108.0F);
			para.width = (int) (px * percent);
			para.height = px;
			holder.mIvPicture.setLayoutParams(para);
		}


		// Decodes at most 150×150 regardless of the cell size set above.
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(holder.mIvPicture), 
				mOptions ,new ImageSize(150, 150) , null , null);
		return convertView;
	}

	/*************************************** 
	 * When the clicked
	 * IHorizontalScrollViewOnClick
	 **************************************/
	public interface IHorizontalScrollViewOnClick{
		void horizontalScrollViewOnClick();
	}
	
	private class ViewHolder {
		GFImageView mIvPicture ;
		ImageView mIvPlayer;
	}

}
