/*
 * Shows material grouped by tag: the tag list is requested from WebShowManager, each tag is
 * wrapped in a MaterialComponmentBean, and the growing list goes to MaterialTagApdater. onCreate
 * makes the first request; a pull-down repeats it after re-registering this activity as listener,
 * while a pull-up sends no request and only ends the refresh animation two seconds later. Tags
 * already listed are skipped by name, so refreshes add new tags but never remove or replace
 * existing ones.
 */
package com.alrenix.userpublicnumber.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.adapter.MaterialTagApdater;
import com.alrenix.userpublicnumber.bean.ComponmentTag;
import com.alrenix.userpublicnumber.bean.MaterialComponmentBean;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.TagBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.impl.IShowManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.webmamager.WebShowManager;

import java.util.ArrayList;
import java.util.List;

public class HotMaterialActivity extends BaseActivity implements IListenerNetWorkStatus,IShowManager{

	private ImageView mIvRight;

	private TextView mTvMainInfo;

	private PullToRefreshListView mLvloadMoreListView;
	private MaterialTagApdater mMaterialAdapter;

	private DisplayImageOptions mOptionsStyle;
	private User mUser;
	/**
	 * Grows with each tag-list reply for the life of the activity; the shown code only appends to
	 * it.
	 */
	private List<MaterialComponmentBean> mMaterialComponmentList = new ArrayList<MaterialComponmentBean>();
	/**
	 * Created on the main thread; any message just ends the refresh animation, and messages come
	 * from the delayed runnable below.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mLvloadMoreListView.onRefreshComplete();
		}
	};
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
		}
	}; 
	private void initPullAndListView(){
		
		// The adapter starts with no items; they arrive later through notifyMaterialComponmentList
		// in taglist.
		mMaterialAdapter = new MaterialTagApdater(mContext,mOptionsStyle,null);
		mMaterialAdapter.setmUser(mUser);
		mLvloadMoreListView.setAdapter(mMaterialAdapter);
		mLvloadMoreListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both registrations are repeated before each refresh so the reply and network
				// status come back to this activity.
				WebManager.getInstance(mContext).setmListenerNetWork(HotMaterialActivity.this);
				WebShowManager.getInstance(mContext).setmIShowManager(HotMaterialActivity.this);
				// Sends the same argument, 1, as onCreate, so a pull-down repeats the first
				// request.
				WebShowManager.getInstance(mContext).tagList(mContext, 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-up loads nothing; after 2000 ms the runnable sends message 0 and the
				// handler ends the refresh animation.
				mHandler.postDelayed(runnable, 2000);
			}
    	});
	}
	private void initView(){
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mTvMainInfo = (TextView) findViewById(R.id.tv_main_title_info);
		mIvRight.setVisibility(View.INVISIBLE);
		mTvMainInfo.setText(mContext.getString(R.string.school_material));
		mLvloadMoreListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		// Image loading pauses during a fling but not during a normal scroll (pauseOnScroll false,
		// pauseOnFling true).
		mLvloadMoreListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false, true));
		// BOTH enables pulling from the top and from the end; the refresh listener handles each
		// direction differently.
		mLvloadMoreListView.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_material);
		initView();
		initPullAndListView();
		// Only the show-manager listener is set here; the WebManager network listener is first
		// registered on the first pull-down.
		WebShowManager.getInstance(mContext).setmIShowManager(this);
		WebShowManager.getInstance(mContext).tagList(mContext, 1);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the existing rows on every resume without fetching again.
		mMaterialAdapter.notifyDataSetChanged();
	}
	@Override
	public void startNetWorkRequest(String netWorkType) {
		
	}

	@Override
	public void endNetWorkRequest(String netWorkType) {
		
	}

	@Override
	public void netWorkError(String netWorkType) {
		
	}

	@Override
	public void taglist(ComponmentTag bean) {
		// A null reply or null data adds nothing, but the adapter is still refreshed and the pull
		// animation ended below.
		if(bean!=null&&bean.getData()!=null){
			List<TagBean> tags = bean.getData();
			for(int i = 0;i<tags.size();i++){
				TagBean tag = tags.get(i);
				MaterialComponmentBean materialComponmentBean = new MaterialComponmentBean();
				materialComponmentBean.setmTagBean(tag);
				boolean isExist = false;
				// Each new tag is compared by name with every entry so far; e.g. with "A" already
				// listed and a reply of "A" and "B", only "B" is appended.
				for(int j = 0;j<mMaterialComponmentList.size();j++){
					MaterialComponmentBean materialBean = mMaterialComponmentList.get(j);
					if(materialBean.getmTagBean()!=null&&materialBean.getmTagBean().getName().equals(tag.getName())){
						isExist = true;
					}
				}
				if(!isExist){
					mMaterialComponmentList.add(materialComponmentBean);
				}
			}
		}
		// The whole accumulated list is passed each time, not only the tags just added.
		mMaterialAdapter.notifyMaterialComponmentList(mMaterialComponmentList);
		mLvloadMoreListView.onRefreshComplete();
	}

	@Override
	public void statusShowByTag(List<NearAccountComponment> detailList,
			String tag) {
		
	}

}
