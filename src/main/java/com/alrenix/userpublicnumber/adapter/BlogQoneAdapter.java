/*
 * Drives a two-type ListView: position 0 is a profile header built from mAccount, the account
 * being viewed, and mLoginAccout, the signed-in account, and every later position is a video row
 * taken from mBlogBrowserList at index position-1. getView picks a holder by view type and hands
 * it to setHeaderListView or setContentListView, which bind data and attach click handlers on
 * every call. Header clicks go to WebFriendsManager, CommonDialog, activities or listener
 * interfaces that the host sets. Video-row taps go to mIVideoPlayerListener. The host has to set
 * mAccount before the first layout, because the header reads it without a null check, and must
 * call setIsAttention and refresh after following changes.
 */
package com.alrenix.userpublicnumber.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.common.crop.PhotoPreviewActivity;
import com.baijiahulian.common.crop.model.PhotoInfo;
import com.baijiahulian.common.crop.uikit.GFImageView;
import com.baijiahulian.common.crop.utils.DeviceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.AccountVideoComponment;
import com.alrenix.userpublicnumber.bean.AttentionList;
import com.alrenix.userpublicnumber.bean.FansComponment;
import com.alrenix.userpublicnumber.bean.MediaInfo;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.NearStatus;
import com.alrenix.userpublicnumber.bean.NewMessageComponmentBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.bean.VideoInfoBean;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IFriendsManager;
import com.alrenix.userpublicnumber.impl.IVideoPlayerListener;
import com.alrenix.userpublicnumber.ui.AccountGiftsListActivity;
import com.alrenix.userpublicnumber.ui.UserHomeCenterActivity;
import com.alrenix.userpublicnumber.utils.NetWorkTools;
import com.alrenix.userpublicnumber.webmamager.WebFriendsManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.userpublicnumber.widget.wanjiaview.RoundImageView;
import com.alrenix.userpublicnumber.widget.wanjiaview.WJSpandGridView;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing BlogPopAdapter.IDeleteAction lets a popup's delete button call deleteAction on this
 * adapter.
 */
public class BlogQoneAdapter extends BaseAdapter implements BlogPopAdapter.IDeleteAction{
    /**
     * Receives the account and video of a tapped video row. While it is null, row taps do nothing.
     */
    public IVideoPlayerListener mIVideoPlayerListener;
    public void setmIVideoPlayerListener(IVideoPlayerListener mIVideoPlayerListener){this.mIVideoPlayerListener=mIVideoPlayerListener;}
    public IVideoPlayerListener getmIVideoPlayerListener(){return mIVideoPlayerListener;}
    private IntentNearDetailListener mIntentNearDetailListener;
    public IntentNearDetailListener getmIntentNearDetailListener() {
        return mIntentNearDetailListener;
    }

    public void setmIntentNearDetailListener(IntentNearDetailListener mIntentNearDetailListener) {
        this.mIntentNearDetailListener = mIntentNearDetailListener;
    }

    public interface IntentNearDetailListener{
        void intentNearDetailListener(NearStatus nearStatus);
    }

    /**
     * Called after the header's new-message tip is tapped and the tip has been cleared, so the
     * host can react, for example by opening the message list.
     */
    public interface IListenerPraise{
        void listenerPraise();
    }

    private  IListenerPraise mIListenerPraise;

    public IListenerPraise getmIListenerPraise() {
        return mIListenerPraise;
    }

    public void setmIListenerPraise(IListenerPraise mIListenerPraise) {
        this.mIListenerPraise = mIListenerPraise;
    }

    /**
     * Cached on each recycled video row through setTag, so findViewById runs only when a row is
     * first inflated.
     */
    static class ViewHolder {
        LinearLayout mRelatvityBg;
        LinearLayout mIvEnterBlog;
        ImageView mIvPop;
        LinearLayout mIvShareBlog;
        TextView mTvUserName;
        ImageView mTvBottomBar;
        RoundImageView mIvUserIcon;
        TextView mTvBlogContent;
        GFImageView mIvOnePic;
        WJSpandGridView mGvPicture;
        TextView mTvOnlinePeople;
        LinearLayout mLLPraise;
        LinearLayout mLLCommont;
        LinearLayout mLLShare;
        TextView mTvPraiseCount;
        TextView mTvDiscussCount;
        TextView mTvShareCount;
        ImageView mIvPraise;
        LinearLayout mLLBlogBrowser;

    }

