/*
 * Shows the downloadable font material list, fetched page by page through
 * WebMaterialManager.requestMaterialLocal with type "2". onCreate builds an adapter with a null
 * list, registers for network-status and download events, and requests the first page. Replies
 * arrive in getMaterialByLocal, which records the last item's id in mMaxId for the next pull-up
 * request. The network callbacks switch among a loading panel, an empty or error panel and the
 * list, and use a full-screen panel only while the adapter holds no items.
 */
package com.alrenix.userpublicnumber.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.adapter.FontDownloadAdapter;
import com.alrenix.userpublicnumber.bean.MaterialComponmentBean;
import com.alrenix.userpublicnumber.bean.MaterialInfoBean;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.impl.IMaterialListener;
import com.alrenix.userpublicnumber.utils.NetWorkTools;
import com.alrenix.userpublicnumber.webmamager.WebFileManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.webmamager.WebMaterialManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import java.util.List;

public class FrontDownloadActivity extends BaseActivity implements View.OnClickListener,IListenerNetWorkStatus,IMaterialListener{
	private ImageView mIvRight;
	private TextView mTvMainInfo;
	private LinearLayout mLLleft;
	private FontDownloadAdapter mFontAdapter;
	/**
	 * Id of the last item in the latest non-empty page, sent as the paging value on the next
	 * request; it is null for the first request.
	 */
	private String mMaxId;
	private String mMinId;
	private LinearLayout mLLNonData;
	private ImageView mIvNonData;
	private TextView mTvNonData;
	private LinearLayout mLLProgress;
	private PullToRefreshListView mPullToListView;
	
	private void initView(){
		mLLNonData = (LinearLayout)findViewById(R.id.ll_non_data);
		mIvNonData = (ImageView)findViewById(R.id.iv_non_data);
		mTvNonData = (TextView)findViewById(R.id.tv_non_data);
		mLLProgress = (LinearLayout)findViewById(R.id.ll_loading);
		mPullToListView = (PullToRefreshListView)findViewById(R.id.lv_font);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mIvRight.setVisibility(View.GONE);
		mLLleft = (LinearLayout)findViewById(R.id.ll_back);
		mTvMainInfo = (TextView) findViewById(R.id.tv_main_title_info);
		mTvMainInfo.setText(mContext.getString(R.string.font_manager));
		mLLleft.setVisibility(View.VISIBLE);
		mLLleft.setOnClickListener(this);
	}
	private void initPullAndFreshListView(List<MaterialInfoBean> mMaterialList){
		// -1 means no network is available
		if(NetWorkTools.getAPNType(mContext)==-1){
			mPullToListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}else{
			// The mode is chosen once here from the network state at setup; pull-up-only means
			// further pages load by dragging past the end of the list.
			mPullToListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
		// The adapter starts with a null list from onCreate; startNetWorkRequest and netWorkError
		// check for null before reading its size.
		mFontAdapter = new FontDownloadAdapter(mContext,mMaterialList,mOptionsStyle);
		mPullToListView.setAdapter(mFontAdapter);
		mPullToListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Requests the page after mMaxId; the reply goes to getMaterialByLocal, which also
				// ends the pull animation.
				WebMaterialManager.getInstance(mContext).requestMaterialLocal(mContext, mMaxId, mMinId, "2",FrontDownloadActivity.this);
			}

		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_front_download);
		initView();
		initPullAndFreshListView(null);
		// Both listeners are registered before the first request so its start, error and result
		// callbacks reach this activity.
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		WebFileManager.getInstance(mContext).setmMaterialDownloadListener(this);
		WebMaterialManager.getInstance(mContext).requestMaterialLocal(mContext, mMaxId, mMinId, "2",this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void startNetWorkRequest(String netWorkType) {
		// The full-screen progress panel appears only while nothing is listed yet; later page
		// loads show only the pull indicator.
		if(mFontAdapter.getmMaterialList()==null||mFontAdapter.getmMaterialList().size()==0){
			mLLNonData.setVisibility(View.GONE);
			mLLProgress.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void endNetWorkRequest(String netWorkType) {
		mLLProgress.setVisibility(View.GONE);
		// Ends the pull animation whether the request succeeded or not.
		mPullToListView.onRefreshComplete();
	}
	@Override
	public void netWorkError(String netWorkType) {
		mPullToListView.onRefreshComplete();
		// With items on screen an error is only a toast, so the list stays visible; with none, the
		// error panel takes the place of the progress panel.
		if(mFontAdapter.getmMaterialList()!=null&&mFontAdapter.getmMaterialList().size()>0){
			WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
		}else{
			mLLNonData.setVisibility(View.VISIBLE);
			mIvNonData.setImageResource(R.drawable.ic_net_work_error);
			mTvNonData.setText(mContext.getString(R.string.network_error));
			mLLProgress.setVisibility(View.GONE);
		}
	}
	@Override
	public void getMaterialByLocal(MaterialComponmentBean dataBean) {
		mPullToListView.onRefreshComplete();
		List<MaterialInfoBean> mMaterialList = dataBean.getData();
		// Only a non-empty page moves mMaxId: if its last item has id 57, the next request sends
		// "57". After an empty page it is unchanged, so a further pull sends the same value again.
		if(mMaterialList!=null&&mMaterialList.size()!=0){
			mMaxId = String.valueOf(mMaterialList.get(mMaterialList.size()-1).getId());
		}
		// How the new page is combined with earlier items is decided inside the adapter's
		// notifyDataSet.
		mFontAdapter.notifyDataSet(mMaterialList,true);
		// The empty panel depends on what the adapter holds after the update, not on the page just
		// received; if the adapter's list is null, the else branch shows the list.
		if(mFontAdapter.getmMaterialList()!=null&&mFontAdapter.getmMaterialList().size()==0){
			mLLNonData.setVisibility(View.VISIBLE);
			mIvNonData.setImageResource(R.drawable.ic_non_data);
			mTvNonData.setText(mContext.getString(R.string.non_data));
			mLLProgress.setVisibility(View.GONE);
			mPullToListView.setVisibility(View.GONE);
		}else{
			mLLNonData.setVisibility(View.GONE);
			mLLProgress.setVisibility(View.GONE);
			mPullToListView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Download events from WebFileManager are received here but change nothing on this screen.
	 */
	@Override
	public void downloadStart(MaterialInfoBean infoBean) {
		
	}
	@Override
	public void downloadFail(MaterialInfoBean infoBean) {
		
	}
	@Override
	public void downloadComplete(MaterialInfoBean infoBean) {
		
	}
	@Override
	public void downloadProgress(MaterialInfoBean infoBean) {
		
	}
	@Override
	public void downloadMaterial(MaterialInfoBean infoBean) {
		
	}
}
