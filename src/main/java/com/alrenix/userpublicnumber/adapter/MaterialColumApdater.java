/*
 * Backs a horizontal list of material images that has one extra trailing footer row holding a
 * progress bar. Each material row shows a thumbnail. Tapping the row opens a preview of every
 * image in the list. A download area switches between downloading the material file and deleting
 * its local copy, and its label text serves as the state. Scroll callbacks track the last visible
 * position. When scrolling stops at the footer, the adapter requests the next page after the last
 * loaded id for its tag and appends it. If that page is empty, the footer is hidden instead.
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
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.MaterialComponmentBean;
import com.alrenix.userpublicnumber.bean.MaterialInfoBean;
import com.alrenix.userpublicnumber.bean.TagBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.impl.IMaterialListener;
import com.alrenix.userpublicnumber.utils.FileUtils;
import com.alrenix.userpublicnumber.webmamager.WebFileManager;
import com.alrenix.userpublicnumber.webmamager.WebMaterialManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import it.sephiroth.android.library.widget.AbsHListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MaterialColumApdater extends BaseAdapter implements AbsHListView.OnScrollListener, IListenerNetWorkStatus {

	/**
	 * Set in onScroll to first visible position plus visible count, so it equals getCount() once
	 * the footer is on screen; e.g. first 3, visible 5, with 7 materials plus footer gives 8 == 8.
	 */
	private int mLastItem;

	/**
	 * Footer gate: 1 lets the footer show and 0 hides it. It is set to 0 when a page request
	 * returns nothing, and put back to 1 after each footer bind and at each page request.
	 */
	private int isProgressVisiable = 1;
	/**
	 * Becomes true once onScroll reports a first visible position other than 0 and is never
	 * cleared, so the footer stays hidden until the user has scrolled.
	 */
	private Boolean isFirstVisibleProgress = false;

	private LayoutInflater mInflater;
	private List<MaterialInfoBean> mMaterialList;
	private DisplayImageOptions mOptions;
	private Context mContext;
	private TagBean mTagBean;
	/**
	 * Id of the last loaded material as a string, sent as the paging cursor; it stays null while
	 * no materials are loaded, so the first request sends null.
	 */
	private String mMaxId;

	private User mUser;
	private AccountInfoBean mAccountInfo;

	/**
	 * The tag taken from the bean supplies the name used by every page request in
	 * onScrollStateChanged.
	 */
	public MaterialColumApdater(Context context, MaterialComponmentBean materialBean, DisplayImageOptions options) {
		mInflater = LayoutInflater.from(context);
		mMaterialList = materialBean.getData();
		mTagBean = materialBean.getmTagBean();
		mContext = context;
		mOptions = options;
	}

	public User getmUser() {
		return mUser;
	}

	public void setmUser(User mUser) {
		this.mUser = mUser;
	}

	public AccountInfoBean getmAccountInfo() {
		return mAccountInfo;
	}

	public void setmAccountInfo(AccountInfoBean mAccountInfo) {
		this.mAccountInfo = mAccountInfo;
	}

	public int getIsProgressVisiable() {
		return isProgressVisiable;
	}

	public void setIsProgressVisiable(int isProgressVisiable) {
		this.isProgressVisiable = isProgressVisiable;
	}

	public List<MaterialInfoBean> getmMaterialList() {
		return mMaterialList;
	}

	public void setmMaterialList(List<MaterialInfoBean> mMaterialList) {
		this.mMaterialList = mMaterialList;
	}

	/**
	 * Appends a page after the current items, creating the list if there is none; the given list
	 * itself must not be null because addAll is called on it.
	 */
	public void addTailHVSAdapter(List<MaterialInfoBean> list) {
		if (mMaterialList == null) {
			mMaterialList = new ArrayList<MaterialInfoBean>();
		}
		mMaterialList.addAll(list);
		notifyDataSetChanged();
	}

	public void notifyHVSAdapterDataSetChange(List<MaterialInfoBean> list) {
		mMaterialList = list;
		notifyDataSetChanged();
	}

	/**
	 * Prepends by adding the current items after the new ones inside the given list, then adopting
	 * that list; a null argument leaves the adapter with no list, so only the footer row remains.
	 */
	public void addHeaderHVSAdapter(List<MaterialInfoBean> list) {
		if (list != null && mMaterialList != null) {
			list.addAll(mMaterialList);
		}
		mMaterialList = list;
		notifyDataSetChanged();
	}

	/**
	 * Looks up the user record whose login flag is 1 and returns true only when that record has a
	 * non-empty token.
	 */
	public boolean isLogin() {
		boolean ret = false;
		User user = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
		if (user != null && user.getWanjiaToken() != null && !user.getWanjiaToken().equals("")) {
			ret = true;
		}
		return ret;
	}

	@Override
	public int getCount() {
		// One extra row for the footer; e.g. 4 materials give 5 rows, and a null list gives just
		// the footer.
		return mMaterialList == null ? 1 : mMaterialList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Valid only for material positions; the footer position equals the list size.
		return mMaterialList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		int type = 0;
		// Type 1 is the footer at position size, or every position when the list is null; all
		// others are material rows of type 0.
		if (mMaterialList == null || position == mMaterialList.size()) {
			type = 1;
		}
		return type;
	}

	class ViewHolder {
		GFImageView mIvPicture;
		ProgressBar mPbProgress;
		TextView mTvDetailInfo;
		RelativeLayout mRlDownload;

	}

	class ViewFooterHolder {
		ProgressBar mPbFooter;
	}

	class ViewHeaderHolder {
		ProgressBar mPbHeader;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		int type = getItemViewType(position);
		switch (type) {
		case 0:
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_material_colum, parent, false);

				viewHolder.mIvPicture = (GFImageView) convertView.findViewById(R.id.iv_photo);
				viewHolder.mPbProgress = (ProgressBar) convertView.findViewById(R.id.pb_download);
				viewHolder.mTvDetailInfo = (TextView) convertView.findViewById(R.id.tv_download);
				viewHolder.mRlDownload = (RelativeLayout) convertView.findViewById(R.id.rl_download);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Set again on every bind, so a recycled view always carries its current position,
			// which becomes the preview's starting index.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					List<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
					for (int i = 0; i < mMaterialList.size(); i++) {
						MaterialInfoBean mediaInfo = mMaterialList.get(i);
						PhotoInfo info = new PhotoInfo();
						info.setPhotoPath(mediaInfo.getImg());
						photoList.add(info);
					}
					PhotoPreviewActivity.launch(mContext, photoList, position, 0, 2, 1);
				}
			});

			final ProgressBar mPbProgress = viewHolder.mPbProgress;
			final TextView mTvPbDetail = viewHolder.mTvDetailInfo;
			final MaterialInfoBean materialInfo = mMaterialList.get(position);
			// Tagging the label with this row's bean lets each download callback compare by
			// reference and return early when the view has since been recycled for another
			// material.
			viewHolder.mTvDetailInfo.setTag(materialInfo);

			// The local file name is the last path segment of img; e.g. "a/b/c.png" gives "c.png",
			// looked up in the material directory to choose a full bar with the delete label or an
			// empty bar with the download label.
			String materialName = materialInfo.getImg();
			int index = materialName.lastIndexOf("/");
			materialName = materialName.substring(index + 1, materialName.length());
			File fileDir = FileUtils.getMateralDir(mContext);
			File file = new File(fileDir.getAbsolutePath() + File.separator + materialName);
			if (file.exists()) {
				viewHolder.mPbProgress.setMax(100);
				viewHolder.mPbProgress.setProgress(100);
				viewHolder.mTvDetailInfo.setText(mContext.getString(R.string.delete));
			} else {
				viewHolder.mPbProgress.setMax(0);
				viewHolder.mPbProgress.setProgress(0);
				viewHolder.mTvDetailInfo.setText(mContext.getString(R.string.download));
			}

			viewHolder.mRlDownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Download and download-failed labels start a download, the delete label
					// removes the local file, and any other label, such as downloading, makes the
					// tap do nothing.
					if (mTvPbDetail.getText().toString().equals(mContext.getString(R.string.download))
							|| mTvPbDetail.getText().toString().equals(mContext.getString(R.string.download_fail))) {

						WebFileManager.getInstance(mContext).downloadMaterial(materialInfo, new IMaterialListener() {

							@Override
							public void downloadStart(MaterialInfoBean materialinfobean) {
								if (mTvPbDetail.getTag() != materialInfo) return;
								mTvPbDetail.setText(mContext.getString(R.string.download_zhong));
							}

							@Override
							public void downloadProgress(MaterialInfoBean materialinfobean) {
								if (mTvPbDetail.getTag() != materialInfo) return;
								// Progress is drawn straight from the bean's total and progress
								// sizes.
								mPbProgress.setMax(materialinfobean.getTotalSize());
								mPbProgress.setProgress(materialinfobean.getProgressSize());
								mTvPbDetail.setText(mContext.getString(R.string.download_zhong));
							}

							@Override
							public void downloadMaterial(MaterialInfoBean materialinfobean) {
								if (mTvPbDetail.getTag() != materialInfo) return;
								mTvPbDetail.setText(mContext.getString(R.string.delete));
							}

							@Override
							public void downloadFail(MaterialInfoBean materialinfobean) {
								if (mTvPbDetail.getTag() != materialInfo) return;
								mTvPbDetail.setText(mContext.getString(R.string.download_fail));
							}

							@Override
							public void downloadComplete(MaterialInfoBean materialinfobean) {
								if (mTvPbDetail.getTag() != materialInfo) return;
								mTvPbDetail.setText(mContext.getString(R.string.delete));
							}

							@Override
							public void getMaterialByLocal(MaterialComponmentBean data) {

							}
						});
					} else if (mTvPbDetail.getText().toString().equals(mContext.getString(R.string.delete))) {
						boolean ret = FileUtils.deleteMaterial(mContext, materialInfo);
						// Label, bean sizes and bar are reset only when the delete succeeded;
						// otherwise the row keeps showing delete.
						if (ret) {
							mTvPbDetail.setText(mContext.getString(R.string.download));
							materialInfo.setProgressSize(0);
							materialInfo.setTotalSize(0);
							mPbProgress.setMax(0);
							mPbProgress.setProgress(0);
						}
					}

				}
			});

			String url = "http://materials.example/" + materialInfo.getThumb();
			// The thumbnail is decoded for a 170x170 target with the caller's display options.
			ImageLoader.getInstance().displayImage(url, new ImageViewAware(viewHolder.mIvPicture), mOptions, new ImageSize(170, 170), null, null);

			break;
		case 1:

			if (convertView == null) {
				ViewFooterHolder viewFooterHolder = new ViewFooterHolder();
				convertView = mInflater.inflate(R.layout.hlv_footer, parent, false);
				viewFooterHolder.mPbFooter = (ProgressBar) convertView.findViewById(R.id.pb_footer_progress);
				convertView.setTag(viewFooterHolder);
			} else {
				ViewFooterHolder tag = (ViewFooterHolder) convertView.getTag();
			}

			// The footer shows only when the gate is 1, at least one material exists, and the user
			// has scrolled; the gate is then reset so a hide lasts for one footer bind.
			if (isProgressVisiable == 1 && getCount() != 1 && isFirstVisibleProgress) {
				convertView.setVisibility(View.VISIBLE);
			} else {
				convertView.setVisibility(View.GONE);
			}

			isProgressVisiable = 1;

			break;
		default:

			break;
		}

		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsHListView view, int scrollState) {
		// Paging starts only when scrolling stops with the last visible position reaching the row
		// count, i.e. with the footer in view.
		if (scrollState == AbsHListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItem == getCount()) {
			isProgressVisiable = 1;

			if (mMaterialList != null && mMaterialList.size() != 0) {
				mMaxId = mMaterialList.get(mMaterialList.size() - 1).getId() + "";
			}

			String name = mTagBean.getName();
			WebMaterialManager.getInstance(mContext).requestHotMaterial(mContext,mMaxId, null, name, "0", new IMaterialListener() {

				@Override
				public void getMaterialByLocal(MaterialComponmentBean data) {

					// The local list shadows the field. An empty page sets the gate to 0 and
					// redraws so the footer hides, and a non-empty page is appended.
					List<MaterialInfoBean> mMaterialList = data.getData();
					if (mMaterialList == null || mMaterialList.size() == 0) {
						isProgressVisiable = 0;
						notifyDataSetChanged();
					} else {
						addTailHVSAdapter(mMaterialList);
					}
				}

				@Override
				public void downloadStart(MaterialInfoBean materialinfobean) {

				}

				@Override
				public void downloadProgress(MaterialInfoBean materialinfobean) {

				}

				@Override
				public void downloadMaterial(MaterialInfoBean materialinfobean) {

				}

				@Override
				public void downloadFail(MaterialInfoBean materialinfobean) {

				}

				@Override
				public void downloadComplete(MaterialInfoBean materialinfobean) {

				}
			});
		}
	}

	@Override
	public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mLastItem = firstVisibleItem + visibleItemCount;

		if (firstVisibleItem != 0) {
			isFirstVisibleProgress = true;
		}

	}

	@Override
	public void startNetWorkRequest(String message) {

	}

	@Override
	public void endNetWorkRequest(String message) {

	}

	@Override
	public void netWorkError(String message) {
		// Only the messages "2" and "3" show the network error toast; all others are ignored.
		if (message.equals("2") || message.equals("3")) {
			WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
		}
	}

}
