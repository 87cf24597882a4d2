/*
 * Shows one account's home page in a pull-to-refresh list of posts, and lets the viewer like,
 * comment on, follow, chat with and share from that account. onCreate reads the viewed account and
 * ids from the intent, loads the logged-in user and account from local DAOs, then builds a
 * BlogQoneAdapter and refreshes the account from the server. The screen registers itself as the
 * listener on shared web-manager singletons, and it re-registers before requests so that their
 * callbacks come back here. Those callbacks edit the post last acted on and then redraw the
 * adapter. On back, the screen returns a result code that depends on whether the cover photo or
 * the follow state changed.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.common.crop.BJCommonImageCropHelper;
import com.baijiahulian.common.crop.ThemeConfig;
import com.baijiahulian.common.crop.model.PhotoInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.adapter.BlogQoneAdapter;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.AccountComponment;
import com.alrenix.userpublicnumber.bean.AccountIncomeComponment;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.AttentionList;
import com.alrenix.userpublicnumber.bean.CommanList;
import com.alrenix.userpublicnumber.bean.FansComponment;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.NearInfoComponment;
import com.alrenix.userpublicnumber.bean.NearInfoComponmentList;
import com.alrenix.userpublicnumber.bean.NearPicBean;
import com.alrenix.userpublicnumber.bean.NearStatus;
import com.alrenix.userpublicnumber.bean.PraiseBean;
import com.alrenix.userpublicnumber.bean.PraiseComponmentBean;
import com.alrenix.userpublicnumber.bean.PreChargeBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.ResultNonBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IAccountManger;
import com.alrenix.userpublicnumber.impl.IFloatViewListener;
import com.alrenix.userpublicnumber.impl.IFriendsManager;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.impl.INearQoneListener;
import com.alrenix.userpublicnumber.sharemanager.WeiXinManger;
import com.alrenix.userpublicnumber.sharemanager.WeiboManager;
import com.alrenix.userpublicnumber.utils.FileUtils;
import com.alrenix.userpublicnumber.utils.NetWorkTools;
import com.alrenix.userpublicnumber.utils.PermissionUtil;
import com.alrenix.userpublicnumber.utils.PictureUtil;
import com.alrenix.userpublicnumber.webmamager.WebAccountManager;
import com.alrenix.userpublicnumber.webmamager.WebFriendsManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.webmamager.WebNearManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.PopWindowShare;
import com.alrenix.userpublicnumber.widget.wanjiaview.SelectPicPopupWindow;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 帐号中心
 */
public class UserHomeCenterActivity extends BaseActivity implements IFloatViewListener, View.OnClickListener, BlogQoneAdapter.IChangeCoverListener, INearQoneListener, IFriendsManager, BlogQoneAdapter.INearAction, IListenerNetWorkStatus, BlogQoneAdapter.IListenerCommontClick, BlogQoneAdapter.IStartShareView {
    private ImageView mIvRight;
    private LinearLayout mLLBack;

    private TextView mTvTitle;
    private BlogQoneAdapter mBlogBrowserAdapter;

    private PullToRefreshListView mLvNearBlog;

    private RelativeLayout mLlRightCommunication;
    /**
     * Follow flag from the "attention" extra, 0 when absent; it only seeds the adapter, and later
     * follow changes go to the adapter directly.
     */
    private int isAttention;
    /**
     * Id of the user whose page this is, from the "userId" extra, -1 when absent; it is used for
     * the account lookup, the home-list request and the adapter's visitor id.
     */
    private long mUserId;

    /**
     * Paging bound for the home-list request; it is only ever reset to null, which asks for a
     * fresh first page.
     */
    private String mMinId;

    private String mMaxId;
    private PopupWindow mPopWindowsComment;

    private EditText mEtReply;//评论内容

    private LinearLayout mLLSendCommont;

    /**
     * Post the viewer last acted on, set by praiseNearBlog and listenerCommontClick. The comment
     * send button and the praise and comment callbacks read it, so one of those setters must run
     * first.
     */
    private NearAccountComponment mNearCurrentBean;

    /**
     * Local user row whose login flag is 1, read once in onCreate; its id and token go with every
     * request.
     */
    private User mLogionUser;

    private InputMethodManager mMinputMethodManager;

    /**
     * First account of the logged-in user, or null when the DAO finds none; initAccountId never
     * resets it to null once it is set.
     */
    private AccountInfoBean mLoginAccout;

