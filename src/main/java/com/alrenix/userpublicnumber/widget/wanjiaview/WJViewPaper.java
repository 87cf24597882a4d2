/*
 * Gift picker pager. init fills a list of GiftBean entries from three parallel arrays of
 * drawables, values and names, then passes the list and a new page adapter to
 * MyViewPager.initFirstStep. Each page the adapter builds is a MyGridView whose own adapter draws
 * its cells from the same shared list and loads each drawable through Universal Image Loader. A
 * click on any cell runs one shared listener that leaves only the clicked bean checked, calls
 * notifyViewPaperGridView and reports to the ISelectGiftListener. init must run after construction
 * and before any page is shown, because the list and the image options start null.
 */
package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.GiftBean;
import com.alrenix.userpublicnumber.logmanager.Logger;

import java.util.ArrayList;

public class WJViewPaper extends MyViewPager {
	
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private ArrayList<GiftBean> mGiftDateList = null;
	private DisplayImageOptions mDisplayImageOptions;
	public ArrayList<GiftBean> getmGiftDateList() {
		return mGiftDateList;
	}

	/**
	 * getItemView and the click listener read this field on each call, so a list set here is used
	 * by them, while the pager adapter keeps the list it was built with in init.
	 */
	public void setmGiftDateList(ArrayList<GiftBean> mGiftDateList) {
		this.mGiftDateList = mGiftDateList;
	}

	/**
	 * values, valuesDetail and resGift are parallel arrays: entry i of each describes gift i. init
	 * walks all three up to the length of resGift, so all three must keep the same count, which is
	 * 26 each.
	 */
	private int[] values = { 1, 5, 10, 15, 20, 30, 40, 50, 80, 100, 150,
			200, 300, 500, 800, 1000, 1500, 3000, 5000, 6000, 7000, 7000, 8000, 12000, 20000, 30000 };

	private String[] valuesDetail = { "赞", "棒棒糖", "蜡烛", "玫瑰", "萌", "药", "肥皂",
			"游戏机", "蛋糕", "咖啡", "巧克力", "炸弹", "沙漏", "打火机", "香槟", "吻", "相机", "手表", "香水",
			"耳环", "项链", "项链2","钻戒", "跑车", "游艇", "飞机" };
	
	private int []resGift = { 
			R.drawable.ic_00,R.drawable.ic_01,R.drawable.ic_02,R.drawable.ic_03,
			R.drawable.ic_04,R.drawable.ic_05,R.drawable.ic_06,R.drawable.ic_07,
			R.drawable.ic_08,R.drawable.ic_09,R.drawable.ic_10,R.drawable.ic_11,
			R.drawable.ic_12,R.drawable.ic_13,R.drawable.ic_14,R.drawable.ic_15,
			R.drawable.ic_16,R.drawable.ic_17,R.drawable.ic_18,R.drawable.ic_19,
			R.drawable.ic_20,R.drawable.ic_21,R.drawable.ic_22,R.drawable.ic_23,
			R.drawable.ic_24,R.drawable.ic_25, };
	
	private AbsMyPagerAdapter mAbsMyPagerAdapter = null;
	
	private IOnItemClickListener mIOnItemClickListener = new IOnItemClickListener(){
		@Override
		public void onItemClick(int pos, boolean isChecked) {
			// Single selection: checks the bean at pos and clears every other one, and a pos
			// outside the list clears them all. isChecked is passed to the gift-selection listener
			// unchanged.
			for(int i=0;i<mGiftDateList.size();i++){
				GiftBean gift = mGiftDateList.get(i);
				if(i == pos){
					gift.setCheck(true);
				}else{
					gift.setCheck(false);
				}
			}
			notifyViewPaperGridView();
			if(mISelectGiftlistener != null){
				mISelectGiftlistener.selectGiftListener(isChecked);
			}
		}
	};

