/*
 * Shows a pull-up-to-load grid of hot materials fetched from WebMaterialManager with type "3",
 * paged by the last item's id. onCreate binds the header and placeholders, builds the grid with no
 * data, registers this screen with the shared network and file managers, and asks for the first
 * page. Each page arrives in getMaterialByLocal, which advances mMaxId, hands the page to the
 * adapter and chooses between the grid and a no-data placeholder. The network callbacks manage the
 * loading panel and the error state.
 */
package com.alrenix.userpublicnumber.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.adapter.MoreMaterialAdapter;
import com.alrenix.userpublicnumber.application.App;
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

/**
 * 更多素材
 */
public class MoreMaterialActivity extends BaseActivity implements IListenerNetWorkStatus,IMaterialListener,View.OnClickListener{
    private PullToRefreshGridView mGvMoreMateria;
    private MoreMaterialAdapter mMaterialAdapter;
    private int mType;
    private ImageView mIvNonData,mIvRight;
    private TextView mTvNonData;
    /**
     * Paging cursors, both null on the first request. mMaxId takes the last id of each non-empty
     * page, and mMinId is not assigned in this class.
     */
    private String mMinId, mMaxId;
    private LinearLayout mLLNonData, mLLProgress, mLlBack;
    private TextView mTvMainInfo;

    private void getIntentData(){
        mType = getIntent().getIntExtra("type", 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_material);
        App.getInstance().addActivity(this);
        getIntentData();
        initView();
        initData();

        WebManager.getInstance(mContext).setmListenerNetWork(this);
        WebFileManager.getInstance(mContext).setmMaterialDownloadListener(this);
        // Sends the first request with both cursors null and this screen as the result listener.
        WebMaterialManager.getInstance(mContext).requestHotMaterial(mContext, mMaxId, mMinId, null, String.valueOf(3), this);
    }

    /**
     * With no network (getAPNType returns -1) pulling is disabled, so the grid cannot trigger
     * loads; otherwise pull-up fetches the next page from mMaxId. This must run before any
     * callback arrives, because the callbacks use mGvMoreMateria and mMaterialAdapter.
     */
    private void initPullAndFreshListView(List<MaterialInfoBean> list){
        mGvMoreMateria = (PullToRefreshGridView) findViewById(R.id.gv_material);
        if (NetWorkTools.getAPNType(mContext) == -1){
            mGvMoreMateria.setMode(PullToRefreshBase.Mode.DISABLED);
        }else {
            mGvMoreMateria.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }

        // The adapter starts with a null list; pages arrive later through notifyDataSet.
        mMaterialAdapter = new MoreMaterialAdapter(mContext, list, mOptionsStyle, 0);
        mGvMoreMateria.setAdapter(mMaterialAdapter);
        mGvMoreMateria.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                WebMaterialManager.getInstance(mContext).requestHotMaterial(mContext, mMaxId, mMinId, null, String.valueOf(3), MoreMaterialActivity.this);
            }
        });
    }

    private void initData(){
        initPullAndFreshListView(null);
    }

    private void initView(){

        mLLNonData = (LinearLayout) findViewById(R.id.ll_non_data);
        mIvNonData= (ImageView) findViewById(R.id.iv_non_data);
        mTvNonData = (TextView) findViewById(R.id.tv_non_data);
        mLLProgress  = (LinearLayout)findViewById(R.id.ll_loading);
        mTvMainInfo = (TextView) findViewById(R.id.tv_main_title_info);
        mTvMainInfo.setVisibility(View.VISIBLE);
        mLlBack = (LinearLayout)findViewById(R.id.ll_back);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mTvMainInfo.setText(mContext.getString(R.string.day_update));

        mIvRight.setVisibility(View.GONE);
        mLlBack.setVisibility(View.VISIBLE);

        mLlBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public void getMaterialByLocal(MaterialComponmentBean data) {
        // Ends the pull indicator first, whatever the page contains.
        mGvMoreMateria.onRefreshComplete();
        List<MaterialInfoBean> mMaterialList = data.getData();
        // A null or empty page keeps the old cursor. Example: a page whose last item has id 120
        // sets mMaxId to "120" for the next pull-up.
        if (mMaterialList != null && mMaterialList.size() != 0) {
            mMaxId = String.valueOf(mMaterialList.get(mMaterialList.size() - 1).getId());
        }

        mMaterialAdapter.notifyDataSet(mMaterialList, true);
        // The grid is hidden only when the adapter holds a non-null, empty list. A null list falls
        // to the else branch and the grid stays visible.
        if (mMaterialAdapter.getmMaterialList() != null && mMaterialAdapter.getmMaterialList().size() == 0) {
            mLLNonData.setVisibility(View.VISIBLE);
            mIvNonData.setImageResource(R.drawable.ic_non_data);
            mTvNonData.setText(mContext.getString(R.string.non_data));
            mLLProgress.setVisibility(View.GONE);
            mGvMoreMateria.setVisibility(View.GONE);
        } else {
            mLLNonData.setVisibility(View.GONE);
            mLLProgress.setVisibility(View.GONE);
            mGvMoreMateria.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void startNetWorkRequest(String message) {
        // The loading panel covers the screen only while the grid is empty, so loading further
        // pages keeps items in view.
        if (mMaterialAdapter.getmMaterialList() == null || mMaterialAdapter.getmMaterialList().size() == 0) {
            mLLNonData.setVisibility(View.GONE);
            mLLProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void endNetWorkRequest(String message) {
        mLLProgress.setVisibility(View.GONE);
        mGvMoreMateria.onRefreshComplete();
    }

    @Override
    public void netWorkError(String message) {
        mGvMoreMateria.onRefreshComplete();
        // With items already shown, a toast is enough. With none, the placeholder shows the
        // network-error image and text, and the grid's visibility is left unchanged.
        if (mMaterialAdapter.getmMaterialList() != null && mMaterialAdapter.getmMaterialList().size() > 0) {
            WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
        } else {
            mLLNonData.setVisibility(View.VISIBLE);
            mIvNonData.setImageResource(R.drawable.ic_net_work_error);
            mTvNonData.setText(mContext.getString(R.string.network_error));
            mLLProgress.setVisibility(View.GONE);
        }
    }

    /**
     * This screen is registered with WebFileManager in onCreate, but its download callbacks take
     * no action.
     */
    @Override
    public void downloadMaterial(MaterialInfoBean materialinfobean) {

    }

    @Override
    public void downloadProgress(MaterialInfoBean materialinfobean) {

    }

    @Override
    public void downloadComplete(MaterialInfoBean materialinfobean) {

    }

    @Override
    public void downloadStart(MaterialInfoBean materialinfobean) {

    }

    @Override
    public void downloadFail(MaterialInfoBean materialinfobean) {

    }
}