    /**
     * Account being viewed; it starts as the "account" extra and is replaced by server data when
     * the account lookup succeeds.
     */
    private AccountInfoBean mAccountInfBean;

    /**
     * Main-thread handler that ends the list's refresh animation for any message it receives.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            mLvNearBlog.onRefreshComplete();
        }

        ;
    };
    /**
     * Posts message 0 to mHandler so the refresh ends on the main thread whichever thread runs
     * this.
     */
    Runnable runnable = new Runnable() {
        public void run() {

            mHandler.sendEmptyMessage(0);
        }
    };

    /**
     * 头像请求的状态码
     */
    private int isModifyPhoto = 0;

    private AccountDAO mAccountDAO;
    //是否关注
    private int isAttentionResult = -1;
    /**
     * Raw "isLivingHostAccount" extra, "0" when absent; only the value "1" makes a successful
     * follow set isAttentionLiveHost.
     */
    private String isLivingHostAccount;
    private PopWindowShare mSharePopWindows;
    public String name;
    protected DisplayImageOptions mOptionsStyle;
    /**
     * Sent back in the back-button result when this page's account was followed.
     */
    private Boolean isAttentionLiveHost = false;
    /**
     * 完成选择按钮的监听
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // The menu is dismissed before either choice, so it never stays open over the camera or
        // the picker.
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.ll_video:
                    // The camera only opens when permission is granted; otherwise a toast is shown
                    // and nothing is recorded.
                    if (PermissionUtil.isPermissionCamera(mContext)) {
                        takePhoto();
                    } else {
                        WindowsToast.makeText(mContext, mContext.getString(R.string.camear_permission)).show();
                    }
                    break;
                case R.id.ll_capture:
                    // Opens a single-photo album picker with no crop, so cropping is left to
                    // ClipPictureActivity.
                    BJCommonImageCropHelper.openImageSingleAblum(mContext, BJCommonImageCropHelper.PhotoCropType.None, new ThemeConfig.Builder().setMainElementsColor(Color.parseColor("#00ccff")).setTitlebarRightButtonText(R.string.complete).build(), new BJCommonImageCropHelper.OnHandlerResultCallback() {
                        @Override
                        public void onHandlerSuccess(List<PhotoInfo> resultList) {
                            Intent intent = new Intent(mContext, ClipPictureActivity.class);
                            // Only the first picked photo is used; with single selection the list
                            // holds the chosen one.
                            intent.putExtra("filePath", resultList.get(0).getPhotoPath());
                            intent.putExtra("flag", 4555);
                            // Uses the same request code and flag as the camera path, so both
                            // sources end in the same crop step and return result 4455 to
                            // onActivityResult.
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
     * Re-reads the logged-in account from the database; it is called again after a cover crop to
     * pick up the new photo.
     */
    private void initAccountId() {
        List<AccountInfoBean> accountInfoBeanList = AccountDAO.getInstance(mContext).selectAccountByUserId();
        // On a null or empty list the empty statement leaves mLoginAccout as it was, so a
        // previously loaded account is kept.
        if (accountInfoBeanList == null || accountInfoBeanList.size() == 0) ;
        else {
            mLoginAccout = accountInfoBeanList.get(0);
        }
    }

