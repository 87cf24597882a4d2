/*
 * Shows the current account's profile (nickname, avatar, id, grade, attention and fans counts) and
 * routes to screens that change or list them. onCreate builds the views, reads the id and counts
 * from the launching intent, loads the first stored account row and binds it. Changing the avatar
 * opens a popup for camera or album, and either path sends the image to ClipPictureActivity with
 * request code 4455, as the nickname editor also does; any result for 4455 reloads the account row
 * and rebinds the views. The camera capture itself uses request code 9 and writes to the path kept
 * in mCurrentPhotoPath.
 */
package com.alrenix.userpublicnumber.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiahulian.common.crop.BJCommonImageCropHelper;
import com.baijiahulian.common.crop.ThemeConfig;
import com.baijiahulian.common.crop.model.PhotoInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.utils.FileUtils;
import com.alrenix.userpublicnumber.utils.PermissionUtil;
import com.alrenix.userpublicnumber.utils.PictureUtil;
import com.alrenix.userpublicnumber.widget.wanjiaview.SelectPicPopupWindow;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AccountPhotoActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvNickName;
    private ImageView mIvPhoto;
    private LinearLayout mLLBack;

    private TextView mTvMainInfo;
    private ImageView mIvRight;
    private LinearLayout mLLModifyPhoto;
    private LinearLayout mLLModifyName;

    /**
     * Path of the camera output file set by createImageFile; it is passed to the clipper on
     * success and deleted when a non-4455 result is not OK.
     */
    private String mCurrentPhotoPath;
    private String mAccountId;
    private TextView mTvAccountId;

    private TextView mTvAccountGrade;
    private TextView mTvAttentionCount;
    private TextView mTvFansCount;
    /**
     * Grade and counts come only from the intent extras, so reloading after 4455 does not refresh
     * them; a missing extra gives null and an empty label.
     */
    private String mAccountGrade;
    private String mAttentionCount;
    private String mFansCount;

    private SelectPicPopupWindow menuWindow;
    private LinearLayout mLlAccountAttention;

    private AccountInfoBean mCurrentAccountBean;
    private LinearLayout mLlAccountFans;

    public String name;

    private void getIntentData() {
        Intent intent = getIntent();
        mAccountId = intent.getStringExtra("account_id");
        mFansCount = intent.getStringExtra("fansCount");
        mAttentionCount = intent.getStringExtra("attentionCount");
        mAccountGrade = intent.getStringExtra("grade");
        // Needs initView to have run first, since it writes to mTvAccountId; onCreate keeps that
        // order.
        mTvAccountId.setText(mAccountId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_photo);
        App.getInstance().addActivity(this);
        initView();
        getIntentData();
        initAccountId();
        // initData reads mCurrentAccountBean, so initAccountId must run before it, here and in
        // onActivityResult.
        initData();
    }

    private void initAccountId() {
        List<AccountInfoBean> accountInfoBeanList = AccountDAO.getInstance(mContext).selectAccountByUserId();
        // An empty result leaves mCurrentAccountBean as it was, so a reload keeps showing the
        // earlier row; only the first row is used.
        if (accountInfoBeanList == null || accountInfoBeanList.size() == 0) {
            return;
        }
        mCurrentAccountBean = accountInfoBeanList.get(0);
    }

    /**
     * 绑定数据
     */
    private void initData() {
        mTvNickName.setText(mCurrentAccountBean.getNickname());
        // The avatar address is the head value with an "s.jpg" suffix on a fixed base; the image
        // is requested at 60 by 60 with the inherited display options and no listeners.
        String url = "http://images.example/" + mCurrentAccountBean.getHead() + "s.jpg";
        ImageLoader.getInstance().displayImage(url,
                new ImageViewAware(mIvPhoto),
                mOptionsStyle,
                new ImageSize(60, 60),
                null, null);
        mTvAccountGrade.setText(mAccountGrade);
        mTvAttentionCount.setText(mAttentionCount);
        mTvFansCount.setText(mFansCount);
    }

    private void initView() {
        mTvNickName = (TextView) findViewById(R.id.tv_nickname_value);
        mIvPhoto = (ImageView) findViewById(R.id.iv_accout_photo);
        mLLModifyPhoto = (LinearLayout) findViewById(R.id.ll_accout_photo);
        mLLModifyPhoto.setOnClickListener(this);
        mLLModifyName = (LinearLayout) findViewById(R.id.ll_accout_name);
        mLLModifyName.setOnClickListener(this);

        mTvAccountId = (TextView) findViewById(R.id.tv_account_id);
        mTvMainInfo = (TextView) findViewById(R.id.tv_main_title_info);
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mTvMainInfo.setText(mContext.getString(R.string.person_info));
        mIvRight.setVisibility(View.GONE);
        mLLBack.setVisibility(View.VISIBLE);
        mLLBack.setOnClickListener(this);

        mTvAccountGrade = (TextView) findViewById(R.id.tv_account_rank);
        mTvAttentionCount = (TextView) findViewById(R.id.tv_account_friend);
        mTvFansCount = (TextView) findViewById(R.id.tv_account_fans);
        mLlAccountAttention = (LinearLayout) findViewById(R.id.ll_accout_friend);
        mLlAccountFans = (LinearLayout) findViewById(R.id.ll_accout_fans);
        mLlAccountAttention.setOnClickListener(this);
        mLlAccountFans.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4455 is shared by the clipper and the nickname editor and reloads from the database
        // whatever the resultCode, so a cancelled edit just rebinds the same data.
        if (requestCode == 4455) {
            initAccountId();
            initData();
        } else {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    // 9 is the camera capture; on success the file goes to the clipper with flag
                    // 1000, whose result then comes back as 4455.
                    case 9:
                        Intent intent = new Intent(mContext, ClipPictureActivity.class);
                        intent.putExtra("filePath", mCurrentPhotoPath);
                        intent.putExtra("flag", 1000);
                        startActivityForResult(intent, 4455);
                        break;
                }
            } else {
                // Any non-OK result other than 4455 discards the temporary capture file, if one
                // was created.
                if (mCurrentPhotoPath != null) {
                    PictureUtil.deleteTempFile(mCurrentPhotoPath);
                }
            }
        }
    }

    /**
     * 显示popupwindow
     */
    private void showWindows(int type) {
        // A new popup is built on every call; the avatar row passes type 1 to setPopWindowsStatus.
        menuWindow = new SelectPicPopupWindow(AccountPhotoActivity.this, itemsOnClick);
        menuWindow.setPopWindowsStatus(type);
        menuWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * popupwindow点击监听
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissed first on any item tap, including ids the switch ignores.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.ll_video://头部 拍照点击
                    // Without camera permission only a toast is shown; no permission request is
                    // made here.
                    if (PermissionUtil.isPermissionCamera(mContext)) {
                        takePhoto();
                    } else {
                        WindowsToast.makeText(mContext, mContext.getString(R.string.camear_permission)).show();
                    }
                    break;
                case R.id.ll_capture://头部 相册点击

                    // Picks a single album image with no cropping in the helper, leaving cropping
                    // to ClipPictureActivity; a failure callback is ignored, so nothing happens.
                    BJCommonImageCropHelper.openImageSingleAblum(AccountPhotoActivity.this, BJCommonImageCropHelper.PhotoCropType.None, new ThemeConfig.Builder()
                            .setMainElementsColor(Color.parseColor("#00ccff"))//主要控件的颜色
                            .setTitlebarRightButtonText(R.string.complete)
                            .build(), new BJCommonImageCropHelper.OnHandlerResultCallback() {
                        @Override
                        public void onHandlerSuccess(List<PhotoInfo> resultList) {
                            Intent intent = new Intent(mContext, ClipPictureActivity.class);
                            // Only the first selected photo is used; the clipper sends flag 4455
                            // here, unlike 1000 from the camera path, and its result returns under
                            // request code 4455, which reloads the profile.
                            intent.putExtra("filePath", resultList.get(0).getPhotoPath());
                            intent.putExtra("flag", 4455);
                            startActivityForResult(intent, 4455);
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
     * 创建拍照缓存图片地址
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp =
                format.format(new Date());
        // The name is a fixed prefix plus a stamp down to the second, so two captures in the same
        // second map to the same file.
        String imageFileName = "sheqing_" + timeStamp + ".jpg";
        File image = new File(FileUtils.getWanjiaDir(mContext),
                imageFileName);
        // The path is saved before returning because onActivityResult needs it after the camera
        // returns, and the result intent is not read for it.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    public void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // Uri.fromFile hands a file uri to the camera app; the IOException branch only logs,
            // so no capture starts in that case.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
            startActivityForResult(takePictureIntent, 9);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_accout_photo://头像
                showWindows(1);
                break;
            case R.id.ll_accout_name://姓名
                Intent intent = new Intent(mContext, EditAccountActivity.class);
                // Passes the current nickname to the editor; request code 4455 makes the return
                // reload and rebind the profile.
                intent.putExtra("nick_name", mCurrentAccountBean.getNickname());
                startActivityForResult(intent, 4455);
                break;
            case R.id.ll_accout_friend:
                Intent intentAtt = new Intent(mContext, AttentionActivity.class);
                // showTitle true is the only extra sent to AttentionActivity; the fans screen is
                // started with none.
                intentAtt.putExtra("showTitle", true);
                startActivity(intentAtt);
                break;
            case R.id.ll_accout_fans:
                Intent intentFans = new Intent(mContext, AttentionPeopleActivity.class);
                startActivity(intentFans);
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