    /**
     * Holder for the header row. Because the header has its own view type, ListView never hands a
     * video row's view to the header branch, so the getTag cast stays valid.
     */
    static class PhotoHolder {
        RelativeLayout mRlTitle;
        LinearLayout mLLPhoto;
        RoundImageView mIvPhoto;
        TextView mTvRank;
        TextView mTvFensiNum;
        TextView mTvAttentionNum;
        TextView mTvPhotoName;
        TextView mTvPhotoId;
        LinearLayout mLLAttention;
        ImageView mIvAttention;
        TextView mTvAttention;
        GFImageView mIvCover;
        LinearLayout mLLMessageTip;
        GFImageView mIvMessagePhoto;
        LinearLayout mLLSplite;
        TextView mTvMessageInfo;
        LinearLayout mLlGiftsList;
        LinearLayout  mLLCommucation;
        LinearLayout mLLNoLiveVideoView;
        ImageView mIvNoLiveVideoPic;

    }

    /**
     * Must equal the number of distinct values getItemViewType returns (0 and 1), because ListView
     * requires each type to lie in the range [0, count).
     */
    private int VIEW_TYPE=2;

    /**
     * Options passed in by the caller and used only for the cover image. Avatars and thumbnails
     * use mOptions.
     */
    private DisplayImageOptions mPhotoDisplayOptions;
    /**
     * mAccount is the profile shown in the header and mLoginAccout is the signed-in account.
     * Whether their ids are equal decides own-profile behaviour: cover changing and the hidden
     * follower/attention block.
     */
    private AccountInfoBean mAccount;
    private AccountInfoBean mLoginAccout;

    /**
     * When set to 1 and isIntentHome is also 1, tapping the header avatar opens the home page. Any
     * other value opens the photo preview instead.
     */
    private int mPhotoAction;
    private LayoutInflater mLayoutInflater;
    private IChangeCoverListener mIChangeCoverListener;
    /**
     * Defaults to 1, which allows navigation from avatars. With any other value, video-row avatar
     * taps are ignored and the header avatar falls through to the photo preview.
     */
    private  int isIntentHome=1;
    private List<AccountVideoComponment> mBlogBrowserList ;
    private User mLoginUser;

    private IIntentVideoPlayListener mIntentVideoPlayListener;

    public IIntentVideoPlayListener getmIntentVideoPlayListener() {
        return mIntentVideoPlayListener;
    }

    public void setmIntentVideoPlayListener(IIntentVideoPlayListener mIntentVideoPlayListener) {
        this.mIntentVideoPlayListener = mIntentVideoPlayListener;
    }

    private INearAction mINearAction;

    public INearAction getmINearAction() {
        return mINearAction;
    }

    public void setmINearAction(INearAction mINearAction) {
        this.mINearAction = mINearAction;
    }

    private NearAccountComponment mBlogBrowser;

    public List<AccountVideoComponment> getmBlogBrowserList() {
        return mBlogBrowserList;
    }

    public void setmBlogBrowserList(List<AccountVideoComponment> mBlogBrowserList) {
        this.mBlogBrowserList = mBlogBrowserList;
    }

    private NewMessageComponmentBean mNewMessage;

    private Context mContext;
    private DisplayImageOptions mOptions;
    /**
     * 0 hides the header title bar, 1 enables the header's empty-state image when the list is
     * empty, and 2 leaves video rows unbound.
     */
    private int mShowViewType;
    private boolean isAlreadyPraise;
    /**
     * Compared with the login user's id to decide whether the header shows the tourist label.
     */
    private long mVisitorUserId;
    private IStartShareView mIStartShareView;
    /**
     * 0 means not following mAccount; any other value counts as following. Only setIsAttention
     * changes it, so after a follow or unfollow request the host must update it and call
     * notifyDataSetChanged for the header to change.
     */
    private  int isAttention;


    /**
     * The list is kept by reference, not copied, so the later addAll and clear calls act on the
     * caller's list object as well.
     */
    public BlogQoneAdapter(Context context, List<AccountVideoComponment> list, User mCurrentLoginUser , DisplayImageOptions mOptions,
                           int mShowViewType) {
        mContext = context;
        mBlogBrowserList = list;
        mPhotoDisplayOptions = mOptions;
        mLoginUser=mCurrentLoginUser;
        this.mShowViewType = mShowViewType;
        mLayoutInflater = LayoutInflater.from(mContext);
        // Shared by avatar and thumbnail loads. A default photo shows while loading, for an empty
        // URI and on failure. IN_SAMPLE_INT decodes at an integer subsampling factor, and RGB_565
        // uses 2 bytes per pixel instead of ARGB_8888's 4.
        this.mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_photo)
                .showImageForEmptyUri(R.drawable.ic_default_photo)
                .showImageOnFail(R.drawable.ic_default_photo)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public int getmPhotoAction() {
        return mPhotoAction;
    }

