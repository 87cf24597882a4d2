/*
 * Fills one follow card for a single account from state that callers supply through setters:
 * mAccount (required before binding), the logged-in account and user, the visitor id, the follow
 * state isAttention and the photo-tap mode isIntentHome. Each bind runs getView and then
 * setHeaderView, which redraws every view and sets every click listener from the current fields. A
 * follow or cancel tap registers mAttentionListener on the WebFriendsManager instance before it
 * sends the request, and that listener then writes isAttention and calls notifyDataSetChanged, so
 * the next bind shows the new state. The setters never redraw, so a caller that changes state
 * after the first bind must call notifyDataSetChanged itself.
 */
package com.alrenix.userpublicnumber.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiahulian.common.crop.PhotoPreviewActivity;
import com.baijiahulian.common.crop.model.PhotoInfo;
import com.baijiahulian.common.crop.uikit.GFImageView;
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
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IFriendsManager;
import com.alrenix.userpublicnumber.ui.UserHomeCenterActivity;
import com.alrenix.userpublicnumber.utils.NetWorkTools;
import com.alrenix.userpublicnumber.webmamager.WebFriendsManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.userpublicnumber.widget.wanjiaview.RoundImageView;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间里的个人主页卡片
 * The card of one account shown over a live room (LivingActivity, VideoPlayerActivity): cover,
 * photo, nickname, id, grade, follow button, following and fan counts and the entry to the
 * account's gift (contribution) list. The live rooms use show type 2, in which the card is the
 * only row. The gift entry is handed to the room through IListenerGiftListClick, and a tap on the
 * cover asks the room through IDismiss to close its open panels.
 */
public class LiveAccountHomeAdapter extends BaseAdapter {

    /**
     * 点击贡献榜
     */
    public interface IListenerGiftListClick {
        /**
         * Gets mAccount as it stands when the gift entry is tapped, not as it was when the card
         * was bound.
         */
        void listenerGiftClick(AccountInfoBean bean);
    }

    /**
     * 关闭卡片
     */
    public interface IDismiss {
        /**
         * Only asks the room to close; the card closes nothing itself.
         */
        void dismiss();
    }

    /**
     * Looked up once per inflated card and reused through the view's tag on later binds.
     */
    static class PhotoHolder {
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
        LinearLayout mLlGiftsList;
    }

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private User mLoginUser;
    private DisplayImageOptions mPhotoDisplayOptions;
    private DisplayImageOptions mOptions;

    /**
     * The account on the card; setHeaderView and every click handler read it, so null here fails
     * on the first bind.
     */
    private AccountInfoBean mAccount;
    /**
     * When null, the follow button is always shown; its id is also sent as the follower in follow
     * and cancel requests.
     */
    private AccountInfoBean mLoginAccout;
    /**
     * Compared with the login user's id for tourist mode; stays 0 until setmVisitorUserId is
     * called.
     */
    private long mVisitorUserId;
    /**
     * 0 means not followed and any other value means followed; it starts at 0, setIsAttention and
     * mAttentionListener write it, and each bind reads it.
     */
    private int isAttention;
    /**
     * Defaults to 1, so the photo opens the home page unless setIsIntentHome changes it.
     */
    private int isIntentHome = 1;
    private IListenerGiftListClick mIListenerGiftClick;
    private IDismiss mIDismiss;

