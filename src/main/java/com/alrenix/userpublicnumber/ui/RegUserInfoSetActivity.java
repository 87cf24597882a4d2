/*
 * Runs one registration step in which the user picks a profile photo, a nickname and a city and
 * district for a RegistBean received through the intent. onCreate registers this activity as the
 * listener on the WebManager and WebAccountManager singletons, then loads the logged-in user and
 * their first account. It also builds the city list from a resource array and sets up two wheels
 * whose scroll listeners write the chosen city and district into the bean. A photo goes from the
 * camera (request 9) to ClipPictureActivity (result 4455) and then to uploadHead, whose callback
 * stores the returned value as the bean's head. The isUploadHeader flag is shared between the
 * network callbacks and the "next" click.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.AccountComponment;
import com.alrenix.userpublicnumber.bean.AccountIncomeComponment;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.FilterBean;
import com.alrenix.userpublicnumber.bean.PreChargeBean;
import com.alrenix.userpublicnumber.bean.RegionBean;
import com.alrenix.userpublicnumber.bean.RegistBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.AreaDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IAccountManger;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.logmanager.Logger;
import com.alrenix.userpublicnumber.utils.FileUtils;
import com.alrenix.userpublicnumber.utils.PermissionUtil;
import com.alrenix.userpublicnumber.utils.PictureUtil;
import com.alrenix.userpublicnumber.webmamager.WebAccountManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.SelectPicPopupWindow;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;
import com.alrenix.userpublicnumber.widget.wheelview.OnWheelScrollListener;
import com.alrenix.userpublicnumber.widget.wheelview.WheelView;
import com.alrenix.userpublicnumber.widget.wheelview.adapter.TextWheelAdapter;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RegUserInfoSetActivity extends BaseActivity implements
		OnClickListener, IAccountManger, IListenerNetWorkStatus {
	// 设置头像
	private static final int mFlag = 11;
	public String name;
	private LayoutInflater mLayoutInflater;
	private LinearLayout mLLBack;
	private LinearLayout mLLRight;
	private ImageView mIvRight;
	private TextView mTvRight;
	private TextView mTvMainInfo;
	private LinearLayout mLLAddViewContainer;
	private User mUser;
	private UserDAO mUserTableManager;
	private AccountDAO mAccountTableManager;
	private List<AccountInfoBean> mAccountList;
	private AccountInfoBean mCurrentAccountInfo;
	private ImageView mIvPhoto;// 头像
	private EditText mEtNickName;// 昵称
	private EditText mEtInvation;// 邀请码
	private SelectPicPopupWindow menuWindow; // 自定义的头像编辑弹出框
	private PopupWindow mPopupWindow;
	/**
	 * City names from R.array.open_city, in array order; the city wheel shows them and index 0 is
	 * the default city.
	 */
	private List<String> mFilterList = new ArrayList<>();
	private EditText mEtInvationCoede;
	private ProgressBar mPbprogress;
	/**
	 * Absolute path chosen by createImageFile before the camera starts; onActivityResult uses it
	 * to add the shot to the gallery, pass it to the clipper, or delete it on cancel.
	 */
	private String mCurrentPhotoPath;
	/**
	 * Path of the clipped image, set only from the 4455 result; the tv_release click treats a
	 * non-null value as a sign that a photo was chosen.
	 */
	private String mFilePath;
	private List<RegionBean> mRegionList;
	private TextWheelAdapter mainRegionWheelAdapter;
	private WheelView wvMainRegion;
	private WheelView wvSubRegion;
	private View parent;
	/**
	 * Arrives through the "register" intent extra; the wheels fill city and district, the
	 * tv_release click fills nickname, and uploadHead fills head.
	 */
	private RegistBean mRegisterBean;
	private AreaDAO mAreaTableManger;
	private TextWheelAdapter subRegionWheelAdapter;
	private TextView mTvRegion;
	/**
	 * The popup is dismissed first, and only the ll_video item acts: the camera starts when the
	 * permission check passes, otherwise a toast explains the camera permission is needed.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.ll_video:
				if (PermissionUtil.isPermissionCamera(mContext)) {
					takePhoto();
				} else {
					WindowsToast.makeText(
							RegUserInfoSetActivity.this.mContext,
							mContext.getString(R.string.camear_permission))
							.show();
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Set true by endNetWorkRequest, netWorkError and uploadHead and never set back to false here,
	 * so after any request ends the tv_release "uploading" toast stops showing.
	 */
	private boolean isUploadHeader = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_info_set);
		mLayoutInflater = LayoutInflater.from(mContext);
		App.getInstance().addActivity(this);
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		WebAccountManager.getInstance(mContext).setmIAccountManger(this);
		mAreaTableManger = AreaDAO.getInstance(mContext);
		// Order matters: the bean, the views and the city list must all exist before geRegionView,
		// which writes defaults into the bean and the region label.
		getIntentData();
		initView();
		initData();
		initCityListFilter();
		initPhoto();
		WebAccountManager.getInstance(mContext).setmIAccountManger(this);
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		// Reads mFilterList.get(0), so an empty open_city array would throw here.
		geRegionView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 4455 is the result code used here for ClipPictureActivity; the clipped path is shown,
		// this activity is set again as listener on both singletons, and then the upload starts so
		// its callbacks arrive here.
		if (resultCode == 4455 && data != null) {
			mFilePath = data.getStringExtra("filePath");
			initPhoto();
			WebAccountManager.getInstance(mContext).setmIAccountManger(this);
			WebManager.getInstance(mContext).setmListenerNetWork(this);
			WebAccountManager.getInstance(mContext).uploadHead(mContext,
					mFilePath);
		} else if (resultCode == -1) {
			PictureUtil.galleryAddPic(RegUserInfoSetActivity.this,
					mCurrentPhotoPath);
			if (requestCode == 9) {
				Intent intent = new Intent(mContext, ClipPictureActivity.class);
				intent.putExtra("filePath", mCurrentPhotoPath);
				intent.putExtra("flag", mFlag);
				startActivityForResult(intent, 4455);
			}
		} else {
			if (mCurrentPhotoPath != null) {
				PictureUtil.deleteTempFile(mCurrentPhotoPath);
			}
		}
	}

	/**
	 * The caller must supply a RegistBean under "register"; geRegionView and the callbacks write
	 * into it without null checks.
	 */
	private void getIntentData() {
		mRegisterBean = (RegistBean) getIntent().getSerializableExtra(
				"register");
	}

	private void initPhoto() {
		ImageLoader.getInstance().displayImage(
				"file://" + mFilePath + "",
				mIvPhoto,
				mOptionsStyle,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {

					}

				});
	}

	/**
	 * Binds the title bar so that the right action reads "next". Clicks on the back layout,
	 * tv_release, the photo and the region label are all routed to onClick.
	 */
	private void initView() {
		mLLAddViewContainer = (LinearLayout) findViewById(R.id.ll);
		mTvRegion = (TextView) findViewById(R.id.tv_select_quyu);
		mEtInvationCoede = (EditText) findViewById(R.id.et_invate_code);
		mPbprogress = (ProgressBar) findViewById(R.id.pb_progress);
		mTvRight = (TextView) findViewById(R.id.tv_release);
		mLLRight = (LinearLayout) findViewById(R.id.ll_release);
		mTvMainInfo = (TextView) findViewById(R.id.tv_main_title_info);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mLLBack.setOnClickListener(this);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mEtNickName = (EditText) findViewById(R.id.et_nick_name);
		mIvPhoto = (ImageView) findViewById(R.id.iv_photo);
		mIvRight.setVisibility(View.GONE);
		mLLBack.setVisibility(View.VISIBLE);
		mIvPhoto.setOnClickListener(this);
		mLLRight.setVisibility(View.VISIBLE);
		mTvRight.setText(mContext.getString(R.string.next));
		mTvRight.setOnClickListener(this);
		mTvMainInfo.setText(mContext.getString(R.string.accont_set));
		mTvRegion.setOnClickListener(this);
	}

	/**
	 * Loads the user whose login flag is 1 and their accounts, and takes the first account as
	 * current. If the list is null or empty, mCurrentAccountInfo stays null, and checkDataValid
	 * needs it set.
	 */
	private void initData() {
		mAccountTableManager = AccountDAO.getInstance(mContext);
		mUserTableManager = UserDAO.getInstance(mContext);
		mUser = mUserTableManager.selectUserByIsLogin(1);
		mAccountList = mAccountTableManager.selectAccountByUserId();
		if (mAccountList != null && mAccountList.size() != 0) {
			mCurrentAccountInfo = mAccountList.get(0);
		}
	}

	/**
	 * 显示选择窗口
	 */
	private void showWindows() {
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(RegUserInfoSetActivity.this,
				itemsOnClick);
		menuWindow.setPopWindowsStatus(1);
		// 显示窗口
		menuWindow.showAtLocation((View) RegUserInfoSetActivity.this
				.findViewById(R.id.frame), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * The name follows "sheqing_" + yyyyMMdd_HHmmss + ".jpg" inside the app directory. No file is
	 * created here; the camera app writes to this path.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "sheqing_" + timeStamp + ".jpg";
		File image = new File(FileUtils.getWanjiaDir(mContext), imageFileName);
		// Stored before returning because onActivityResult reads this field, not the returned
		// File.
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;

	}

	/**
	 * EXTRA_OUTPUT makes the camera write the full image to the prepared file, and request 9 is
	 * matched in onActivityResult. On IOException the trace is printed and the camera is not
	 * started.
	 */
	public void takePhoto() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			File photoFile = null;

			photoFile = createImageFile();
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(photoFile));
			startActivityForResult(takePictureIntent, 9);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops at the first missing input, photo path first and then nickname, with a matching toast.
	 * When both are present, it sets the nickname on the current account and sends the photo edit
	 * with the user's token and the account id. Only the ll_complete click reaches it.
	 */
	private void checkDataValid(String fileName, String nickName) {
		if (fileName == null || TextUtils.isEmpty(fileName)) {
			WindowsToast.makeText(mContext,
					mContext.getString(R.string.photo_info_non_complete))
					.show();

			return;
		}
		if (nickName == null || TextUtils.isEmpty(nickName)) {
			WindowsToast.makeText(mContext,
					mContext.getString(R.string.nick_info_non_complete)).show();
			return;
		}
		mCurrentAccountInfo.setNickname(nickName);
		WebAccountManager.getInstance(mContext).editerAccountPhoto(mContext,
				mUser.getWanjiaToken(), mCurrentAccountInfo.getId(),
				new File(mFilePath));
	}

	/**
	 * Each name gets a FilterBean with a 1-based id, but only the detail string is kept, so list
	 * position equals array position.
	 */
	private void initCityListFilter() {
		String[] decorate = getResources().getStringArray(R.array.open_city);
		for (int i = 0; i < decorate.length; i++) {
			FilterBean bean = new FilterBean();
			bean.setId(i + 1);
			bean.setDetail(decorate[i]);
			mFilterList.add(bean.getDetail());
		}
	}

	/**
	 * Runs every check instead of stopping early, showing one toast per failure and returning
	 * false if any failed. A nickname must be 1 to 12 characters, so a 13-character one gets
	 * nick_too_long. City is required, and district is checked only when a city is present.
	 */
	private boolean valideData(RegistBean registBean) {
		boolean isRet = true;

		if (null != registBean.getNickname()
				&& !registBean.getNickname().equals("")) {
			if (registBean.getNickname().length() > 12) {
				WindowsToast.makeText(mContext,
						mContext.getString(R.string.nick_too_long)).show();
				isRet = false;
			}
		} else {
			WindowsToast.makeText(mContext,
					mContext.getString(R.string.nick_name_empty)).show();
			isRet = false;
		}

		if (null != registBean.getCity() && !registBean.getCity().equals("")) {
			if (registBean.getDistrict() == null
					|| registBean.getDistrict().equals("")) {
				WindowsToast.makeText(mContext,
						mContext.getString(R.string.region_empty)).show();
				isRet = false;
			}
		} else {
			WindowsToast.makeText(mContext,
					mContext.getString(R.string.city_empty)).show();
			isRet = false;
		}

		return isRet;
	}

	/**
	 * 初始化城市与区域滚轮
	 */
	private void geRegionView() {
		// Builds the city wheel from mFilterList and the district wheel from AreaDAO rows for the
		// first city. Item 0 of both is written to the bean and the label, so the bean holds
		// defaults even if the user never scrolls.
		mainRegionWheelAdapter = new TextWheelAdapter(this, mFilterList);
		mRegionList = mAreaTableManger.selectArea(mFilterList.get(0));
		List<String> mSubRegionList = new ArrayList<String>();
		for (int i = 0; i < mRegionList.size(); i++) {
			mSubRegionList.add(mRegionList.get(i).getRegion());
		}
		subRegionWheelAdapter = new TextWheelAdapter(this, mSubRegionList);

		wvMainRegion = (WheelView) findViewById(R.id.main_region);
		wvSubRegion = (WheelView) findViewById(R.id.sub_region);

		wvMainRegion.setViewAdapter(mainRegionWheelAdapter);
		wvMainRegion.setVisibleItems(7);
		wvMainRegion.setCurrentItem(0);
		mRegisterBean.setCity(mainRegionWheelAdapter.getItemText(0).toString());

		// When a city scroll ends, the district list is reloaded for that city and the adapter is
		// replaced. The district wheel resets to item 0 because the old index may not exist in the
		// new list, and that first district is written to the bean.
		wvMainRegion.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {

			}

			public void onScrollingFinished(WheelView wheel) {
				int currentItem = wvMainRegion.getCurrentItem();
				String mainRegion = mainRegionWheelAdapter
						.getItemText(currentItem).toString();
				mRegisterBean.setCity(mainRegion.toString().trim());
				mRegionList = mAreaTableManger.selectArea(mainRegion);

				List<String> mSubRegionList = new ArrayList<String>();
				for (int i = 0; i < mRegionList.size(); i++) {
					mSubRegionList.add(mRegionList.get(i).getRegion());
				}

				subRegionWheelAdapter = new TextWheelAdapter(mContext,
						mSubRegionList);

				wvSubRegion.setViewAdapter(subRegionWheelAdapter);
				wvSubRegion.setCurrentItem(0);
				mRegisterBean.setDistrict((String) subRegionWheelAdapter
						.getItemText(0).toString().trim());
				// A listener is added on each city scroll; like the one at setup, it reads the
				// subRegionWheelAdapter field when the scroll ends, so it always indexes the
				// current district list.
				wvSubRegion.addScrollingListener(new OnWheelScrollListener() {

					public void onScrollingStarted(WheelView wheel) {

					}

					public void onScrollingFinished(WheelView wheel) {
						int currentItemTemp = wvSubRegion.getCurrentItem();
						mRegisterBean
								.setDistrict((String) subRegionWheelAdapter
										.getItemText(currentItemTemp)
										.toString().trim());
						mTvRegion.setText(mRegisterBean.getCity() + "-"
								+ mRegisterBean.getDistrict());

					}
				});
				mTvRegion.setText(mRegisterBean.getCity() + "-"
						+ mRegisterBean.getDistrict());

			}
		});

		// The district wheel shows seven items, like the city wheel.
		wvSubRegion.setViewAdapter(subRegionWheelAdapter);
		wvSubRegion.setVisibleItems(7);
		wvSubRegion.setCurrentItem(0);
		wvSubRegion.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {

			}

			// Reads the field rather than a captured adapter, so after a city change the index
			// refers to the new district list.
			public void onScrollingFinished(WheelView wheel) {
				int currentItemTemp = wvSubRegion.getCurrentItem();
				Logger.v("liujw",
						"####################geRegionView  setDistrict : "
								+ subRegionWheelAdapter.getItemText(
										currentItemTemp).toString().trim());
				mRegisterBean.setDistrict((String) subRegionWheelAdapter
						.getItemText(currentItemTemp).toString().trim());
				mTvRegion.setText(mRegisterBean.getCity() + "-"
						+ mRegisterBean.getDistrict());
			}
		});
		// The default district is written after the listeners are attached. The label then reads
		// "city-district", e.g. city "A" and district "B" give "A-B".
		mRegisterBean.setDistrict((String) subRegionWheelAdapter.getItemText(0)
				.toString().trim());
		Logger.v("liujw",
				"####################geRegionView  setDistrict : "
						+ mRegisterBean.getDistrict());
		mTvRegion.setText(mRegisterBean.getCity() + "-"
				+ mRegisterBean.getDistrict());
	}

	/**
	 * Both back views finish the screen, and ll_complete validates and sends the photo edit. The
	 * photo opens the chooser popup. tv_release stores the trimmed nickname and warns while a
	 * chosen photo's upload has not ended.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_complete:
			String nickName = mEtNickName.getText().toString();
			checkDataValid(mFilePath, nickName);
			break;
		case R.id.iv_photo:
			showWindows();
			break;
		case R.id.tv_release:
			mRegisterBean.setNickname(mEtNickName.getText().toString().trim());
			// Warns only when a clipped photo exists and no network request has ended since the
			// screen opened.
			if (mFilePath != null && !isUploadHeader) {
				WindowsToast.makeText(mContext,
						mContext.getString(R.string.uploading_header)).show();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Most IAccountManger callbacks are empty on this screen; of this interface only uploadHead
	 * changes state here.
	 */
	@Override
	public void loginAction(UserComponment obj) {

	}

	@Override
	public void editorAccountInfoSuccess(ResultBean obj) {

	}

	@Override
	public void registerSuccess(UserComponment obj) {

	}

	@Override
	public void loginOutSuccess() {

	}

	@Override
	public void pwdModifySuccess() {

	}

	@Override
	public void modifyPhotoSuccess(ResultBean obj) {

	}

	@Override
	public void requestAccountList(AccountComponment obj) {

	}

	@Override
	public void findPwdWordSuccess() {

	}

	@Override
	public void editorAccountPhotoSuccess(ResultBean obj) {

	}

	@Override
	public void isExitUserName(ResultBean obj) {

	}

	/**
	 * The progress bar appears only for tag "0"; other tags show no spinner.
	 */
	@Override
	public void startNetWorkRequest(String tag) {
		if (tag.equals("0")) {
			mPbprogress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Marks the upload as ended for any tag but leaves the spinner, which uploadHead or
	 * netWorkError hide.
	 */
	@Override
	public void endNetWorkRequest(String tag) {
		isUploadHeader = true;

	}

	/**
	 * Setting the flag here stops the "uploading" warning after a failure even though head stays
	 * unset in the bean.
	 */
	@Override
	public void netWorkError(String tag) {
		isUploadHeader = true;
		mPbprogress.setVisibility(View.GONE);
		WindowsToast.makeText(mContext,
				mContext.getString(R.string.network_error)).show();

	}

	/**
	 * Supplies no UserInfo from this screen.
	 */
	@Override
	public UserInfo viewAcount(AccountComponment obj) {
		return null;
	}

	/**
	 * Hides the spinner and stores the server's data string as the bean's head, which is the only
	 * place head is set.
	 */
	@Override
	public void uploadHead(ResultBean obj) {
		isUploadHeader = true;
		mPbprogress.setVisibility(View.GONE);
		mRegisterBean.setHead(obj.getData());
	}

	@Override
	public void editBeiZhuName(ResultBean obj) {

	}

	@Override
	public void initUserInfo(UserComponment obj) {

	}

	@Override
	public void searchAccount(AccountComponment obj) {

	}

	@Override
	public void accountAuthSuccess(UserComponment obj) {

	}

	@Override
	public void getAccountIncome(AccountIncomeComponment obj) {

	}

	@Override
	public void accountPayChargeSuccess(PreChargeBean obj) {

	}

}