    public void setmPhotoAction(int mPhotoAction) {
        this.mPhotoAction = mPhotoAction;
    }

    public AccountInfoBean getmLoginAccout() {
        return mLoginAccout;
    }

    public void setmLoginAccout(AccountInfoBean mLoginAccout) {
        this.mLoginAccout = mLoginAccout;
    }
    public AccountInfoBean getmAccount() {
        return mAccount;
    }

    public void setmAccount(AccountInfoBean mAccount) {
        this.mAccount = mAccount;
    }

    public int getIsIntentHome() {
        return isIntentHome;
    }

    public void setIsIntentHome(int isIntentHome) {
        this.isIntentHome = isIntentHome;
    }

    public List<AccountVideoComponment> getmFoundBeanList(){
        return mBlogBrowserList;
    }

    /**
     * Stores the bean that the header uses to show or hide the new-message tip, then re-renders so
     * the tip updates immediately.
     */
    public void newMessageNotifyQoneAdapter(NewMessageComponmentBean bean){
        mNewMessage=bean;
         notifyDataSetChanged();
    }

    public IChangeCoverListener getmIChangeCoverListener() {
        return mIChangeCoverListener;
    }

    public void setmIChangeCoverListener(IChangeCoverListener mIChangeCoverListener) {
        this.mIChangeCoverListener = mIChangeCoverListener;
    }

    /**
     * Replaces the list reference outright rather than copying the elements into the existing
     * list.
     */
    public void notifyDataSetChangeNearCommunity(List<AccountVideoComponment> list) {
        this.mBlogBrowserList=list;
        notifyDataSetChanged();

    }


    /**
     * List.remove(Object) drops only the first element equal to mBlogBrowser, if there is one,
     * then refreshes.
     */
    public void notifyDataSetChangeDelete(){
        mBlogBrowserList.remove(mBlogBrowser);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Always one row more than the data, for the header: a null list gives 1, and three videos
        // give 4, at positions 1 to 3.
        return mBlogBrowserList == null ? 1 :  mBlogBrowserList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed through getItem or stable ids. Callers read data from
        // getmFoundBeanList at index position-1.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 alone is the header type (1), and everything else is the video type (0).
        if (position == 0) {
            return 1;
        }
        return 0;
    }

    public boolean isAlreadyPraise() {
        return isAlreadyPraise;
    }

    public void setAlreadyPraise(boolean alreadyPraise) {
        isAlreadyPraise = alreadyPraise;
    }
    public long getmVisitorUserId() {
        return mVisitorUserId;
    }

    public void setmVisitorUserId(long mVisitorUserId) {
        this.mVisitorUserId = mVisitorUserId;
    }

    public User getmCurrentLoginUser() {
        return mLoginUser;
    }

    public void setmCurrentLoginUser(User mCurrentLoginUser) {
        this.mLoginUser = mCurrentLoginUser;
    }