    public LiveAccountHomeAdapter(Context context, List<AccountVideoComponment> list, User mCurrentLoginUser,
                                  DisplayImageOptions mOptions, int mShowViewType) {
        mContext = context;
        // setmCurrentLoginUser can replace this user later; its token is the one sent with
        // requests.
        mLoginUser = mCurrentLoginUser;
        mPhotoDisplayOptions = mOptions;
        mLayoutInflater = LayoutInflater.from(mContext);
        // Avatars show ic_default_photo while loading, for an empty URI and on failure; the cover
        // uses the options passed in.
        this.mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_photo)
                .showImageForEmptyUri(R.drawable.ic_default_photo)
                .showImageOnFail(R.drawable.ic_default_photo)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // The card is the only row.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the shown account for any position, since the card is the only row.
        return mAccount;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoHolder holder = null;
        if (convertView == null) {
            holder = new PhotoHolder();
            convertView = mLayoutInflater.inflate(R.layout.include_friends_title, null);
            holder.mIvPhoto = (RoundImageView) convertView.findViewById(R.id.iv_photo);
            holder.mTvRank = (TextView) convertView.findViewById(R.id.tv_rank);
            holder.mTvAttentionNum = (TextView) convertView.findViewById(R.id.tv_guanzhuliang);
            holder.mTvFensiNum = (TextView) convertView.findViewById(R.id.tv_fensishu);
            holder.mLlGiftsList = (LinearLayout) convertView.findViewById(R.id.ll_gongxianbang);
            holder.mTvPhotoId = (TextView) convertView.findViewById(R.id.tv_user_id);
            holder.mTvPhotoName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.mIvCover = (GFImageView) convertView.findViewById(R.id.iv_cover);
            holder.mLLAttention = (LinearLayout) convertView.findViewById(R.id.ll_attention);
            holder.mTvAttention = (TextView) convertView.findViewById(R.id.tv_attention);
            holder.mIvAttention = (ImageView) convertView.findViewById(R.id.iv_attention);
            convertView.setTag(holder);
        } else {
            holder = (PhotoHolder) convertView.getTag();
        }
        // Runs on every bind, so after notifyDataSetChanged the counts, the follow button and the
        // listeners all reflect the current fields.
        setHeaderView(holder);
        return convertView;
    }

    /**
     * mAccount must be set before the card is bound.
     */
    private void setHeaderView(PhotoHolder photoHolder) {
        photoHolder.mTvRank.setText(String.valueOf(mAccount.getGrade()));
        photoHolder.mTvAttentionNum.setText(String.valueOf(mAccount.getAttentionCount()));
        photoHolder.mTvFensiNum.setText(String.valueOf(mAccount.getFansCount()));

        // One's own card has no follow button.
        if (mLoginAccout != null && mAccount.getId().equals(mLoginAccout.getId())) {
            photoHolder.mLLAttention.setVisibility(View.GONE);
        } else {
            photoHolder.mLLAttention.setVisibility(View.VISIBLE);
        }
        // For example, after a follow succeeds mAttentionListener sets isAttention to 1 and
        // rebinds, so the else branch draws the followed icon, text and color.
        if (isAttention == 0) {
            photoHolder.mIvAttention.setImageResource(R.drawable.ic_notification);
            photoHolder.mTvAttention.setText(mContext.getString(R.string.non_attention));
            photoHolder.mTvAttention.setTextColor(mContext.getResources().getColor(R.color.global_text_gray));
        } else {
            photoHolder.mIvAttention.setImageResource(R.drawable.ic_notification_already);
            photoHolder.mTvAttention.setText(mContext.getString(R.string.already_attention));
            photoHolder.mTvAttention.setTextColor(mContext.getResources().getColor(R.color.collction_color));
        }
        // Set again on each bind; the handler reads isAttention when tapped, so a recycled card
        // does not keep a stale state.
        photoHolder.mLLAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attentionClick();
            }
        });

        // Tourist mode: a login user with no token whose own card this is (user type 10000) is
        // shown the tourist label and no id.
        if (mLoginUser != null && (mLoginUser.getWanjiaToken() == null || mLoginUser.getWanjiaToken().equals(""))
                && mLoginUser.getId() == mVisitorUserId && mLoginUser.getUserType() == 10000) {
            photoHolder.mTvPhotoName.setText(mContext.getString(R.string.tourist));
            // The id is cleared so a recycled card does not keep the last account's id.
            photoHolder.mTvPhotoId.setText("");
        } else {
            // The id is a string and is shown as it is.
            photoHolder.mTvPhotoId.setText(mAccount.getId());
            photoHolder.mTvPhotoName.setText(mAccount.getNickname());
        }

        // The cover uses the options passed to the constructor and is decoded for a 300 by 300
        // target.
        ImageLoader.getInstance().displayImage("http://oss.example/" + mAccount.getBgimg(),
                new ImageViewAware(photoHolder.mIvCover), mPhotoDisplayOptions, new ImageSize(300, 300), null, null);
        // The avatar path gets "s.jpg" added after the head value, so a head of "abc" loads
        // "abcs.jpg" at 100 by 100, falling back to the default photo.
        ImageLoader.getInstance().displayImage("http://oss.example/" + mAccount.getHead() + "s.jpg",
                new ImageViewAware(photoHolder.mIvPhoto), mOptions, new ImageSize(100, 100), null, null);

        // 贡献榜
        photoHolder.mLlGiftsList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIListenerGiftClick != null) {
                    mIListenerGiftClick.listenerGiftClick(mAccount);
                }
            }
        });
        // 点击封面关闭卡片
        photoHolder.mIvCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIDismiss != null) {
                    mIDismiss.dismiss();
                }
            }
        });
        photoHolder.mIvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoClick();
            }
        });
    }

    /**
     * Follows the account, or after a confirmation unfollows it. Needs a login token and a
     * network (an APN type of -1 is offline). The answer comes to this card, which then redraws
     * its follow button.
     */
    private void attentionClick() {
        // Checks the stored login row through isLogin, not mLoginUser, so a user logged out in
        // storage is stopped even if mLoginUser is still set.
        if (!isLogin()) {
            WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
            return;
        }
        if (isAttention == 0) {
            if (NetWorkTools.getAPNType(mContext) == -1) {
                WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
            } else {
                // Registered before every request, so the result is delivered to
                // mAttentionListener.
                WebFriendsManager.getInstance(mContext).setmIFrendManager(mAttentionListener);
                WebFriendsManager.getInstance(mContext).addNotificationFriends(mContext, String.valueOf(mLoginAccout.getId()),
                        mAccount.getUserId(), mLoginUser.getId(), mAccount.getId(), mLoginUser.getWanjiaToken(), "", -1, -1, mAccount);
            }
        } else {
            // Only a dialog result with what == 1 sends the cancel request.
            CommonDialog.getInstance(mContext).showDialog(mContext, mContext.getString(R.string.cancel_attention), 1, new Handler() {
                // The Handler is created during the click, so this runs on the UI thread and may
                // show toasts and start requests.
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what != 1) {
                        return;
                    }
                    if (NetWorkTools.getAPNType(mContext) == -1) {
                        WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
                    } else {
                        WebFriendsManager.getInstance(mContext).setmIFrendManager(mAttentionListener);
                        // Long.valueOf throws NumberFormatException if the shown account's id is
                        // not a decimal number.
                        WebFriendsManager.getInstance(mContext).cancelNotification(mContext,
                                mLoginAccout.getId(), mAccount.getUserId(), Long.valueOf(mAccount.getId()), mLoginUser.getWanjiaToken(), -1);
                    }
                }
            });
        }
    }

    /**
     * With isIntentHome 1 the photo opens the account's home page; otherwise (the live rooms) it
     * previews the account's photo.
     */
    private void photoClick() {
        // The home page gets the account, its userId and the current follow state, and runs as a
        // new task because mContext may not be an Activity.
        if (isIntentHome == 1) {
            Intent intent = new Intent(mContext, UserHomeCenterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("account", mAccount);
            intent.putExtra("attention", isAttention);
            intent.putExtra("userId", mAccount.getUserId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } else if (mAccount.getHead() != null && !mAccount.getHead().equals("")) {
            List<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
            PhotoInfo photoInfo = new PhotoInfo();
            // The preview loads the head path with no "s.jpg" suffix, so for head "abc" it loads
            // "abc" rather than the small "abcs.jpg" on the card.
            photoInfo.setPhotoPath("http://oss.example/" + mAccount.getHead());
            photoList.add(photoInfo);
            // A one-photo list, opened at index 0.
            PhotoPreviewActivity.launch(mContext, photoList, 0, 0, 2);
        }
    }

    /**
     * Follow results: 2 means not logged in, 0 followed, 300 already followed; a cancel is
     * reported only when it succeeded.
     */
    private IFriendsManager mAttentionListener = new IFriendsManager() {
        @Override
        public void attentionSuccess(ResultBean bean) {
            // Not logged in: the follow state is left as it is.
            if (bean.getRet() == 2) {
                WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
            } else if (bean.getRet() == 0) {
                WindowsToast.makeText(mContext, mContext.getString(R.string.attention_success)).show();
                // The state is set before notifyDataSetChanged so the rebind draws the followed
                // button.
                isAttention = 1;
                notifyDataSetChanged();
            } else if (bean.getRet() == 300) {
                WindowsToast.makeText(mContext, mContext.getString(R.string.already_attention)).show();
                isAttention = 1;
                notifyDataSetChanged();
            }
        }

        @Override
        public void cancelAttentionSuccess() {
            WindowsToast.makeText(mContext, mContext.getString(R.string.attention_cancel)).show();
            // The card goes back to the not-followed button on the rebind that follows.
            isAttention = 0;
            notifyDataSetChanged();
        }

        // The card only sends follow and cancel requests, so the list and status callbacks take no
        // action.
        @Override
        public void getAttentionList(AttentionList attentionList) {
        }

        @Override
        public void getBlackList(FansComponment fansComponment) {
        }

        @Override
        public void getFansList(FansComponment fansComponment) {
        }

        @Override
        public void getFriendTop(NearAccountComponment nearAccountComponment) {
        }

        @Override
        public void isAttention(ResultBean resultBean) {
        }

        @Override
        public void getCommandFriendsList(NearAccountComponment nearAccountComponment) {
        }
    };

    /**
     * A user counts as logged in only if the stored row flagged as logged in has a non-empty
     * token.
     */
    private boolean isLogin() {
        // Reads the stored user whose login flag is 1; a missing row, a null token or an empty
        // token all count as logged out.
        User users = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
        return users != null && users.getWanjiaToken() != null && !users.getWanjiaToken().equals("");
    }

    public void setmAccount(AccountInfoBean mAccount) {
        // Does not redraw; call notifyDataSetChanged after changing the account on a card that is
        // already bound.
        this.mAccount = mAccount;
    }

    public void setmLoginAccout(AccountInfoBean mLoginAccout) {
        this.mLoginAccout = mLoginAccout;
    }

    public void setmCurrentLoginUser(User mCurrentLoginUser) {
        this.mLoginUser = mCurrentLoginUser;
    }

    public void setmVisitorUserId(long mVisitorUserId) {
        this.mVisitorUserId = mVisitorUserId;
    }

    public void setIsAttention(int isAttention) {
        // Like the other setters it does not redraw; mAttentionListener overwrites this value when
        // a follow or cancel result arrives.
        this.isAttention = isAttention;
    }

    public void setIsIntentHome(int isIntentHome) {
        // Any value other than 1 makes a photo tap preview the head image instead of opening the
        // home page.
        this.isIntentHome = isIntentHome;
    }

    public void setmIListenerGiftClick(IListenerGiftListClick mIListenerGiftClick) {
        // With null, tapping the gift entry does nothing.
        this.mIListenerGiftClick = mIListenerGiftClick;
    }

    public void setmIDismiss(IDismiss mIDismiss) {
        // With null, tapping the cover does nothing.
        this.mIDismiss = mIDismiss;
    }
}
