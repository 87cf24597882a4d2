/*
 * Crops a picture, given by path, into a centred square no larger than CLIP_SIZE, corrects it for
 * the recorded camera rotation, and shows it for confirmation. On confirm the crop is saved to a
 * JPEG once, and then the flag decides the next step: return it straight away, upload it as the
 * account photo, or upload it as a file and set the returned key as the account background.
 * Replies arrive through the IAccountManger and IFileUploadListener callbacks and end in
 * uploadFinished. On success, uploadFinished broadcasts a refresh and returns the path to the
 * caller. isUploading blocks a second confirm while a request is running.
 */
package com.alrenix.userpublicnumber.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.AccountComponment;
import com.alrenix.userpublicnumber.bean.AccountIncomeComponment;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.PreChargeBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IAccountManger;
import com.alrenix.userpublicnumber.impl.IFileUploadListener;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.utils.FileUtils;
import com.alrenix.userpublicnumber.utils.PictureUtil;
import com.alrenix.userpublicnumber.webmamager.WebAccountManager;
import com.alrenix.userpublicnumber.webmamager.WebFileManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 裁剪图片
 * 传入 "filePath"（拍照或相册选择的图片）和 "flag"，从图片中间裁出正方形并保存，以结果码 4455 返回，
 * 结果中的 "filePath" 为裁剪后的图片：
 * flag 11：注册时的头像，由调用者上传；
 * flag 1000 / 4455：帐号头像，在这里上传并更新本地帐号；
 * flag 4555：封面（背景）图片，在这里上传、设为帐号的背景并更新本地帐号。
 */