    /**
     * Reads the stored user flagged as logged in (flag 1). The result is true only when that user
     * exists and has a non-null, non-empty token, so a stored user with an empty token counts as
     * logged out.
     */
    public boolean isLogin() {
        User users = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
        boolean mIsLogin = false;
        if (users != null&&users.getWanjiaToken()!=null) {

            if (users.getWanjiaToken().equals("")) {
                mIsLogin=false;
            } else {
                mIsLogin=true;
            }
        }
        return mIsLogin;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The header is rebound on every call, recycled or not, so its listeners and texts always
        // reflect the current field values.
        if (getItemViewType(position) == 1) {
            PhotoHolder holder = null;
            if (convertView == null) {
                holder = new PhotoHolder();
                convertView = mLayoutInflater.inflate(R.layout.include_friends_title, null);
                holder.mRlTitle = (RelativeLayout) convertView.findViewById(R.id.ll_title);
                holder.mLLPhoto = (LinearLayout) convertView.findViewById(R.id.ll_photo);
                holder.mIvPhoto = (RoundImageView) convertView.findViewById(R.id.iv_photo);
                holder.mTvRank = (TextView) convertView.findViewById(R.id.tv_rank);
                holder.mTvAttentionNum = (TextView) convertView.findViewById(R.id.tv_guanzhuliang);
                holder.mLlGiftsList = (LinearLayout) convertView.findViewById(R.id.ll_gongxianbang);
                holder.mTvFensiNum = (TextView) convertView.findViewById(R.id.tv_fensishu);
                holder.mTvPhotoId = (TextView) convertView.findViewById(R.id.tv_user_id);
                holder.mTvPhotoName = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.mLLMessageTip=(LinearLayout) convertView.findViewById(R.id.ll_message_tip);
                holder.mLLCommucation=(LinearLayout) convertView.findViewById(R.id.include_commucation);
                holder.mLLNoLiveVideoView=(LinearLayout) convertView.findViewById(R.id.il_none_livevideo);
                holder.mIvNoLiveVideoPic=(ImageView) convertView.findViewById(R.id.iv_none_livevideo);

                holder.mIvCover = (GFImageView) convertView.findViewById(R.id.iv_cover);
                holder.mLLAttention = (LinearLayout) convertView.findViewById(R.id.ll_attention);
                holder.mTvAttention = (TextView) convertView.findViewById(R.id.tv_attention);
                holder.mIvAttention = (ImageView) convertView.findViewById(R.id.iv_attention);
                holder.mLLSplite = (LinearLayout) convertView.findViewById(R.id.ll_splite_type);
                holder.mIvMessagePhoto = (GFImageView) convertView.findViewById(R.id.iv_message_photo);
                holder.mTvMessageInfo = (TextView) convertView.findViewById(R.id.tv_message_info);
                convertView.setTag(holder);
            } else {
                holder = (PhotoHolder) convertView.getTag();
            }
            setHeaderListView(holder);
        } else {
            // When mShowViewType is 2, video rows are neither inflated nor bound here, and
            // convertView is returned as it was passed in, or an empty View if it was null.
            if(mShowViewType!=2) {
                // Subtracting 1 skips the header: position 1 maps to the first list element.
                AccountVideoComponment blogNearComponment = mBlogBrowserList.get(position-1);
                final AccountInfoBean accountBean= blogNearComponment.getAccount();
                final VideoInfoBean videoBean = blogNearComponment.getVideo();

                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.item_video_blog, null);
                    holder = new ViewHolder();
                    holder.mRelatvityBg = (LinearLayout) convertView.findViewById(R.id.rl_release_item);
                    holder.mLLBlogBrowser = (LinearLayout) convertView.findViewById(R.id.ll_blog_browser);
                    holder.mIvPop = (ImageView) convertView.findViewById(R.id.iv_blog_pop);
                    holder.mTvPraiseCount = (TextView) convertView.findViewById(R.id.tv_praise_count);
                    holder.mTvDiscussCount = (TextView) convertView.findViewById(R.id.tv_discuss_count);
                    holder.mTvShareCount = (TextView) convertView.findViewById(R.id.tv_share);
                    holder.mLLPraise = (LinearLayout) convertView.findViewById(R.id.ll_praise);
                    holder.mIvPraise = (ImageView) convertView.findViewById(R.id.iv_praise);
                    holder.mLLCommont = (LinearLayout) convertView.findViewById(R.id.ll_discuss);
                    holder.mLLShare = (LinearLayout) convertView.findViewById(R.id.ll_share);
                    holder.mGvPicture = (WJSpandGridView) convertView.findViewById(R.id.gv_near);
                    holder.mIvOnePic = (GFImageView) convertView.findViewById(R.id.iv_one_pic);
                    holder.mTvBlogContent = (TextView) convertView.findViewById(R.id.tv_blog_content);
                    holder.mTvOnlinePeople = (TextView) convertView.findViewById(R.id.tv_online_people);
                    holder.mTvUserName = (TextView) convertView.findViewById(R.id.tv_accout_name);
                    holder.mIvUserIcon = (RoundImageView) convertView.findViewById(R.id.iv_accout);
                    holder.mTvBottomBar = (ImageView) convertView.findViewById(R.id.iv_bottom_bar);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Positions run from 1 to size, so position == size is the last video row. With 3
                // videos, row 3 gets a 207-pixel white bottom bar and rows 1 and 2 get a 10-pixel
                // bg_home separator. Both branches reset the height, so recycled views never keep
                // the wrong one.
                if(position==mBlogBrowserList.size()&&mBlogBrowserList.size()!=0){
                    LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) holder.mTvBottomBar.getLayoutParams();
                    params.height=207;
                    holder.mTvBottomBar.setLayoutParams(params);
                    holder.mTvBottomBar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }else if(mBlogBrowserList.size()!=0){
                    LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) holder.mTvBottomBar.getLayoutParams();
                    params.height=10;
                    holder.mTvBottomBar.setLayoutParams(params);
                    holder.mTvBottomBar.setBackgroundColor(mContext.getResources().getColor(R.color.bg_home));

                }