	/**
	 * Only this attribute constructor exists, so the view is created with attributes, as in XML
	 * inflation. The inflater is cached here for building pages and cells.
	 */
	public WJViewPaper(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void init(DisplayImageOptions mDisplayImageOptions){
		this.mDisplayImageOptions = mDisplayImageOptions;
		mGiftDateList = new ArrayList<GiftBean>();
		// Example: for i = 3 the bean gets type 3, res set to the decimal string of ic_03's id,
		// value 15, name 玫瑰 and detail text "15".
		for (int i = 0; i < resGift.length; i++) {
			GiftBean giftBean = new GiftBean();
			giftBean.setCheck(false);
			giftBean.setGiftType(i);
			giftBean.setRes(String.valueOf(resGift[i]));
			giftBean.setValue(values[i]);
			giftBean.setGiftInfo(valuesDetail[i]);
			giftBean.setDetailInfo(values[i]+"");
			mGiftDateList.add(giftBean);
		}
		initFirstStep(mGiftDateList,newAbsMyPagerAdapter());
	}
	
	/**
	 * 对MyViewPagerAdapter进行第一步初始化  可参考ListView的BaseAdapter提供数据
	 * @return
	 */
	private AbsMyPagerAdapter newAbsMyPagerAdapter(){
		// getView receives firstStepList and startPos from AbsMyPagerAdapter and passes both
		// unchanged to the grid and to its cell adapter, so the grid and the adapter cover the
		// same entries.
		mAbsMyPagerAdapter = new AbsMyPagerAdapter(mContext,mGiftDateList,mIOnItemClickListener) {
			@Override
			public MyGridView getView(ArrayList<?> firstStepList, int startPos) {
				Logger.e("tester", "##################AbsMyPagerAdapter getView");
				LinearLayout dataListVieMyGridView = (LinearLayout) mInflater.inflate(R.layout.data_list_view_my_gridview, null);
				//获取MyGridView
				MyGridView absMyGridView = (MyGridView)dataListVieMyGridView.findViewById(R.id.data_list_view_my_gridview);
				//对MyGridView进行第一步硬性初始化
				absMyGridView.initFirstStep(firstStepList,mIOnItemClickListener,startPos,dataListVieMyGridView);
				absMyGridView.setAdapter(newAbsMyGridViewAdapter(firstStepList,startPos));
				return absMyGridView;
			}
		};
		return mAbsMyPagerAdapter;
	}
	
	/**
	 * 第一步硬性初始化MyGridView的适配器AbsMyGridViewAdapter
	 * @return
	 */
	private AbsMyGridViewAdapter newAbsMyGridViewAdapter(ArrayList<?> firstStepList,int startPos){
		AbsMyGridViewAdapter absMyGridViewAdapter = new AbsMyGridViewAdapter(mContext){
			
			@Override
			public View getItemView(int index, Object itemData, View convertView) {
				// Reads the bean from mGiftDateList by index and ignores itemData, so index must
				// be a position in that full list.
				GiftBean giftBean = mGiftDateList.get(index);
				ViewHolder mViewHolder;
				// Inflates the cell and looks up its three child views only for a new cell; a
				// recycled cell reuses the holder stored in its tag.
				if(convertView == null){
					convertView = mInflater.inflate(R.layout.item_gift, null);
					mViewHolder = new ViewHolder();
					mViewHolder.mIvGift = (ImageView)convertView.findViewById(R.id.iv_gift);
					mViewHolder.mCbCheck = (CheckBox)convertView.findViewById(R.id.cb_check);
					mViewHolder.mTvDetail = (TextView)convertView.findViewById(R.id.tv_detail);
					convertView.setTag(mViewHolder);
				}else{
					mViewHolder = (ViewHolder) convertView.getTag();
				}
				mViewHolder.mTvDetail.setText(giftBean.getDetailInfo());
				ImageLoader
				.getInstance()
				.displayImage(
						"drawable://" + giftBean.getRes(),
						new ImageViewAware(mViewHolder.mIvGift),
						mDisplayImageOptions, 
						new ImageSize(120, 120), 
						null, 
						null);
				
				if(giftBean.isCheck() && !mViewHolder.mCbCheck.isChecked()){
					mViewHolder.mCbCheck.setChecked(true);
				}else{
					mViewHolder.mCbCheck.setChecked(false);
					giftBean.setCheck(false);
				}
				return convertView;
			}
			
		};
		absMyGridViewAdapter.initFirstStep(firstStepList,startPos);
		return absMyGridViewAdapter;
	}
	
	private class ViewHolder{
		ImageView mIvGift;
		CheckBox mCbCheck;
		TextView mTvDetail;
	}
	
	/**
	 * Optional: when null, clicks still update the selection but nothing is reported.
	 */
	private ISelectGiftListener mISelectGiftlistener;
	public ISelectGiftListener getmISelectGiftlistener() {
		return mISelectGiftlistener;
	}

	public void setmISelectGiftlistener(ISelectGiftListener mISelectGiftlistener) {
		this.mISelectGiftlistener = mISelectGiftlistener;
	}

	public interface ISelectGiftListener{
		public void selectGiftListener(boolean isGiftSelect);
	};
	
	// true:是否选中过gift
	@SuppressWarnings("unused")
	private boolean isSelectGiftItem(ArrayList<GiftBean> giftDateList){
		// Returns true at the first checked bean; an empty list, or one with no checked bean,
		// gives false.
		boolean isSelect = false;
		for(int i=0;i<giftDateList.size();i++){
			GiftBean bean = giftDateList.get(i);
			if(bean.isCheck()){
				isSelect = true;
				break;
			}
		}
		return isSelect;
	}
	
	////////////////////////////////////////////////////////////////// 点击弹出popwindow//////////////////////////////////////////////
	private IOnItemClick2PopWindow mIOnItemClick2PopWindow;
	public IOnItemClick2PopWindow getmIOnItemClick2PopWindow() {
		return mIOnItemClick2PopWindow;
	}

	public void setmIOnItemClick2PopWindow(IOnItemClick2PopWindow mIOnItemClick2PopWindow) {
		this.mIOnItemClick2PopWindow = mIOnItemClick2PopWindow;
	}

	public interface IOnItemClick2PopWindow{
		public void onItemClick2PopWindow(int index);
	};
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Both page callbacks only delegate to MyViewPager and add no behavior.
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
	}
}