public class ClipPictureActivity extends BaseActivity implements View.OnClickListener, IAccountManger,
		IFileUploadListener, IListenerNetWorkStatus {

	/**
	 * 注册时选择的头像
	 */
	private static final int FLAG_REGISTER_HEAD = 11;

	/**
	 * 拍照修改头像
	 */
	private static final int FLAG_HEAD_CAMERA = 1000;

	/**
	 * 相册选择修改头像
	 */
	private static final int FLAG_HEAD_ALBUM = 4455;

	/**
	 * 修改封面
	 */
	private static final int FLAG_COVER = 4555;

	/**
	 * 返回给调用者的结果码
	 */
	private static final int RESULT_CLIP = 4455;

	/**
	 * 裁剪后图片的最大边长
	 */
	private static final int CLIP_SIZE = 640;

	private TextView mTvTitle;
	private ImageView mIvRight;
	private LinearLayout mLLBack;
	private LinearLayout mLLOk;
	private ImageView mIvPicture;

	private String mFilePath;
	private int mFlag;
	/**
	 * The cropped bitmap shown on screen; onDestroy detaches it from the view and recycles it.
	 */
	private Bitmap mClipBitmap;
	/**
	 * Path of the saved crop; it is kept after the first save, so a retry after a failed upload
	 * reuses the same file instead of writing another.
	 */
	private String mClipPath;
	/**
	 * File key returned by the cover upload, held until the background edit succeeds and the key
	 * is stored on the account.
	 */
	private String mCoverKey;

	private User mUser;
	private AccountInfoBean mAccountBean;

	/**
	 * 正在上传，忽略再次点击
	 */
	private boolean isUploading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_picture);
		App.getInstance().addActivity(this);
		initView();
		getIntentData();
		// The crop runs on the main thread while the screen is created; a null result, from a
		// missing file or an unreadable picture, closes the screen with a toast.
		mClipBitmap = clipSquare(mFilePath);
		if (mClipBitmap == null) {
			WindowsToast.makeText(mContext, mContext.getString(R.string.picture_load_fail)).show();
			finish();
			return;
		}
		mIvPicture.setImageBitmap(mClipBitmap);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is cleared first so that it never draws a recycled bitmap.
		if (mClipBitmap != null) {
			mIvPicture.setImageBitmap(null);
			mClipBitmap.recycle();
			mClipBitmap = null;
		}
	}

	private void getIntentData() {
		mFilePath = getIntent().getStringExtra("filePath");
		// Without a flag, the screen acts as in the register case and only returns the path.
		mFlag = getIntent().getIntExtra("flag", FLAG_REGISTER_HEAD);
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mLLOk = (LinearLayout) findViewById(R.id.ll_clip_ok);
		mIvPicture = (ImageView) findViewById(R.id.iv_clip_picture);

		mLLBack.setVisibility(View.VISIBLE);
		mIvRight.setVisibility(View.GONE);
		mTvTitle.setText(mContext.getString(R.string.clip_picture));
		mLLBack.setOnClickListener(this);
		mLLOk.setOnClickListener(this);
	}

	/**
	 * 按拍照方向摆正图片，从中间裁出正方形，边长超过 CLIP_SIZE 时缩小到 CLIP_SIZE
	 * 
	 * @return 裁剪后的图片；文件不存在或不是图片时为 null
	 */
	private Bitmap clipSquare(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// 先按 2 的幂缩小解码，正方形的边长仍不小于 CLIP_SIZE
		int side = Math.min(options.outWidth, options.outHeight);
		// For example, a 3000x4000 photo has side 3000: 3000/2 = 1500 and 3000/4 = 750 are both at
		// least 640, but 3000/8 = 375 is not, so sampleSize ends at 4 and the photo decodes as
		// 750x1000.
		int sampleSize = 1;
		while (side / (sampleSize * 2) >= CLIP_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap source = BitmapFactory.decodeFile(path, options);
		if (source == null) {
			return null;
		}
		// The offsets centre the square: for 750x1000, size is 750, x is 0 and y is (1000 - 750) /
		// 2 = 125.
		int size = Math.min(source.getWidth(), source.getHeight());
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;
		Matrix matrix = new Matrix();
		// Only a crop larger than CLIP_SIZE is scaled, for example 750 by 640/750; a smaller crop
		// keeps its size, so the result can be under CLIP_SIZE.
		if (size > CLIP_SIZE) {
			float scale = (float) CLIP_SIZE / size;
			matrix.postScale(scale, scale);
		}
		int degree = readPictureDegree(path);
		if (degree != 0) {
			// The rotation joins the scale in the same matrix, so createBitmap crops, scales and
			// turns the picture in one pass; a square stays square at 90 or 270 degrees.
			matrix.postRotate(degree);
		}
		// createBitmap can return the source itself when nothing changes, which is why the source
		// is recycled only when the result differs from it.
		Bitmap clip = Bitmap.createBitmap(source, x, y, size, size, matrix, true);
		if (clip != source) {
			source.recycle();
		}
		return clip;
	}

	/**
	 * 拍照时记录的旋转角度
	 */
	private int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations are mapped; flips and any other orientation value,
			// including a file without that tag, give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file leaves the picture unrotated instead of failing the crop.
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 保存裁剪后的图片
	 * 
	 * @return 文件路径；保存失败时为 null
	 */
	@SuppressLint("SimpleDateFormat")
	private String saveClipPicture() {
		// The file is named by the current time to the second, in the app's directory.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return PictureUtil.saveJpeg(mClipBitmap,
				new File(FileUtils.getWanjiaDir(mContext), "clip_" + timeStamp + ".jpg"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_clip_ok:
			// A confirm during an upload is dropped.
			if (isUploading) {
				return;
			}
			// The crop is saved only on the first confirm; later confirms reuse mClipPath.
			if (mClipPath == null) {
				mClipPath = saveClipPicture();
			}
			if (mClipPath == null) {
				WindowsToast.makeText(mContext, mContext.getString(R.string.picture_save_fail)).show();
				return;
			}
			// Both head flags upload here, and FLAG_COVER uploads and sets the background; every
			// other flag, FLAG_REGISTER_HEAD included, returns the path without uploading.
			if (mFlag == FLAG_HEAD_CAMERA || mFlag == FLAG_HEAD_ALBUM) {
				uploadHeadPhoto();
			} else if (mFlag == FLAG_COVER) {
				uploadCover();
			} else {
				// 注册头像：由调用者上传
				finishWithResult();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 读取当前登录用户和帐号；没有时提示未登录
	 */
	private boolean initAccount() {
		// The login state is read only when an upload starts, and the user's first account is the
		// one edited.
		mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
		List<AccountInfoBean> accountInfoList = AccountDAO.getInstance(mContext).selectAccountByUserId();
		if (accountInfoList != null && accountInfoList.size() > 0) {
			mAccountBean = accountInfoList.get(0);
		}
		if (mUser == null || mAccountBean == null) {
			WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
			return false;
		}
		return true;
	}

	private void uploadHeadPhoto() {
		if (!initAccount()) {
			return;
		}
		// Set only after the login check, so a failed check leaves the confirm button usable.
		isUploading = true;
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		WebAccountManager.getInstance(mContext).setmIAccountManger(this);
		// The reply comes back in editorAccountPhotoSuccess.
		WebAccountManager.getInstance(mContext).editerAccountPhoto(mContext, mUser.getWanjiaToken(),
				mAccountBean.getId(), new File(mClipPath));
	}

	/**
	 * 先上传图片，上传成功后把返回的文件名设为帐号的背景
	 */
	private void uploadCover() {
		if (!initAccount()) {
			return;
		}
		isUploading = true;
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		WebFileManager.getInstance(mContext).setmIFileUploadListener(this);
		// The file is uploaded under the "bgimg" kind; the reply, carrying the stored key, arrives
		// in uploadFileSuccess.
		WebFileManager.getInstance(mContext).upload("bgimg", mClipPath);
	}

	private void finishWithResult() {
		Intent data = new Intent();
		data.putExtra("filePath", mClipPath);
		// The caller reads the crop path from the "filePath" extra under result code RESULT_CLIP.
		setResult(RESULT_CLIP, data);
		finish();
	}

	private void uploadFinished(boolean success) {
		// The busy flag is cleared first so a failed upload can be retried by confirming again;
		// only success closes the screen.
		isUploading = false;
		CommonDialog.getInstance(mContext).dismissDialog();
		if (success) {
			WindowsToast.makeText(mContext, mContext.getString(R.string.upload_success)).show();
			Intent intent = new Intent();
			// Receivers registered for this action are told that the account picture changed.
			intent.setAction("com.alrenix.notifyfragment");
			sendBroadcast(intent);
			finishWithResult();
		} else {
			WindowsToast.makeText(mContext, mContext.getString(R.string.upload_fail)).show();
		}
	}

	@Override
	public void editorAccountPhotoSuccess(ResultBean resultBean) {
		// On success, the returned data becomes the account's head, and the local account row is
		// updated before the screen finishes.
		if (resultBean.getRet() == 0) {
			mAccountBean.setHead(resultBean.getData());
			AccountDAO.getInstance(mContext).updateAccountInfoByUserId(mAccountBean);
			uploadFinished(true);
		} else {
			uploadFinished(false);
		}
	}

	@Override
	public void uploadFileSuccess(ResultBean result, String filePath) {
		// 上传的请求不报告结束，这里先关闭等待框，设置背景的请求会再打开
		CommonDialog.getInstance(mContext).dismissDialog();
		// A missing result, a failing ret or a null key ends the cover flow as failed, without
		// editing the account.
		if (result != null && result.getRet() == 0 && result.getData() != null) {
			mCoverKey = result.getData();
			WebManager.getInstance(mContext).setmListenerNetWork(this);
			WebAccountManager.getInstance(mContext).setmIAccountManger(this);
			// Sends the key as the new background; the reply comes back in
			// editorAccountInfoSuccess.
			WebAccountManager.getInstance(mContext).editAccountInfo(mContext, mUser.getWanjiaToken(),
					mAccountBean.getId(), null, mCoverKey);
		} else {
			uploadFinished(false);
		}
	}

	@Override
	public void editorAccountInfoSuccess(ResultBean resultBean) {
		if (resultBean.getRet() == 0) {
			// The key is stored locally only after the server has accepted it.
			mAccountBean.setBgimg(mCoverKey);
			AccountDAO.getInstance(mContext).updateAccountInfoByUserId(mAccountBean);
			uploadFinished(true);
		} else {
			uploadFinished(false);
		}
	}

	@Override
	public void startNetWorkRequest(String message) {
		// Every request opens the waiting dialog; the handler passed in does nothing beyond the
		// default.
		CommonDialog.getInstance(mContext).showDialog(mContext,
				mContext.getString(R.string.uploading_picture), 2, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
					}
				});
	}

	@Override
	public void endNetWorkRequest(String message) {
		CommonDialog.getInstance(mContext).dismissDialog();
	}

	@Override
	public void netWorkError(String message) {
		// Clearing the busy flag lets the user confirm again after a network error.
		isUploading = false;
		CommonDialog.getInstance(mContext).dismissDialog();
		WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
	}

	/**
	 * The IAccountManger callbacks this screen does not use are left empty, and viewAcount returns
	 * null.
	 */
	@Override
	public void registerSuccess(UserComponment userComponment) {

	}

	@Override
	public void loginAction(UserComponment userComponment) {

	}

	@Override
	public void accountPayChargeSuccess(PreChargeBean payBean) {

	}

	@Override
	public void accountAuthSuccess(UserComponment userComponment) {

	}

	@Override
	public void initUserInfo(UserComponment userComponment) {

	}

	@Override
	public void requestAccountList(AccountComponment accountComponment) {

	}

	@Override
	public void searchAccount(AccountComponment accountComponment) {

	}

	@Override
	public UserInfo viewAcount(AccountComponment accountComponment) {
		return null;
	}

	@Override
	public void uploadHead(ResultBean resultBean) {

	}

	@Override
	public void modifyPhotoSuccess(ResultBean resultBean) {

	}

	@Override
	public void pwdModifySuccess() {

	}

	@Override
	public void getAccountIncome(AccountIncomeComponment accountIncomeComponment) {

	}

	@Override
	public void loginOutSuccess() {

	}

	@Override
	public void isExitUserName(ResultBean resultBean) {

	}

	@Override
	public void editBeiZhuName(ResultBean resultBean) {

	}

	@Override
	public void findPwdWordSuccess() {

	}
}