                setContentListView(holder,accountBean,videoBean);
            } else if (convertView == null) {
                convertView = new View(mContext);
            }
        }
        return convertView;
    }

    /**
     * Binds every header widget and re-creates all header click listeners on each call. mAccount,
     * and for several paths mLoginAccout and mLoginUser, must be set beforehand.
     */
    private void setHeaderListView(PhotoHolder photoHolder) {
        if (mShowViewType==0) {
            photoHolder.mRlTitle.setVisibility(View.GONE);
        }
        // The empty-state view appears only in type 1 with a non-null, empty list. Its image shows
        // "no live video" if the signed-in account follows anyone, otherwise "no followed people".
        // A null list leaves the view untouched.
        if(mShowViewType==1&&mBlogBrowserList!=null&&mBlogBrowserList.size()==0){
            if(isHasAttention()){
                photoHolder.mIvNoLiveVideoPic.setImageResource(R.drawable.ic_no_livevideo);
                photoHolder.mLLNoLiveVideoView.setVisibility(View.VISIBLE);
            }else{
                photoHolder.mIvNoLiveVideoPic.setImageResource(R.drawable.ic_no_attentionpeople);
                photoHolder.mLLNoLiveVideoView.setVisibility(View.VISIBLE);
            }

        }else if(mShowViewType==1&&mBlogBrowserList!=null&&mBlogBrowserList.size()!=0){
            photoHolder.mLLNoLiveVideoView.setVisibility(View.GONE);
        }
        // Not following: checks login, then connectivity, then sends the follow request.
        // Following: asks for confirmation and unfollows only when the dialog posts what == 1.
        photoHolder.mLLAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAttention==0){
                    if(!isLogin()){
                        WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
                    }else {
                        // A getAPNType result of -1 is treated as no connection and only shows
                        // network_error.
                        if (NetWorkTools.getAPNType(mContext) == -1) {
                            WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
                        } else {
                            // The request reads mLoginAccout, mAccount and mLoginUser, so all
                            // three must be set before the button can be tapped.
                            WebFriendsManager.getInstance(mContext).addNotificationFriends(mContext, String.valueOf(mLoginAccout.getId()),
                                    mAccount.getUserId(), mLoginUser.getId(), mAccount.getId(), mLoginUser.getWanjiaToken(), "",-1,-1,mAccount);
                        }
                    }
                }else{
                    // The dialog reports its outcome through this Handler. The connectivity check
                    // runs before the what test, so with no network the toast shows whatever the
                    // button was.
                    CommonDialog.getInstance(mContext).showDialog(mContext, mContext.getString(R.string.cancel_attention), 1, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (NetWorkTools.getAPNType(mContext) == -1){
                                WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
                            }
                            else {
                                if (msg.what == 1) {
                                    WebFriendsManager.getInstance(mContext).cancelNotification(mContext,
                                                mLoginAccout.getId(), mAccount.getUserId(), Long.valueOf(mAccount.getId()), mLoginUser.getWanjiaToken(),-1);
                                }
                            }
                        }
                    });

                }

            }
        });


        // mAccount is dereferenced here without the null checks used below, so a null mAccount
        // fails at this point.
        int rankNum = mAccount.getGrade();
        photoHolder.mTvRank.setText(String.valueOf(rankNum));

        // The icon, text and colour follow isAttention: 0 shows the not-following look, and any
        // other value shows the following look.
        if (isAttention ==0) {
            photoHolder.mIvAttention.setImageResource(R.drawable.ic_notification);
            photoHolder.mTvAttention.setText(mContext.getString(R.string.non_attention));
            photoHolder.mTvAttention.setTextColor(mContext.getResources().getColor(R.color.global_text_gray));
        } else {

            photoHolder.mIvAttention.setImageResource(R.drawable.ic_notification_already);
            photoHolder.mTvAttention.setText(mContext.getString(R.string.already_attention));
            photoHolder.mTvAttention.setTextColor(mContext.getResources().getColor(R.color.collction_color));
        }
        if(mAccount!=null){
            // The cover URL is the storage base plus the background image name with no suffix,
            // decoded to fit 300×300.
            String url=new StringBuilder("http://oss.example/").append(mAccount.getBgimg()).toString();
            ImageLoader.getInstance().displayImage(url
                    , new ImageViewAware(photoHolder.mIvCover), mPhotoDisplayOptions, new ImageSize(300, 300), null, null);

        }
        // The tip is shown only when the data is present and its count is nonzero. For a count of
        // 3, the text is "3" followed by the new_message string, and the sender's avatar loads
        // from head plus "s.jpg" at 100×100.
        if(mNewMessage!=null&&mNewMessage.getData()!=null&&Integer.valueOf(mNewMessage.getData().getNumber())!=0){
            photoHolder.mLLSplite.setVisibility(View.VISIBLE);
            photoHolder.mTvMessageInfo.setText(new StringBuilder(String.valueOf(mNewMessage.getData().getNumber())).append(mContext.getString(R.string.new_message)).toString());
            ImageLoader.getInstance().displayImage("http://oss.example/"+mNewMessage.getData().getHead()+"s.jpg"
                    , new ImageViewAware(photoHolder.mIvMessagePhoto), mOptions, new ImageSize(100, 100), null, null);

        }else{
            photoHolder.mLLSplite.setVisibility(View.GONE);
        }
        // Clearing mNewMessage and refreshing hides the tip on the next bind, before the host is
        // notified.
        photoHolder.mLLMessageTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNewMessage=null;
                notifyDataSetChanged();
                if(mIListenerPraise!=null) {
                    mIListenerPraise.listenerPraise();
                }
            }
        });
        // Cover changes are offered only on the user's own profile, when both accounts are set and
        // their ids are equal.
        photoHolder.mIvCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIChangeCoverListener != null&&mAccount!=null&&mLoginAccout!=null) {
                    if (mAccount.getId().equals(mLoginAccout.getId())) {
                        mIChangeCoverListener.onClick();

                    }
                }
            }
        });
        // The attention and fan counts appear only when viewing someone else's account. The block
        // stays hidden if either account is null.
        if (mAccount != null && mLoginAccout != null && !mAccount.getId().equals(mLoginAccout.getId())) {
            photoHolder.mLLCommucation.setVisibility(View.VISIBLE);
            photoHolder.mTvAttentionNum.setText(String.valueOf(mAccount.getAttentionCount()));
            photoHolder.mTvFensiNum.setText(String.valueOf(mAccount.getFansCount()));

        }else{
            photoHolder.mLLCommucation.setVisibility(View.GONE);

        }
        // Opens the gift list for the viewed account's user id.
        photoHolder.mLlGiftsList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AccountGiftsListActivity.class);
                intent.putExtra("mUserId",mAccount.getUserId());
                mContext.startActivity(intent);
            }
        });
        // The tourist label applies only when the login user has no token, is the same user as
        // mVisitorUserId, and has user type 10000. In that case the id line is blanked.
        if (mLoginUser != null && (mLoginUser.getWanjiaToken() == null || mLoginUser.getWanjiaToken().equals("")) && mLoginUser.getId() == mVisitorUserId&&mLoginUser.getUserType()==10000) {
            photoHolder.mTvPhotoName.setText(mContext.getString(R.string.tourist));
            photoHolder.mTvPhotoId.setText("");
        } else {

            if (mAccount != null) {
                // Otherwise the id line is a fixed label followed by the account id, and the name
                // shows the nickname.
                photoHolder.mTvPhotoId.setText(new StringBuilder("邻鸽号：").append(mAccount.getId()).toString());
                photoHolder.mTvPhotoName.setText(mAccount.getNickname());
            }

        }
        // The avatar uses the thumbnail variant (head plus "s.jpg") at 100×100.
        if (mAccount != null) {
            ImageLoader.getInstance().displayImage("http://oss.example/"+ mAccount.getHead() + "s.jpg"
                    , new ImageViewAware(photoHolder.mIvPhoto), mOptions, new ImageSize(100, 100), null, null);
        }
        // Requires login. Then it either opens the viewed user's home page as a new task with the
        // account passed as a Serializable, or opens a one-photo preview of the avatar.
        photoHolder.mIvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isLogin()) {
                    if (mPhotoAction == 1 && isIntentHome==1) {
                        Intent intent = new Intent(mContext, UserHomeCenterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("account", mAccount);
                        intent.putExtra("userId", mAccount.getUserId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        List<MediaInfo> mMedias;
                        mMedias = new ArrayList<>();
                        MediaInfo bean = new MediaInfo();
                        // An empty head name falls back to a built-in drawable URI, so the preview
                        // always receives one path.
                        if (!mAccount.getHead().equals("")) {
                            bean.setFilePath(mAccount.getHead());
                        }else{
                            bean.setFilePath("drawable://2130837845");

                        }
                        mMedias.add(bean);
                        List<PhotoInfo> mPhotoInfoList = new ArrayList<>();
                        for (int i = 0; i < mMedias.size(); i++) {
                            MediaInfo mediaAbstract = mMedias.get(i);
                            PhotoInfo photoInfo = new PhotoInfo();
                            photoInfo.setPhotoPath(mediaAbstract.getFilePath());
                            mPhotoInfoList.add(photoInfo);
                        }

                        // The last launch argument is 2 when a real avatar exists and 0 for the
                        // fallback image.
                        if(!mAccount.getHead().equals("")){
                            PhotoPreviewActivity.launch(mContext, mPhotoInfoList, 0, 0, 2);
                        }else{
                                PhotoPreviewActivity.launch(mContext, mPhotoInfoList, 0, 0, 0);

                        }

                    }

                } else {
                    WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
                }


            }
        });
    }

    /**
     * Reads mLoginAccout without a null check, so mLoginAccout must be set whenever type 1 shows
     * an empty list.
     */
    private boolean isHasAttention(){
        if(mLoginAccout.getAttentionCount()>0){
            return true;
        }else{
            return false;
        }

    }

    private IListenerCommontClick mIListenerCommontClick;

    public IListenerCommontClick getmIListenerCommontClick() {
        return mIListenerCommontClick;
    }

    public void setmIListenerCommontClick(IListenerCommontClick mIListenerCommontClick) {
        this.mIListenerCommontClick = mIListenerCommontClick;
    }

    public  interface IListenerCommontClick{
        void listenerCommontClick(NearAccountComponment bean);
    }
    /**
     * Registers a one-off callback on the shared WebFriendsManager before sending the
     * follow-status request, so the reply reaches this callback. Only isAttention reacts; the
     * other callbacks do nothing.
     */
    private void intentUserNearActivity(final AccountInfoBean mMainAccount) {
        WebFriendsManager.getInstance(mContext).setmIFrendManager(new IFriendsManager() {
            @Override
            public void getFriendTop(NearAccountComponment personOrRoomList) {

            }

            @Override
            public void isAttention(ResultBean bean) {
                int result=0;
                // A ret of 0 becomes an "attention" extra of 1, and any other ret becomes 0. The
                // home page then opens with the account, that flag and the user id.
                if(bean.getRet()==0){
                    result=1;
                }
                Intent intent = new Intent(mContext, UserHomeCenterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("account", mMainAccount);
                intent.putExtra("attention", result);
                intent.putExtra("userId", mMainAccount.getUserId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }


            @Override
            public void cancelAttentionSuccess() {

            }

            @Override
            public void getBlackList(FansComponment blackAccountList) {

            }

            @Override
            public void getFansList(FansComponment fansComponment) {

            }

            @Override
            public void getAttentionList(AttentionList attentionList) {

            }

            @Override
            public void getCommandFriendsList(NearAccountComponment commendList) {

            }

            @Override
            public void attentionSuccess(ResultBean bean) {

            }
        });
        // The request needs the login user's token, the signed-in account id, and the target's
        // user id and account id.
        WebFriendsManager.getInstance(mContext).isAttention(mContext, mLoginUser.getWanjiaToken(), mLoginAccout.getId(), Long.valueOf(mMainAccount.getUserId()), mMainAccount.getId());
    }

    public IStartShareView getmIStartShareView() {
        return mIStartShareView;
    }

    public void setmIStartShareView(IStartShareView mIStartShareView) {
        this.mIStartShareView = mIStartShareView;
    }

    public  interface IChangeCoverListener{
        void onClick();
    }
    public interface IStartShareView{
        void startShareView(String sharedContent);
    }
    public interface INearAction {
        void deleteNearBlog(NearAccountComponment bean);
        void praiseNearBlog(NearAccountComponment bean,boolean isPraise);
        void attentionNearBlog(NearAccountComponment bean,boolean isAttention);
    }

    public  interface IIntentVideoPlayListener{
        void videoPlay(String url);
    }
    /**
     * Binds one video row. Everything, including the click handlers, is set only when accountBean
     * is non-null, so a recycled view bound to a null account keeps its previous content and
     * listeners.
     */
    private void setContentListView(ViewHolder holder, final AccountInfoBean accountBean, final VideoInfoBean videoBean) {
        holder.mLLBlogBrowser.setVisibility(View.VISIBLE);
        if (accountBean != null) {
            String url=new StringBuilder("http://oss.example/").append(accountBean.getHead()).append("s.jpg").toString();
            ImageLoader.getInstance().displayImage(url
                    , new ImageViewAware(holder.mIvUserIcon), mOptions, new ImageSize(40, 40), null, null);
            // videoBean is read whenever accountBean exists. An empty title shows the living_video
            // string instead.
            if(videoBean.getTitle().equals("")){
                holder.mTvBlogContent.setText(mContext.getString(R.string.living_video));
            }else{
                holder.mTvBlogContent.setText(videoBean.getTitle());
            }

            holder.mTvUserName.setText(accountBean.getNickname());
            // Avatar taps check the follow status before navigating, and do so only while
            // isIntentHome is 1.
            holder.mIvUserIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isIntentHome == 1) {
                        intentUserNearActivity(accountBean);
                    }

                }
            });

            // The appended suffix is 4 characters, and the span colours everything except the last
            // 3. With 25 viewers, the text "25 人在看" has its first 3 characters, "25 ", coloured
            // blue.
            String mXuniPeople= new StringBuilder(String.valueOf(String.valueOf(videoBean.getViewers()))).append(" 人在看").toString();
            SpannableString ss = new SpannableString(mXuniPeople);
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.global_common_blue)),0,ss.length()-3,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.mTvOnlinePeople.setText(ss);

            // The picture is made a square the width of the screen: on a 1080-pixel-wide display
            // it becomes 1080×1080.
            ViewGroup.LayoutParams para;
            para = holder.mIvOnePic.getLayoutParams();
            WindowManager manager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(metrics);
            int mPhoneWidth = metrics.widthPixels;
            para.width = mPhoneWidth;
            para.height = mPhoneWidth;
            holder.mIvOnePic.setLayoutParams(para);
            // The full-size image is loaded from head without the "s.jpg" suffix. The target size
            // casts mContext to Activity, so this adapter must be built with an Activity context.
            ImageLoader.getInstance().displayImage("http://oss.example/"+ accountBean.getHead()
                    , new ImageViewAware(holder.mIvOnePic), mOptions, new ImageSize(DeviceUtils.getScreenPix((Activity) mContext).widthPixels, DeviceUtils.getScreenPix((Activity)mContext).heightPixels), null, null);
            // A tap anywhere on the row hands the account and video to mIVideoPlayerListener,
            // which decides how to play.
            holder.mRelatvityBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mIVideoPlayerListener!=null){
                        mIVideoPlayerListener.listerVideoPlayerStatus(accountBean,videoBean);
                    }

                }
            });



        }
    }

    /**
     * 底部增加作品列表
     *
     * @param blogBrowserComponments
     * @param isRefresh
     */
    public void addTailNearList(List<AccountVideoComponment> blogBrowserComponments, boolean isRefresh) {
        // Appends to the current list, creating one if none exists. With isRefresh false, the
        // caller must call notifyDataSetChanged itself before the ListView next asks for rows.
        if (mBlogBrowserList == null) {
            mBlogBrowserList = new ArrayList<>();
        }
        mBlogBrowserList.addAll(blogBrowserComponments);
        if (isRefresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * 顶部增加作品列表
     *
     * @param farmerBeanList
     * @param isRefresh
     */
    public void addHeaderNearList(List<AccountVideoComponment> farmerBeanList, boolean isRefresh) {
        // Prepends by appending the old items to the passed list and then adopting that list. The
        // caller's list object is changed and becomes the adapter's data.
        if (mBlogBrowserList == null) {
            mBlogBrowserList = new ArrayList<>();
        }
        farmerBeanList.addAll(mBlogBrowserList);
        this.mBlogBrowserList = farmerBeanList;
        if (isRefresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * 刷新列表
     *
     * @param farmerBeanList
     * @param isRefresh
     */
    public void updateHotVideoList(List<AccountVideoComponment> farmerBeanList, boolean isRefresh) {
        // Empties the previous list object before switching to the new one, so any caller still
        // holding the old list sees it cleared.
        if (mBlogBrowserList == null) {
            mBlogBrowserList = new ArrayList<>();
        }
        if (mBlogBrowserList != null && mBlogBrowserList.size() != 0) {
            mBlogBrowserList.clear();
        }
        this.mBlogBrowserList = farmerBeanList;
        if (isRefresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * Forwards the entry held in mBlogBrowser to mINearAction and closes popupWindow. Both must be
     * non-null when the popup calls this.
     */
    @Override
    public void deleteAction() {
        mINearAction.deleteNearBlog(mBlogBrowser);
        popupWindow.dismiss();
    }
    private PopupWindow popupWindow;

    public interface IHotVideoListener{
        void getHotVideoList(List<AccountVideoComponment> hotVideoList);
    }
    public interface IAttentionVideoListener{
        void getAttentionVideoList(List<AccountVideoComponment> attentionVideoList);
    }

}
