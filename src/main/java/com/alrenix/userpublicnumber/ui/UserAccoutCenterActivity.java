/*
 * Shows the logged-in user's account centre: nickname, avatar, a blurred cover image, fan,
 * attention and grade counts, income and gold, and how many local material files exist. Each tap
 * opens another screen, or a popup menu that takes a photo or picks one from the album for the
 * cover or avatar. The activity registers itself with the WebManager and WebAccountManager
 * singletons, and their callbacks later fill the counts and income. A camera shot is saved to
 * mCurrentPhotoPath by createImageFile, then onActivityResult passes that path to
 * ClipPictureActivity, which returns under request code 4455.
 */
package com.alrenix.userpublicnumber.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.common.crop.BJCommonImageCropHelper;
import com.baijiahulian.common.crop.ThemeConfig;
import com.baijiahulian.common.crop.model.PhotoInfo;
import com.baijiahulian.common.crop.uikit.GFImageView;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.encode.EncodeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.AccountComponment;
import com.alrenix.userpublicnumber.bean.AccountIncomeBean;
import com.alrenix.userpublicnumber.bean.AccountIncomeComponment;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.PreChargeBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IAccountManger;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.logmanager.Logger;
import com.alrenix.userpublicnumber.utils.FileUtils;
import com.alrenix.userpublicnumber.utils.PermissionUtil;
import com.alrenix.userpublicnumber.utils.PictureUtil;
import com.alrenix.userpublicnumber.webmamager.WebAccountManager;
import com.alrenix.userpublicnumber.webmamager.WebFileManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.SelectPicPopupWindow;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 * ClassName: UserAccoutCenterActivity <br/>
 * Description: 个人账户中心<br/>
 */