    /**
     * 初始化评论框
     */
    private void initPopWindows() {
        View editView = LayoutInflater.from(mContext).inflate(R.layout.layout_commont_item, null);
        // Passing true makes the popup focusable, so the reply box can take keyboard input.
        mPopWindowsComment = new PopupWindow(editView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindowsComment.setBackgroundDrawable(getResources().getDrawable(R.color.white));

        // 设置PopupWindow外部区域是否可触摸
        mPopWindowsComment.setOutsideTouchable(true); //设置非PopupWindow区域可触摸
        mEtReply = (EditText) editView.findViewById(R.id.et_discuss);
        mLLSendCommont = (LinearLayout) editView.findViewById(R.id.ll_discuss_ok);

        mLLSendCommont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAPNType returns -1 when there is no network, and that check runs before the
                // login check.
                if (NetWorkTools.getAPNType(mContext) == -1) {
                    WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
                    return;
                }
                if (isLogin()) {
                    String discuss = mEtReply.getText().toString();

                    if (!TextUtils.isEmpty(discuss)) {
                        // The post's url field holds comma-separated picture urls; only the first
                        // is sent, so "a.jpg,b.jpg" sends "a.jpg" and a url with no comma is sent
                        // whole.
                        String[] picSplite = mNearCurrentBean.getStatus().getUrl().split(",");
                        // The near manager is a shared singleton, so the listener is set again
                        // right before sending so that publicCommentSuccess reaches this screen.
                        WebNearManager.getInstance(mContext).setmINearQoneListener(UserHomeCenterActivity.this);
                        WebNearManager.getInstance(mContext).commitComent(mContext, mLogionUser.getId(), mLoginAccout.getId(), mNearCurrentBean.getStatus().getId(), discuss, String.valueOf(mNearCurrentBean.getAccount().getUserId()), mNearCurrentBean.getAccount().getId(), null, null, mLogionUser.getWanjiaToken(), picSplite[0]);
                    } else {
                        WindowsToast.makeText(mContext, mContext.getString(R.string.discuss_not_null)).show();
                    }

                } else {
                    WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
                }

            }
        });


    }

    /**
     * 评论按钮的点击事件
     */
    private void showCommontView() {
        // Focus goes to the reply box before the popup is shown, so typing lands there at once.
        mEtReply.setFocusable(true);
        mEtReply.requestFocus();
        mPopWindowsComment.setFocusable(true);
        mPopWindowsComment.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        mPopWindowsComment.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopWindowsComment.showAtLocation((View) findViewById(R.id.rl_frame), Gravity.BOTTOM, 0, 0);
        mMinputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so it appears with the popup; the keyboard is hidden again in
        // publicCommentSuccess after a successful send.
        mMinputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        mPopWindowsComment.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * The order matters: intent data must be read before initView and initData use
     * mAccountInfBean, setContentView in initTitleWindows must come before any findViewById, and
     * mAccountDAO must be set before the account request's callback writes through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().addActivity(this);
        getIntentData();
        initPopWindows();
        mLogionUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
        initAccountId();
        initTitleWindows();
        initView();
        initData();
        mAccountDAO = AccountDAO.getInstance(mContext);
        WebManager.getInstance(mContext).setmListenerNetWork(this);
        WebNearManager.getInstance(mContext).setmINearQoneListener(this);

        // The account is only refreshed from the server when a network exists; otherwise the
        // intent's copy stays on screen.
        if (NetWorkTools.getAPNType(mContext) != -1) {
            requestAccountInfo();
        } else {
            WindowsToast.makeText(mContext, mContext.getResources().getString(R.string.network_error)).show();
        }
    }

    /**
     * The friends manager is a shared singleton, so registering on each resume makes follow and
     * unfollow callbacks return here after another screen has taken it over.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WebFriendsManager.getInstance(mContext).setmIFrendManager(this);
    }

    private void initView() {

        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mTvTitle.setVisibility(View.VISIBLE);
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mLvNearBlog = (PullToRefreshListView) findViewById(R.id.lv_blog);
        mLLBack.setVisibility(View.VISIBLE);
        mLLBack.setOnClickListener(this);

        mLlRightCommunication = (RelativeLayout) findViewById(R.id.rl_right_communication);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);


        mIvRight.setImageResource(R.drawable.ic_alarm_press);
        mIvRight.setOnClickListener(this);
        mIvRight.setVisibility(View.GONE);
        // The chat button shows when nobody is logged in or when the viewed account is not the
        // logged-in one, so on one's own page neither right-hand control is visible.
        if (mLoginAccout == null || !mAccountInfBean.getId().equals(mLoginAccout.getId())) {
            mIvRight.setVisibility(View.GONE);
            mLlRightCommunication.setVisibility(View.VISIBLE);
            mLlRightCommunication.setOnClickListener(this);
        }


        // Pull gestures are disabled, and the listener below only ends any refresh that does
        // start.
        mLvNearBlog.setMode(PullToRefreshBase.Mode.DISABLED);
        mLvNearBlog.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mLvNearBlog.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mLvNearBlog.onRefreshComplete();
            }
        });

    }

    private void initData() {

        // Image options for the adapter: placeholders while loading and on empty or failed urls, a
        // disk cache, sampled scaling and RGB_565 bitmaps.
        mOptionsStyle = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_default_style_loading)
                .showImageForEmptyUri(R.drawable.bg_default_style)
                .showImageOnFail(R.drawable.bg_default_style)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();


        mTvTitle.setText(mAccountInfBean.getNickname());
        // The adapter starts with a null list and mode 2, and the setters that follow give it the
        // viewer, the viewed account and the callbacks it raises.
        mBlogBrowserAdapter = new BlogQoneAdapter(mContext, null, mLogionUser, mOptionsStyle, 2);
        mBlogBrowserAdapter.setmLoginAccout(mLoginAccout);
        mBlogBrowserAdapter.setmIListenerCommontClick(this);
        mBlogBrowserAdapter.setmCurrentLoginUser(mLogionUser);
        mBlogBrowserAdapter.setmINearAction(this);
        mBlogBrowserAdapter.setmVisitorUserId(mUserId);
        mBlogBrowserAdapter.setIsAttention(isAttention);
        mBlogBrowserAdapter.setmAccount(mAccountInfBean);
        mBlogBrowserAdapter.setIsIntentHome(0);
        mBlogBrowserAdapter.setmIStartShareView(this);
        mLvNearBlog.setAdapter(mBlogBrowserAdapter);
        mBlogBrowserAdapter.setmIChangeCoverListener(this);
    }


    /**
     * 初始化标题栏
     */
    private void initTitleWindows() {
        setContentView(R.layout.activity_user_near_center);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        isAttention = intent.getIntExtra("attention", 0);
        // Reads the live-host flag from the extras bundle with "0" as the default.
        isLivingHostAccount = intent.getExtras().getString("isLivingHostAccount", "0");
        mUserId = intent.getLongExtra("userId", -1);
        mAccountInfBean = (AccountInfoBean) intent.getSerializableExtra("account");
    }

    /**
     * 请求帐号信息
     */
    private void requestAccountInfo() {
        // Looks up the account for mUserId; only viewAcount does any work, and every other
        // callback of the interface is left empty.
        WebAccountManager.getInstance(mContext).viewAccount(mContext, mUserId, new IAccountManger() {


            @Override
            public UserInfo viewAcount(AccountComponment accountComponment) {
                if (accountComponment.getRet() == 0) {

                    // On ret 0 the first item of the returned list replaces the viewed account.
                    mAccountInfBean = (AccountInfoBean) accountComponment.getData().get(0);
                }

                // Runs whatever ret is, so on failure the intent's account is written back to the
                // database.
                mAccountDAO.updateAccountInfoByUserId(mAccountInfBean);

                return null;
            }

            @Override
            public void uploadHead(ResultBean bean) {

            }

            @Override
            public void searchAccount(AccountComponment accountComponment) {

            }

            @Override
            public void requestAccountList(AccountComponment accountComponment) {

            }

            @Override
            public void registerSuccess(UserComponment userComponment) {

            }

            @Override
            public void pwdModifySuccess() {

            }

            @Override
            public void modifyPhotoSuccess(ResultBean bean) {

            }

            @Override
            public void loginOutSuccess() {

            }

            @Override
            public void loginAction(UserComponment userComponment) {

            }

            @Override
            public void isExitUserName(ResultBean bean) {

            }

            @Override
            public void initUserInfo(UserComponment userComponment) {

            }

            @Override
            public void getAccountIncome(AccountIncomeComponment incomeConponment) {

            }

            @Override
            public void findPwdWordSuccess() {

            }

            @Override
            public void editorAccountPhotoSuccess(ResultBean bean) {

            }

            @Override
            public void editorAccountInfoSuccess(ResultBean bean) {

            }

            @Override
            public void editBeiZhuName(ResultBean bean) {

            }

            @Override
            public void accountPayChargeSuccess(PreChargeBean payBean) {

            }

            @Override
            public void accountAuthSuccess(UserComponment accountAuthBean) {

            }
        });
    }

    @Override
    public void getFloatView(View view) {

    }

    @Override
    public void setNotificationState(boolean isOn) {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_back:
                // Result priority on back: a changed cover photo wins, then an unfollow (1212),
                // then a follow (2121 with the live-host flag). If nothing changed, no result is
                // set before finish.
                if (isModifyPhoto == 1) {
                    setResult(4455);
                } else if (isAttentionResult == 0) {
                    setResult(1212);
                } else if (isAttentionResult == 1) {
                    Intent i = new Intent();
                    i.putExtra("isAttentionLiveHost", isAttentionLiveHost);
                    setResult(2121, i);
                }
                finish();
                break;

            case R.id.iv_right:
                intent = new Intent(mContext, MessageListActivity.class);
                intent.putExtra("action", 1);
                // Opens the message list with action 1; a result code of 0x4b0 sent back from it
                // reloads the home list in onActivityResult.
                startActivityForResult(intent, 0x4b0);
                break;
            case R.id.rl_right_communication:
                if (isLogin()) {

                    // Starts a private chat keyed by the viewed user's id as a string, with the
                    // nickname as the title.
                    RongIM.getInstance().startPrivateChat(mContext, String.valueOf(mAccountInfBean.getUserId()), mAccountInfBean.getNickname());
                } else {
                    WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
                }

                break;
        }
    }

    /**
     * 执行了Activity的返回函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branches test the result code, not the request code, except for RESULT_OK, which
        // also checks request 9 from the camera.
        if (resultCode == 4455) {
            // Records the cover change so that back reports 4455, then reloads the logged-in
            // account so the adapter shows the new photo.
            isModifyPhoto = 1;
            initAccountId();
            mBlogBrowserAdapter.setmAccount(mLoginAccout);
            mBlogBrowserAdapter.notifyDataSetChanged();
        } else if (resultCode == 0x4b0) {
            // Clearing both paging ids makes the request fetch from the start instead of
            // continuing from the last page.
            mMaxId = null;
            mMinId = null;
            WebManager.getInstance(mContext).setmListenerNetWork(this);
            WebNearManager.getInstance(mContext).setmINearQoneListener(this);
            WebNearManager.getInstance(mContext).requestNearHome(mContext, mLogionUser.getWanjiaToken(), mUserId, mAccountInfBean.getId(), mMaxId, mMinId);
        } else if (resultCode == 133) {

            // Result 133 only marks the account as followed in the adapter and does not change
            // isAttentionResult.
            mBlogBrowserAdapter.setIsAttention(1);
            mBlogBrowserAdapter.notifyDataSetChanged();
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 9) {
                // The camera has already written the full-size photo to mCurrentPhotoPath, which
                // is now passed to the same crop step the album path uses.
                Intent intent = new Intent(mContext, ClipPictureActivity.class);
                intent.putExtra("filePath", mCurrentPhotoPath);
                intent.putExtra("flag", 4555);
                startActivityForResult(intent, 4455);
            }
        } else {
            // On any other result, such as a cancelled capture, the temporary camera file is
            // deleted when one was created.
            if (mCurrentPhotoPath != null) {
                PictureUtil.deleteTempFile(mCurrentPhotoPath);
            }
        }
    }

    private String mCurrentPhotoPath; // 原図照片路徑

    /**
     * Builds a name of the form sheqing_yyyyMMdd_HHmmss.jpg in the app's directory. It stores the
     * absolute path before returning, because the camera result carries no path and
     * onActivityResult reads this field.
     */
    private File createImageFile() throws IOException {
        String imageFileName = "sheqing_";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = sdf.format(new Date());
        imageFileName += timeStamp;
        imageFileName += ".jpg";
        File image = new File(FileUtils.getWanjiaDir(mContext), imageFileName);

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }


    private SelectPicPopupWindow menuWindow;

    /**
     * 获取更多信息框
     */
    private void showWindows(int type) {
        // A new popup is built on each call, and the type chooses which options
        // SelectPicPopupWindow shows.
        menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
        menuWindow.setPopWindowsStatus(type);
        menuWindow.showAtLocation((View) findViewById(R.id.rl_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 启动相机拍照
     */
    public void takePhoto() {
        // EXTRA_OUTPUT tells the camera app to save the full image to the file just created, and
        // request code 9 routes the result to the crop step.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(createImageFile()));
            startActivityForResult(takePictureIntent,
                    9);
        } catch (IOException e) {
            // If the file can't be created, the error is only printed and the camera is not
            // started.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick() {
        // Raised by the adapter's cover-change listener, and it opens the photo source menu in
        // mode 1.
        showWindows(1);
    }





    public void getNearPictureList(List<NearAccountComponment> list) {

    }

    @Override
    public void getNearCommutityList(NearPicBean nearPicBeanList) {

    }

    @Override
    public void getNearView(final NearInfoComponment nearInfoDetail) {

    }

    @Override
    public void getCommentList(CommanList commandList) {

    }

    @Override
    public void getNearHomeData(NearInfoComponmentList data) {
    }

    @Override
    public void deleteNearBlogSuccess() {

    }

    @Override
    public void praiseSuccess(ResultBean resultBean) {
        // On ret 0 the local count goes up by one without a reload, so a post at 4 likes shows 5.
        if (resultBean.getRet() == 0) {


            PraiseBean myPraise = new PraiseBean();
            myPraise.setAccountId(mLoginAccout.getId());
            myPraise.setNoteId(mNearCurrentBean.getStatus().getId());
            myPraise.setType(0);
            myPraise.setUserId(mLogionUser.getId());
            int praiseCount = mNearCurrentBean.getStatus().getPraiseCount();

            praiseCount++;
            mNearCurrentBean.getStatus().setPraiseCount(praiseCount);
            mNearCurrentBean.getStatus().setPraised(1);
            mBlogBrowserAdapter.notifyDataSetChanged();
            WindowsToast.makeText(mContext, mContext.getString(R.string.praise_success)).show();
        } else {
            // On any other ret the post is still marked as liked, but its count is left unchanged.
            mNearCurrentBean.getStatus().setPraised(1);
            mBlogBrowserAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void praiseCancelSuccess() {

    }

    @Override
    public void listPraise(PraiseComponmentBean praiseAccountBean) {

    }

    @Override
    public void getFansList(FansComponment list) {
    }

    @Override
    public void getBlackList(FansComponment list) {

    }

    @Override
    public void getAttentionList(AttentionList list) {

    }

    @Override
    public void getFriendTop(NearAccountComponment bean) {

    }

    @Override
    public void getCommandFriendsList(NearAccountComponment bean) {

    }

    @Override
    public void attentionSuccess(ResultBean bean) {

        // Ret 2 means not logged in, 0 means success and 300 means already followed; any other
        // code does nothing.
        if (bean.getRet() == 2) {
            WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
        } else if (bean.getRet() == 0) {

            WindowsToast.makeText(mContext, mContext.getString(R.string.attention_success)).show();
            mBlogBrowserAdapter.setIsAttention(1);
            mBlogBrowserAdapter.notifyDataSetChanged();
            // Makes back report the follow (2121) unless a cover change takes priority.
            isAttentionResult = 1;
            if (isLivingHostAccount.equals("1")) {
                isAttentionLiveHost = true;
            }


            // Broadcasts the followed account id so other screens listening for this action can
            // update.
            Intent intent = new Intent();
            intent.putExtra("accountId", mAccountInfBean.getId());
            intent.setAction("com.alrenix.showoneshow.alreadynotifycation");

            mContext.sendBroadcast(intent);
        } else if (bean.getRet() == 300) {
            WindowsToast.makeText(mContext, mContext.getString(R.string.already_attention)).show();

        }
    }

    @Override
    public void cancelAttentionSuccess() {
        // Sets isAttentionResult to 0 so back reports 1212, and broadcasts the account id under
        // the cancel action.
        WindowsToast.makeText(mContext, mContext.getString(R.string.attention_cancel)).show();
        mBlogBrowserAdapter.setIsAttention(0);
        mBlogBrowserAdapter.notifyDataSetChanged();
        isAttentionResult = 0;
        Intent intent = new Intent();
        intent.putExtra("accountId", mAccountInfBean.getId());
        intent.setAction("com.alrenix.showoneshow.cancelnotifycation");
        mContext.sendBroadcast(intent);

    }

    @Override
    public void isAttention(ResultBean resultBean) {

    }

    @Override
    public void startNetWorkRequest(String url) {

    }

    @Override
    public void endNetWorkRequest(String url) {
        // Ends the refresh animation after every request to the web manager, whatever the outcome.
        mLvNearBlog.onRefreshComplete();

    }

    @Override
    public void netWorkError(String url) {
        // Ends the refresh animation and shows the network error toast for any failed request.
        mLvNearBlog.onRefreshComplete();
        WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
    }

    @Override
    public void deleteNearBlog(NearAccountComponment bean) {

    }

    @Override
    public void praiseNearBlog(NearAccountComponment nearBlogBean, boolean isPraise) {
        // Stored so praiseSuccess can update this post's count and liked state once the server
        // replies.
        mNearCurrentBean = nearBlogBean;
        NearStatus status = mNearCurrentBean.getStatus();
        String[] splitePic = status.getUrl().split(",");
        WebNearManager.getInstance(mContext).setmINearQoneListener(this);
        // isPraise true means the post is already liked, so this call removes the like; otherwise
        // it sends a like with the first picture url.
        if (isPraise) {
            WebNearManager.getInstance(mContext).requestCancelPraise(mContext, mLogionUser.getWanjiaToken(), mLoginAccout.getId(), String.valueOf(mNearCurrentBean.getAccount().getUserId()), status.getAccountId(), status.getId());
        } else {

            WebNearManager.getInstance(mContext).requestPraise(mContext, mLogionUser.getWanjiaToken(), mLoginAccout.getId(), String.valueOf(mNearCurrentBean.getAccount().getUserId()), status.getAccountId(), status.getId(), splitePic[0]);
        }
    }

    @Override
    public void attentionNearBlog(NearAccountComponment nearBlogBean, boolean isAttention) {
    }

    @Override
    public void publicCommentSuccess(ResultNonBean resultNonBean) {
        // Only ret 0 clears the box, hides the keyboard and adds one to the post's comment count;
        // other results change nothing.
        if (resultNonBean.getRet() == 0) {
            mEtReply.setText("");
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtReply.getWindowToken(), 0); //强制隐藏键盘

            PraiseBean myPraise = new PraiseBean();
            myPraise.setAccountId(mLoginAccout.getId());
            myPraise.setNoteId(mNearCurrentBean.getStatus().getId());
            myPraise.setType(0);
            myPraise.setUserId(mLogionUser.getId());
            int commontCount = mNearCurrentBean.getStatus().getCommentCount();

            commontCount++;
            mNearCurrentBean.getStatus().setCommentCount(commontCount);

            mBlogBrowserAdapter.notifyDataSetChanged();
            WindowsToast.makeText(mContext, mContext.getString(R.string.comment_success)).show();

        }

    }


    @Override
    public void listenerCommontClick(NearAccountComponment nearQoneBean) {
        // Remembers the post that will receive the comment before opening the input popup.
        mNearCurrentBean = nearQoneBean;
        showCommontView();

    }

    /**
     * Share sheet for one picture url, an overload apart from the int version used for the photo
     * menu.
     */
    private void showWindows(final String filepath) {
        mSharePopWindows = new PopWindowShare(this, new PopWindowShare.IAppShare() {

            @Override
            public void onClickAppShare(final int type) {
                // The download and save run off the main thread, and the saved path and chosen
                // target reach the main thread through mHandlerShare.
                Thread thread = new Thread() {
                    public void run() {
                        // The bitmap is downloaded and saved only once per shared image, so
                        // tapping a second target reuses the same file.
                        if (mShareFilePath == null) {
                            mShareFilePath = PictureUtil.savePicture(PictureUtil.getHttpBitmap(filepath));
                        }

                        Message message = new Message();
                        message.obj = mShareFilePath;
                        // The share type from the popup becomes the message code that
                        // mHandlerShare switches on.
                        message.what = type;
                        mHandlerShare.sendMessage(message);
                    }
                };
                thread.start();
            }

        });
        mSharePopWindows.showAtLocation((View) findViewById(R.id.rl_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Local copy of the image being shared; it is null until the first target is chosen and is
     * reset for each new image.
     */
    private String mShareFilePath;

    /**
     * 分享图片
     */
    private Handler mHandlerShare = new Handler() {
        public void handleMessage(Message msg) {
            // Code 0 shares to a WeiXinManger chat session, 1 to the WeiXinManger timeline and 2
            // through WeiboManager; any other code is ignored.
            int share_style = msg.what;
            String urlPath = (String) msg.obj;
            switch (share_style) {
                case 0:
                    WeiXinManger.wechart2PictureSession(mWxApi, urlPath);
                    break;
                case 1:
                    WeiXinManger.wechart2PictureTimeline(mWxApi, urlPath);
                    break;
                case 2:
                    WeiboManager.shareWeiBoOnlyOnline(mContext, urlPath);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void startShareView(String filePath) {
        // Clears the cached file so the new image is downloaded instead of sending the previous
        // share's picture.
        mShareFilePath = null;
        showWindows(filePath);
    }

}
