/*
 * Shows a horizontal list of downloadable materials, each row with a thumbnail, a progress bar and
 * a label that reads download, downloading, failed or delete. Whether a material is present is
 * decided by checking for a file named after the last path segment of its image URL in the
 * material directory. The label text doubles as the row's state: tapping the row starts a download
 * through WebFileManager or deletes the local file depending on that text. Tapping the thumbnail
 * opens a preview of every material in the list, starting at the tapped one.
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
import com.alrenix.userpublicnumber.bean.MaterialComponmentBean;
import com.alrenix.userpublicnumber.bean.MaterialInfoBean;
import com.alrenix.userpublicnumber.impl.IMaterialListener;
import com.alrenix.userpublicnumber.utils.FileUtils;
import com.alrenix.userpublicnumber.webmamager.WebFileManager;

import it.sephiroth.android.library.widget.AbsHListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MoreMaterialAdapter extends BaseAdapter implements AbsHListView.OnScrollListener{
	private Context mContext;
	private List<MaterialInfoBean> mMaterialList;
	private LayoutInflater mInflater;
	private List<MaterialInfoBean> mRemovList=new ArrayList<MaterialInfoBean>();
	private DisplayImageOptions mOptionsStyle;
	private int mType;

	
	public List<MaterialInfoBean> getmMaterialList() {
		return mMaterialList;
	}

	public void setmMaterialList(List<MaterialInfoBean> mMaterialList) {
		this.mMaterialList = mMaterialList;
	}

	public MoreMaterialAdapter(Context context, List<MaterialInfoBean> mList,
			DisplayImageOptions options,int type) {
		mContext = context;
		mMaterialList = mList;
		mOptionsStyle = options;
		mType=type;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mMaterialList == null ? 0 : mMaterialList.size();
	}
	
	private List<MaterialInfoBean> resetList(List<MaterialInfoBean> list){
		if(mType==1){
			for(MaterialInfoBean item:list){
				String name=item.getImg();
				int mIndex = name.lastIndexOf("/");
				String imgName = name.substring(mIndex + 1, name.length());
				File file=FileUtils.getMateralDir(mContext);
				File mFile = new File(file.getAbsolutePath() + File.separator
						+ imgName);
				if (!mFile.exists()) {
					mRemovList.add(item);
				}
			}
		}
		if(mRemovList!=null&&mRemovList.size()!=0){
			list.removeAll(mRemovList);
		}
		return list;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Appends materials, creating the backing list on first use; mList must be non-null. Passing
	 * false for ifNotify lets a caller add several batches and refresh once at the end.
	 */
	public void notifyDataSet(List<MaterialInfoBean> mList,boolean ifNotify){
		if (mMaterialList == null) {
			mMaterialList = new ArrayList<MaterialInfoBean>();
		}
		mMaterialList.addAll(mList);
		if (ifNotify) {
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int positon, View convertView, ViewGroup parent) {
		final  ViewHolder mHolder; 
		if(convertView==null){
			mHolder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.item_more_material, null);
			mHolder.mPbProgressBar=(ProgressBar)convertView.findViewById(R.id.pb_download);
			mHolder.mIvPicture=(GFImageView)convertView.findViewById(R.id.iv_picture);
			mHolder.mTvDownload=(TextView)convertView.findViewById(R.id.tv_download);
			mHolder.mRlMoreMaterial=(RelativeLayout)convertView.findViewById(R.id.rl_more_material);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder)convertView.getTag();
		}
		final ProgressBar mPbProgress=mHolder.mPbProgressBar;//进度条
		final TextView mTvPbDetail=mHolder.mTvDownload;
		// Recording the bound item in the holder lets the download callbacks below tell whether
		// this row has since been recycled for another material.
		final MaterialInfoBean materialInfo=mMaterialList.get(positon);
		mHolder.mItem=materialInfo;
		String p=materialInfo.getImg();
		// Takes the file name after the last slash, e.g. "a/b/c.png" gives "c.png"; with no slash
		// lastIndexOf returns -1, so the whole string is used.
		int mIndex = p.lastIndexOf("/");
		String imgName = p.substring(mIndex + 1, p.length());
		File file=FileUtils.getMateralDir(mContext);
		File mFile = new File(file.getAbsolutePath() + File.separator
				+ imgName);
		if(mFile.exists()){
			// A present file is shown as a full bar (100 of 100); an absent one as an empty bar
			// with max 0.
			mPbProgress.setMax(100);
			mPbProgress.setProgress(100);
			mTvPbDetail.setText(mContext.getString(R.string.delete));
		}else{
			mPbProgress.setMax(0);
			mPbProgress.setProgress(0);
			mTvPbDetail.setText(mContext.getString(R.string.download));
		}
		mHolder.mIvPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<PhotoInfo> photoList=new ArrayList<PhotoInfo>();
				// Builds the preview list from the full material list at tap time, so the preview
				// reflects any materials appended since this row was bound.
				for(int i=0;i<mMaterialList.size();i++){
					MaterialInfoBean mediaInfo=mMaterialList.get(i);
					PhotoInfo item=new PhotoInfo();
					item.setPhotoPath(mediaInfo.getImg());
					photoList.add(item);
				}
				PhotoPreviewActivity.launch(mContext, photoList, positon, 0, 2, 1);
			}
		});
		mHolder.mRlMoreMaterial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label text selects the action: download or download_fail starts a download,
				// delete removes the local file, and any other label, such as the in-progress
				// text, makes the tap do nothing.
				if (mTvPbDetail.getText().toString()
						.equals(mContext.getString(R.string.download))||mTvPbDetail.getText().toString()
						.equals(mContext.getString(R.string.download_fail))) {
					// Callbacks write into the holder's views only while this row still shows
					// the item being downloaded.
					WebFileManager.getInstance(mContext).downloadMaterial(materialInfo, new IMaterialListener() {
						
						@Override
						public void getMaterialByLocal(
								MaterialComponmentBean data) {
						}
						
						@Override
						public void downloadProgress(
								MaterialInfoBean materialinfobean) {
							if(mHolder.mItem!=materialInfo)return;
							// The bar's max follows the reported total size and its progress the
							// bytes received so far, e.g. 300 of 1200 shows a quarter filled.
							mPbProgress.setMax(materialinfobean.getTotalSize());
							mPbProgress.setProgress(materialinfobean.getProgressSize());
							mTvPbDetail.setText(mContext.getString(R.string.download_zhong));
						}
						
						@Override
						public void downloadMaterial(MaterialInfoBean materialinfobean) {
							if(mHolder.mItem!=materialInfo)return;
							mTvPbDetail.setText(mContext.getString(R.string.delete));
						}
						
						@Override
						public void downloadComplete(MaterialInfoBean materialinfobean) {
							if(mHolder.mItem!=materialInfo)return;
							mTvPbDetail.setText(mContext.getString(R.string.delete));
						}
						
						@Override
						public void downloadStart(MaterialInfoBean materialinfobean) {
							if(mHolder.mItem!=materialInfo)return;
							mTvPbDetail.setText(mContext.getString(R.string.download_zhong));
						}
						
						@Override
						public void downloadFail(MaterialInfoBean materialinfobean) {
							if(mHolder.mItem!=materialInfo)return;
							mTvPbDetail.setText(mContext.getString(R.string.download_fail));
						}
					});
				}else if(mTvPbDetail.getText().toString().equals(mContext.getString(R.string.delete))){
					// Only a successful delete resets the label and zeroes the bean's sizes and
					// the bar; on failure the label stays at delete so the user can retry.
					boolean ret=FileUtils.deleteMaterial(mContext, materialInfo);
					if(ret){
						mTvPbDetail.setText(mContext.getString(R.string.download));
						materialInfo.setProgressSize(0);
						materialInfo.setTotalSize(0);
						mPbProgress.setMax(0);
						mPbProgress.setProgress(0);
					}
				}
			}
		});
		// The thumbnail comes from the remote thumb path, while the presence check above uses the
		// image path, so the two fields can point at different files.
		ImageLoader.getInstance().displayImage("http://media-bucket.example/" + materialInfo.getThumb(),mHolder.mIvPicture, mOptionsStyle,
				null, null);
		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsHListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	class ViewHolder{
		public ProgressBar mPbProgressBar;
		public GFImageView mIvPicture;
		public RelativeLayout mRlMoreMaterial;
		public TextView mTvDownload;
		public MaterialInfoBean mItem;
	}
}
