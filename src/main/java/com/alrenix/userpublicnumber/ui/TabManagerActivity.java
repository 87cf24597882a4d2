/*
 * Hosts the main screen: three tabs whose fragments swap in one container, plus three buttons that
 * open other activities. mTabs and mFragments are parallel arrays, so index 0, 1 and 2 pick both
 * the tab view and its fragment. showTab swaps the fragment and the selected states and skips the
 * current tab. The NearQoneFragment callback interface feeds the message badge through
 * fragment2Activity.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.framgment.NearHotPicFragment;
import com.alrenix.userpublicnumber.framgment.NearQoneFragment;
import com.alrenix.userpublicnumber.framgment.NewLiveVideoFragment;

/**
 * 主界面：直播、附近、热图三个标签，开直播和个人中心两个入口；附近标签上显示新消息数
 */
public class TabManagerActivity extends BaseActivity implements View.OnClickListener,
		NearQoneFragment.IFragment2Activity {

	private TextView[] mTabs;

	private TextView mTvMessageCount;

	/**
	 * Created once, so switching back to a tab reuses the same fragment instance.
	 */
	private Fragment[] mFragments;

	/**
	 * Starts at -1 so that the first showTab(0) is not skipped as a repeat.
	 */
	private int mCurrentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_manager);
		App.getInstance().addActivity(this);

		mTabs = new TextView[] { (TextView) findViewById(R.id.tv_tab_live),
				(TextView) findViewById(R.id.tv_tab_near),
				(TextView) findViewById(R.id.tv_tab_hot_pic) };
		mFragments = new Fragment[] { new NewLiveVideoFragment(),
				new NearQoneFragment(), new NearHotPicFragment() };
		for (TextView tab : mTabs) {
			tab.setOnClickListener(this);
		}
		findViewById(R.id.tv_tab_start_live).setOnClickListener(this);
		findViewById(R.id.tv_tab_material).setOnClickListener(this);
		findViewById(R.id.tv_tab_me).setOnClickListener(this);
		mTvMessageCount = (TextView) findViewById(R.id.tv_tab_message_count);
		showTab(0);
	}

	private void showTab(int index) {
		// Tapping the tab already shown does nothing, so its fragment is not replaced by itself.
		if (index == mCurrentTab) {
			return;
		}
		// replace removes whatever fragment is in the container; the removed instance stays in
		// mFragments for later reuse.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_tab_content, mFragments[index]).commit();
		for (int i = 0; i < mTabs.length; i++) {
			// Exactly one tab is selected; for example, index 1 selects only the middle tab.
			mTabs[i].setSelected(i == index);
		}
		mCurrentTab = index;
	}

	/**
	 * 附近和热图页面报来的新消息数，0 表示消息已读（打开了消息列表）
	 */
	@Override
	public void fragment2Activity(int number) {
		// Any count above zero is shown as a number; zero or a negative count hides the badge.
		if (number > 0) {
			mTvMessageCount.setText(String.valueOf(number));
			mTvMessageCount.setVisibility(View.VISIBLE);
		} else {
			mTvMessageCount.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_live:
			showTab(0);
			break;
		case R.id.tv_tab_near:
			showTab(1);
			break;
		case R.id.tv_tab_hot_pic:
			showTab(2);
			break;
		case R.id.tv_tab_start_live:
			// These three entries open activities and leave mCurrentTab unchanged.
			startActivity(new Intent(mContext, LiveStartActivity.class));
			break;
		case R.id.tv_tab_material:
			startActivity(new Intent(mContext, HotMaterialActivity.class));
			break;
		case R.id.tv_tab_me:
			startActivity(new Intent(mContext, UserAccoutCenterActivity.class));
			break;
		default:
			break;
		}
	}
}
