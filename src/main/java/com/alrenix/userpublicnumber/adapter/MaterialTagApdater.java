/*
 * Backs a vertical list with one row per tag, showing the tag's name and icon, a show-all link,
 * and a nested horizontal list of that tag's materials. The show-all link opens
 * MoreMaterialActivity for the tag name. When a tag has no materials, its row requests the first
 * page. The result is stored on the tag with the same name, and a redraw rebinds the row with that
 * data. Each bind builds a fresh MaterialColumApdater and installs it as both adapter and scroll
 * listener of the nested list, which lets the nested list page itself.
 */
package com.alrenix.userpublicnumber.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiahulian.common.crop.uikit.GFImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.MaterialComponmentBean;
import com.alrenix.userpublicnumber.bean.MaterialInfoBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.impl.IMaterialListener;
import com.alrenix.userpublicnumber.ui.MoreMaterialActivity;
import com.alrenix.userpublicnumber.webmamager.WebMaterialManager;

import it.sephiroth.android.library.widget.HListView;

import java.util.List;

public class MaterialTagApdater extends BaseAdapter {

	class ViewHolder {
		GFImageView mIvIcon;
		LinearLayout mLLGallery;
		HListView mHVSCommandScrollView;
		LinearLayout mLLShowAll;
		TextView mTvCommandInfo;
	}

	/**
	 * May be null, in which case getCount reports 0 rows.
	 */
	private List<MaterialComponmentBean> mMaterialComponmentList;

	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions mOptions;

	private User mUser;
	private AccountInfoBean mAcccountInfo;

	private Context mContext;
	private DisplayImageOptions mDisplayOptionIcon;

	public AccountInfoBean getmAcccountInfo() {
		return mAcccountInfo;
	}

	public void setmAcccountInfo(AccountInfoBean mAcccountInfo) {
		this.mAcccountInfo = mAcccountInfo;
	}

	public User getmUser() {
		return mUser;
	}

	public void setmUser(User mUser) {
		this.mUser = mUser;
	}

	public MaterialTagApdater(Context context, DisplayImageOptions options, List<MaterialComponmentBean> materialList) {
		mContext = context;
		mOptions = options;
		mMaterialComponmentList = materialList;
		mLayoutInflater = LayoutInflater.from(context);

		// Icon options use one default drawable for loading, empty and failed images, cache on
		// disk, and decode in RGB_565.
		mDisplayOptionIcon = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_show_default).showImageForEmptyUri(R.drawable.ic_show_default).showImageOnFail(R.drawable.ic_show_default)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	public void notifyMaterialComponmentList(List<MaterialComponmentBean> materialList) {
		mMaterialComponmentList = materialList;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return mMaterialComponmentList == null ? 0 : mMaterialComponmentList.size();
	}

	/**
	 * No item objects or ids are exposed; getView reads the tag list directly by position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MaterialComponmentBean materialBean = mMaterialComponmentList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_command_friends, null);

			viewHolder = new ViewHolder();
			viewHolder.mHVSCommandScrollView = (HListView) convertView.findViewById(R.id.hlv);
			viewHolder.mTvCommandInfo = (TextView) convertView.findViewById(R.id.tv_command_info);
			viewHolder.mIvIcon = (GFImageView) convertView.findViewById(R.id.iv_show);
			viewHolder.mLLShowAll = (LinearLayout) convertView.findViewById(R.id.ll_show_all);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mTvCommandInfo.setText(materialBean.getmTagBean().getName());
		// The tag icon is decoded for a 30x30 target using the icon options, not the caller's
		// options.
		ImageLoader.getInstance().displayImage("http://materials.example/" + materialBean.getmTagBean().getImg(), new ImageViewAware(viewHolder.mIvIcon), mDisplayOptionIcon, new ImageSize(30, 30), null, null);
		viewHolder.mLLShowAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, MoreMaterialActivity.class);
				// The "tag" extra carries the tag name that MoreMaterialActivity receives.
				intent.putExtra("tag", materialBean.getmTagBean().getName());
				mContext.startActivity(intent);
			}
		});
		// Load the first page for tags that have no materials yet
		List<MaterialInfoBean> materialList = materialBean.getData();
		// Every bind of a row that is still empty sends a new request, so scrolling an empty row
		// in and out repeats the request until data arrives.
		if (materialList == null || materialList.size() == 0) {
			final String name = materialBean.getmTagBean().getName();
			WebMaterialManager.getInstance(mContext).requestHotMaterial(mContext,null, null, name, "0", new IMaterialListener() {

				@Override
				public void getMaterialByLocal(MaterialComponmentBean data) {
					// A missing or empty result is dropped and the row stays empty.
					if (data == null || data.getData() == null || data.getData().size() == 0) {
						return;
					}
					// Matching is by tag name rather than by position, so the result lands on the
					// right tag even after rows shift; only the first tag with that name is
					// updated.
					for (int i = 0; i < mMaterialComponmentList.size(); i++) {
						MaterialComponmentBean materialComponement = mMaterialComponmentList.get(i);
						if (materialComponement.getmTagBean().getName().equals(name)) {
							materialComponement.setData(data.getData());
							notifyDataSetChanged();
							return;
						}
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

		// A new nested adapter is built on every bind, so paging state such as the footer gate
		// does not survive rebinding. User and account info are set on it before it is attached.
		MaterialColumApdater hSVAdapter = new MaterialColumApdater(mContext, materialBean, mOptions);
		hSVAdapter.setmUser(mUser);
		hSVAdapter.setmAccountInfo(mAcccountInfo);

		// The same object also becomes the scroll listener below, because its onScroll and
		// onScrollStateChanged methods drive the nested list's paging.
		viewHolder.mHVSCommandScrollView.setAdapter(hSVAdapter);

		// 滚动翻页
		((HListView) viewHolder.mHVSCommandScrollView).setOnScrollListener(hSVAdapter);

		return convertView;
	}

}