public class UserAccoutCenterActivity extends BaseActivity implements
		OnClickListener, IAccountManger, IListenerNetWorkStatus {
	private static final String BS_PACKAGE = "com.google.zxing.client.android";
	private RelativeLayout mLLUserInfo, mRlSet, mRlMaterials, mRlGiftsList,mRlMyIncome, mRlMyAccount;
	private LinearLayout mLlAccountInfo;
	private ImageView mIvPhoto, mIvAddFriends, mIvRankLogo, mIvRight;
	private GFImageView mIvCover;
	private TextView mTvMyGrad, mTvUserName, mTvFriendsNum, mTvFansNum, mTvAccountId, mTvMyMaterials, mTvAccountGold,mTvMyIncome;
	/**
	 * Filled as strings by initUserInfo and passed as extras to AccountPhotoActivity; they stay
	 * null until that callback has run.
	 */
	private String mGradeData, mAttentionData, mFansData;
	private SelectPicPopupWindow mPhotoMenuWindow, mHeadPhotoMenuWindow;
	/**
	 * Only element 0 is ever read, so once logged in at least one stored account is expected; an
	 * empty list throws at get(0).
	 */
	private List<AccountInfoBean> mAccountInfoList;
	/**
	 * mCurrentUser is read once in onCreate, while mUser is re-read on every initData call.
	 */
	private User mUser, mCurrentUser;
	private UserDAO mUserTableManager;
	private boolean isLogin;
	/**
	 * mCurrentPhotoPath is set by createImageFile before the camera starts and read when the
	 * camera result comes back.
	 */
	private String mCurrentPhotoPath, mCoverUrl;
	private TextView mTvTitle;
	/**
	 * Values from the most recent successful income response, cached by initIncomeData.
	 */
	private int mIncomeData,mGoldData;
	private double mLuckyMoney;
	/**
	 * Looked up by the current user's id in initAccountData, and only when that user has a
	 * non-empty token; otherwise it stays null.
	 */
	private AccountInfoBean mCurrentAccountBean;

	/**
	 * Callback handed to WebFileManager.downloadPhoto so the downloaded cover bitmap reaches this
	 * activity.
	 */
	public interface IDownloadPhotoListener {
		void getBitmap(Bitmap bmp);
	}

	private IDownloadPhotoListener mIListner = new IDownloadPhotoListener() {
		@Override
		public void getBitmap(Bitmap bmp) {
			// A null bitmap leaves the cover as it was. ScriptIntrinsicBlur needs API 17, so older
			// devices show the image unblurred.
			if (bmp != null) {
				if (Build.VERSION.SDK_INT >= 17) {
					mIvCover.setImageBitmap(getBlurPhoto(bmp));
				} else {
					mIvCover.setImageBitmap(bmp);
				}
			}
		}
	};

	/**
	 * 图像模糊处理
	 */
	private Bitmap getBlurPhoto(Bitmap bitmap) {
		// Blurs into a new ARGB_8888 bitmap of the same size. U8_4 matches its four bytes per
		// pixel, and the allocations wrap the input and output so the script can read one and
		// write the other.
		Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Config.ARGB_8888);
		RenderScript renderScript = RenderScript.create(getApplicationContext());
		ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(
				renderScript, Element.U8_4(renderScript));
		Allocation allIn = Allocation.createFromBitmap(renderScript, bitmap);
		Allocation allOut = Allocation.createFromBitmap(renderScript, outBitmap);
		// ScriptIntrinsicBlur accepts a radius above 0 and up to 25.
		blurScript.setRadius(20f);
		blurScript.setInput(allIn);
		blurScript.forEach(allOut);
		allOut.copyTo(outBitmap);
		// The input bitmap is recycled here, so callers must not draw it afterwards. Both callers
		// pass a freshly decoded bitmap and only show the returned one.
		bitmap.recycle();
		// A new RenderScript context is created and destroyed on every call, so nothing is held
		// between blurs.
		renderScript.destroy();
		return outBitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		// mContext has to be set before the DAO and manager calls below, which all take it.
		mContext = this;
		App.getInstance().addActivity(this);
		// Selects the user row flagged as logged in (1); the result may be null when nobody is
		// logged in.
		mCurrentUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
		App.getInstance().addActivity(this);
		// initView must run before setTitle and initAccountData, since both use the view fields it
		// assigns.
		initView();
		setTitle();

		// isLogin is computed before initAccountData, which does nothing when it is false.
		isLogin = isLogin();
		initAccountData();
		initData();
		// The singletons keep this activity as their listener, so network and account callbacks
		// arrive at the methods below.
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		WebAccountManager.getInstance(mContext).setmIAccountManger(this);

	}

	/**
	 * Reloads the stored accounts, then fills nickname, avatar and cover from the first one. When
	 * the current user has a token, it also loads the matching account and asks the server to
	 * initialise it.
	 */
	private void initAccountData() {
		mAccountInfoList = AccountDAO.getInstance(mContext)
				.selectAccountByUserId();
		WebAccountManager.getInstance(mContext).setmIAccountManger(this);
		if (isLogin) {
			mTvUserName.setText(mAccountInfoList.get(0).getNickname());
			ImageLoader
					.getInstance()
					.displayImage(
							"http://images.example/" + mAccountInfoList.get(0).getHead() + "s.jpg",
							new ImageViewAware(mIvPhoto), mOptionsStyle,
							new ImageSize(95, 95), null, null);
			// A bgimg that is null, empty or the literal text "null" counts as missing. For
			// example a value of "null" falls through to the bundled default background, which is
			// blurred as well.
			if (mAccountInfoList.get(0).getBgimg() != null
					&& !mAccountInfoList.get(0).getBgimg().equals("")
					&& !mAccountInfoList.get(0).getBgimg().equals("null")) {
				mCoverUrl = mAccountInfoList.get(0).getBgimg();
				WebFileManager.getInstance(mContext).downloadPhoto(mCoverUrl,
						mIListner, mAccountInfoList.get(0).getNickname());
			} else {
				Bitmap bgBitmap  = BitmapFactory.decodeResource(getResources(),
						R.drawable.bg_default_style);
				if (Build.VERSION.SDK_INT >= 17) {
					mIvCover.setImageBitmap(getBlurPhoto(bgBitmap));
				} else {
					mIvCover.setImageBitmap(bgBitmap);
				}
			}
			// The account found here must not be null, because its id is passed straight to
			// accountInit.
			if(mCurrentUser!=null && mCurrentUser.getWanjiaToken()!=null && !mCurrentUser.getWanjiaToken().equals("")){
				mCurrentAccountBean=AccountDAO.getInstance(mContext).selectAccountByUserId(String.valueOf(mCurrentUser.getId()));
				WebAccountManager.getInstance(mContext).accountInit(mContext, mCurrentUser.getWanjiaToken(), mCurrentAccountBean.getId());
			}


		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so each time the screen is shown again the account
		// display, materials count and income are refreshed.
		if (isLogin) {
			initAccountData();
			File mFileDir = FileUtils.getMateralDir(mContext);
			ArrayList<File> mLocalMaterialsList = FileUtils.getInstance()
					.getAllFiles(mFileDir);
			// Both branches show the list size, so an empty directory shows "0".
			if (mLocalMaterialsList.size() != 0) {
				mTvMyMaterials.setText(String
						.valueOf(mLocalMaterialsList.size()));
			} else {
				mTvMyMaterials.setText(String.valueOf(0));
			}
			// The income reply arrives later through getAccountIncome; mCurrentUser is expected to
			// be non-null whenever isLogin is true.
			WebAccountManager.getInstance(mContext).requestAccountIncome(mContext, mCurrentUser.getWanjiaToken(), mCurrentUser.getId());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login state is read again because the screen that just returned may have changed it.
		isLogin=isLogin();
		switch (requestCode) {
		case 10001:
			initData();
			break;
		// 1200 is the request code used to open the account settings screen, so its return reloads
		// initData.
		case 1200:
			initData();
			break;
		// 4455 is the request code shared by the clip, nickname edit and account photo screens;
		// nothing beyond a log line happens here.
		case 4455:
			Logger.e("YANGJIONG", "##############");
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				String scanResult = data.getExtras().getString("result");
				Toast.makeText(mContext, scanResult, Toast.LENGTH_LONG).show();
				if (scanResult.length() >= 7
						&& scanResult.contains("http://")) {
					// 直接跳转到二维码的链接中
					Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(scanResult));
					startActivity(viewIntent);
				}
			}
			break;
		default:
			break;
		}
		// This check runs apart from the switch above, for every request code. 9 means the cover
		// shot (clip flag 4555) and 900 the avatar shot (clip flag 1000). Any non-OK result
		// deletes the temporary file at mCurrentPhotoPath, if one was recorded.
		if (resultCode == Activity.RESULT_OK) {
			// 处理之后的图片
			if (requestCode == 9) {
				Intent intent = new Intent(mContext,
						ClipPictureActivity.class);
				intent.putExtra("filePath", mCurrentPhotoPath);
				intent.putExtra("flag", 4555);
				startActivityForResult(intent, 4455);
			}

			else if (requestCode == 900) {
				Intent intent = new Intent(mContext,
						ClipPictureActivity.class);
				intent.putExtra("filePath", mCurrentPhotoPath);
				intent.putExtra("flag", 1000);
				startActivityForResult(intent, 4455);
			}

		} else {
			if (mCurrentPhotoPath != null) {
				PictureUtil.deleteTempFile(mCurrentPhotoPath);
			}
		}
	}

	/**
	 * Refreshes mUser and the account list and wires the search icon, which is hidden here. The
	 * account id is shown only once initAccountData has loaded mCurrentAccountBean.
	 */
	private void initData() {

		mIvAddFriends = (ImageView)findViewById(R.id.iv_search);

		if (mCurrentAccountBean != null) {
			mTvAccountId.setText(mCurrentAccountBean.getId());
		}
		mUserTableManager = UserDAO.getInstance(mContext);
		mUser = mUserTableManager.selectUserByIsLogin(1);
		mIvAddFriends.setVisibility(View.GONE);
		mIvAddFriends.setOnClickListener(this);
		mAccountInfoList=AccountDAO.getInstance(mContext).selectAccountByUserId();

	}

	/**
	 * Binds every view field and routes all clickable rows to onClick; setContentView must already
	 * have run.
	 */
	private void initView() {
		mLLUserInfo = (RelativeLayout) findViewById(R.id.ll_user_title);
		mRlSet = (RelativeLayout) findViewById(R.id.ll_set);
		mRlMaterials = (RelativeLayout) findViewById(R.id.rl_my_materials);
		mRlGiftsList = (RelativeLayout) findViewById(R.id.rl_my_giftslist);
		mRlMyIncome = (RelativeLayout)findViewById(R.id.rl_my_income);
		mRlMyAccount = (RelativeLayout) findViewById(R.id.rl_my_account);

		mLlAccountInfo = (LinearLayout) findViewById(R.id.ll_attention_fans_rank);
		mIvCover = (GFImageView) findViewById(R.id.iv_cover);
		mIvPhoto = (ImageView) findViewById(R.id.iv_user_icon);
		mTvUserName = (TextView) findViewById(R.id.tv_account_name);
		mTvFriendsNum = (TextView) findViewById(R.id.tv_friend);
		mTvFansNum = (TextView) findViewById(R.id.tv_fans);
		mTvMyGrad = (TextView) findViewById(R.id.tv_rank);
		mIvRankLogo = (ImageView) findViewById(R.id.iv_rank_logo);
		mTvAccountId = (TextView) findViewById(R.id.tv_accountid);
		mTvAccountGold = (TextView) findViewById(R.id.tv_account_gold);
		mTvMyIncome = (TextView) findViewById(R.id.tv_income);
		mTvMyMaterials = (TextView) findViewById(R.id.tv_materials);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mIvRight.setVisibility(View.GONE);
		mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);

		mRlSet.setOnClickListener(this);
		mLLUserInfo.setOnClickListener(this);
		mRlMaterials.setOnClickListener(this);
		mRlGiftsList.setOnClickListener(this);
		mRlMyIncome.setOnClickListener(this);
		mRlMyAccount.setOnClickListener(this);
		mLlAccountInfo.setOnClickListener(this);
		mIvPhoto.setOnClickListener(this);
		mTvUserName.setOnClickListener(this);
		findViewById(R.id.ll_join_your).setOnClickListener(this);
		findViewById(R.id.ll_join_me).setOnClickListener(this);
	}


	/**
	 * Only income and gold are displayed; the lucky-money value is just stored.
	 */
	private void initIncomeData(AccountIncomeBean bean){
		mIncomeData = bean.getIncome();
		mGoldData = bean.getGold();
		mLuckyMoney = bean.getLuckyMoney();

		mTvMyIncome.setText(String.valueOf(mIncomeData));
		mTvAccountGold.setText(String.valueOf(mGoldData));
	}

	private void setTitle() {
		mTvTitle.setText(mContext.getString(R.string.user_center));
	}

	/**
	 * The file name is "sheqing_" plus a yyyyMMdd_HHmmss timestamp, so two shots in the same
	 * second share one path. Only the path is created here; the camera app writes the file.
	 */
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeStamp = format.format(new Date());
		String imageFileName = "sheqing_" + timeStamp + ".jpg";
		File image = new File(FileUtils.getWanjiaDir(mContext), imageFileName);
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	/**
	 * type 0 starts the camera under request 9 for the cover and type 1 under 900 for the avatar.
	 * Any other type still records a path but opens nothing. If the file cannot be created, the
	 * error is printed and no camera starts.
	 */
	public void takePhoto(int type) {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// 设定拍照保存的路径
			takePictureIntent
					.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(createImageFile()));
			if (type == 0) {// 背景图片修改
				startActivityForResult(takePictureIntent, 9);
			} else if (type == 1) {// 头像图片修改
				startActivityForResult(takePictureIntent, 900);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_user_title:
			showWindows(1);
			break;
		case R.id.iv_user_icon:
			showModifyHeadWindows(1);
			break;
		case R.id.tv_account_name:
			Intent mIntent = new Intent(mContext, EditAccountActivity.class);
			// Needs mCurrentAccountBean, which is loaded only when the current user has a
			// non-empty token.
			mIntent.putExtra("nick_name",mCurrentAccountBean.getNickname());
			startActivityForResult(mIntent, 4455);
			break;
		case R.id.ll_attention_fans_rank:
			Intent mLintent = new Intent(mContext, AccountPhotoActivity.class);
			mLintent.putExtra("account_id", mAccountInfoList.get(0).getId());
			// These counts are null until initUserInfo has run, and are passed on as they are.
			mLintent.putExtra("fansCount", mFansData);
			mLintent.putExtra("attentionCount", mAttentionData);
			mLintent.putExtra("grade", mGradeData);
			startActivityForResult(mLintent, 4455);
			break;
		case R.id.rl_my_giftslist:
			Intent mRGLintent = new Intent(mContext, AccountGiftsListActivity.class);
			mRGLintent.putExtra("mUserId", mUser.getId());
			startActivity(mRGLintent);
			break;
		case R.id.rl_my_materials:
			WebAccountManager.getInstance(mContext).setmIAccountManger(this);
			Intent mMYintent = new Intent(mContext, MyMaterialsActivity.class);
			startActivity(mMYintent);
			break;

		case R.id.rl_my_income:
			Intent mMYIncomeIntent = new Intent(mContext, AccountIncomeActivity.class);
			startActivity(mMYIncomeIntent);
			break;

		case R.id.rl_my_account:
			Intent mRMAintent = new Intent(mContext, AccountPaymentActivity.class);
			startActivity(mRMAintent);
			break;
		case R.id.ll_set:
			Intent mRSInetent = new Intent(mContext, AccountInfoSetActivity.class);
			mRSInetent.putExtra("account_id", mAccountInfoList.get(0).getId());
			startActivityForResult(mRSInetent, 1200);
			break;
			case R.id.iv_search:
				// Login is checked again on each tap instead of using the cached isLogin field.
				if (isLogin())
				{
					Intent GOintent = new Intent(mContext, SearchFriendsActivity.class);
					startActivity(GOintent);
				}
				else {
					WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
				}

				break;
		case R.id.ll_join_your:
			// Encodes "accountId,userId" as text; for example account 12 and user 34 give "12,34".
			encodeBarcode("TEXT_TYPE", mAccountInfoList.get(0).getId() + "," + mUser.getId());
			break;
		case R.id.ll_join_me:
			Intent RSGintent = new Intent(mContext, CaptureActivity.class);
			startActivity(RSGintent);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the encoder screen with the ENCODE action and the type and data extras it reads to
	 * draw the QR code.
	 */
	private void encodeBarcode(CharSequence type, CharSequence data) {
		Intent intent = new Intent(mContext, EncodeActivity.class);
		intent.setAction("com.google.zxing.client.android.ENCODE");
		intent.putExtra("ENCODE_TYPE", type);
		intent.putExtra("ENCODE_DATA", data);
		startActivity(intent);
	}

	/**
	 * The account callbacks from here down to initUserInfo are required by IAccountManger and do
	 * nothing on this screen.
	 */
	@Override
	public void loginAction(UserComponment userComponment) {

	}

	@Override
	public UserInfo viewAcount(AccountComponment optFriendComponment) {
		// Returns no user info, so any caller of this screen's viewAcount gets null.
		return null;
	}

	@Override
	public void isExitUserName(ResultBean resultBean) {

	}

	@Override
	public void findPwdWordSuccess() {

	}

	@Override
	public void registerSuccess(UserComponment userComponment) {

	}

	@Override
	public void modifyPhotoSuccess(ResultBean resultBean) {

	}

	@Override
	public void pwdModifySuccess() {

	}

	@Override
	public void loginOutSuccess() {

	}

	@Override
	public void searchAccount(AccountComponment accountComponment) {

	}

	@Override
	public void editBeiZhuName(ResultBean resultBean) {

	}

	@Override
	public void editorAccountInfoSuccess(ResultBean resultBean) {

	}

	@Override
	public void editorAccountPhotoSuccess(ResultBean resultBean) {

	}

	@Override
	public void uploadHead(final ResultBean resultBean) {

	}

	/**
	 * Ignores its argument and reads fans, attention and grade from the first account stored
	 * locally, querying the DAO three times.
	 */
	@Override
	public void initUserInfo(UserComponment userComponment) {
		mFansData = String.valueOf(AccountDAO.getInstance(mContext).selectAccountByUserId().get(0).getFansCount());
		mAttentionData = String.valueOf(AccountDAO.getInstance(mContext)
				.selectAccountByUserId().get(0).getAttentionCount());
		mGradeData = String.valueOf(AccountDAO.getInstance(mContext).selectAccountByUserId().get(0).getGrade());

		mTvFansNum.setText(mFansData);
		mTvFriendsNum.setText(mAttentionData);
		mTvMyGrad.setText(mGradeData);
	}

	/**
	 * Opens the cover menu anchored at the bottom centre of rl_frame, with mItemsOnClick handling
	 * its items.
	 */
	private void showWindows(int type) {
		// 实例化Popw
		mPhotoMenuWindow = new SelectPicPopupWindow(this, mItemsOnClick);
		mPhotoMenuWindow.setPopWindowsStatus(type);
		// 显示窗口
		mPhotoMenuWindow.showAtLocation((View) findViewById(R.id.rl_frame),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置弹出窗口显示的位置
	}

	/**
	 * Same as showWindows, but for the avatar menu, handled by itemsHeadPhotoOnClick.
	 */
	private void showModifyHeadWindows(int type) {
		// 实例化Popw
		mHeadPhotoMenuWindow = new SelectPicPopupWindow(this,
				itemsHeadPhotoOnClick);
		mHeadPhotoMenuWindow.setPopWindowsStatus(type);
		// 显示窗口
		mHeadPhotoMenuWindow.showAtLocation((View) findViewById(R.id.rl_frame),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 为弹出窗口实现监听类
	private OnClickListener mItemsOnClick = new OnClickListener() {
		// Handles the cover menu: ll_video takes a camera shot and ll_capture picks one album
		// image; both end in ClipPictureActivity with flag 4555.
		@Override
		public void onClick(View v) {
			// The popup is dismissed first so it is gone before the camera or album screen opens.
			mPhotoMenuWindow.dismiss();
			switch (v.getId()) {
			case R.id.ll_video:
				// Without camera permission only a toast is shown and no photo flow starts.
				if (PermissionUtil.isPermissionCamera(mContext)) {
					takePhoto(0);
				} else {
					WindowsToast
							.makeText(
									mContext,
									mContext.getString(R.string.camear_permission))
							.show();
				}
				break;
			case R.id.ll_capture:
				BJCommonImageCropHelper.openImageSingleAblum(
						mContext,
						BJCommonImageCropHelper.PhotoCropType.None,
						new ThemeConfig.Builder()
								.setMainElementsColor(Color.parseColor("#00ccff"))
								.setTitlebarRightButtonText(R.string.complete)
								.build(),
						new BJCommonImageCropHelper.OnHandlerResultCallback() {
							@Override
							public void onHandlerSuccess(List<PhotoInfo> resultList) {
								Intent intent = new Intent(mContext,
										ClipPictureActivity.class);
								// Only the first picked photo is used; album picking skips the
								// 9/900 step in onActivityResult and goes straight to clipping.
								intent.putExtra("filePath", resultList.get(0)
										.getPhotoPath());
								intent.putExtra("flag", 4555);
								startActivityForResult(
										intent, 4455);
							}

							// A failed or cancelled pick does nothing, and the menu is already
							// closed.
							@Override
							public void onHandlerFailure(String errorMsg) {
							}
						});
				break;
			default:
				break;
			}
		}
	};

	private OnClickListener itemsHeadPhotoOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Handles the avatar menu: the camera goes through request 900, while an album pick
			// goes to clipping directly.
			mHeadPhotoMenuWindow.dismiss();
			switch (v.getId()) {
			case R.id.ll_video:
				if (PermissionUtil.isPermissionCamera(mContext)) {
					takePhoto(1);
				} else {
					WindowsToast
							.makeText(
									mContext,
									mContext.getString(R.string.camear_permission))
							.show();
				}
				break;
			case R.id.ll_capture:
				BJCommonImageCropHelper.openImageSingleAblum(
						UserAccoutCenterActivity.this,
						BJCommonImageCropHelper.PhotoCropType.None,
						new ThemeConfig.Builder()
								.setMainElementsColor(Color.parseColor("#00ccff"))
								.setTitlebarRightButtonText(R.string.complete)
								.build(),
						new BJCommonImageCropHelper.OnHandlerResultCallback() {
							@Override
							public void onHandlerSuccess(List<PhotoInfo> resultList) {
								Intent intent = new Intent(mContext,
										ClipPictureActivity.class);
								intent.putExtra("filePath", resultList.get(0)
										.getPhotoPath());
								// The album avatar path sends flag 4455, whereas the camera avatar
								// path in onActivityResult sends 1000.
								intent.putExtra("flag", 4455);
								startActivityForResult(
										intent, 4455);
							}

							@Override
							public void onHandlerFailure(String errorMsg) {
							}
						});
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The start and end of network requests are not shown on this screen.
	 */
	@Override
	public void startNetWorkRequest(String tag) {

	}

	@Override
	public void endNetWorkRequest(String tag) {

	}

	@Override
	public void netWorkError(String tag) {
		// The same toast appears for every failing request, whatever its tag.
		WindowsToast
				.makeText(
						mContext,
						mContext.getString(R.string.network_error))
				.show();
	}

	@Override
	public void getAccountIncome(AccountIncomeComponment bean) {
		// Only ret 0 updates income and gold; any other code leaves the previous values on screen.
		if(bean.getRet()==0){
			initIncomeData(bean.getData());
		}
	}

	/**
	 * Payment, authorisation and account-list replies are not used by this screen.
	 */
	@Override
	public void accountPayChargeSuccess(PreChargeBean payBean) {

	}

	@Override
	public void accountAuthSuccess(UserComponment userComponment) {

	}

	@Override
	public void requestAccountList(AccountComponment accountComponment) {

	}
}
