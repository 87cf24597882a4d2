/*
 * Shows a list of fan accounts, each with a nickname and a round avatar, and opens a user's home
 * page when a row is tapped. initAlphaSection must run before the list is shown, because getCount
 * reports 0 until it sets the data. notifyContactDataSetChange swaps in a new list later. A tap
 * first registers a callback on the shared WebFriendsManager and then asks it whether the user is
 * followed. The answer arrives in isAttention, which starts UserHomeCenterActivity with the
 * account and a 0 or 1 follow flag.
 */
package com.alrenix.userpublicnumber.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.AttentionList;
import com.alrenix.userpublicnumber.bean.FansComponment;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.impl.IFriendsManager;
import com.alrenix.userpublicnumber.ui.UserHomeCenterActivity;
import com.alrenix.userpublicnumber.webmamager.WebFriendsManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.RoundImageView;
import com.alrenix.userpublicnumber.widget.wanjiaview.SearchTextView;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class FansAdapter extends BaseAdapter {

    /**
     * Holds the FansComponment's data list as given, not a copy, and it is replaced whole on each
     * refresh.
     */
    List<AccountInfoBean> mContactList;
    private Context mContext;
    private Handler mHandler;
    private LayoutInflater mLayoutInflater;
    private DisplayImageOptions mOptions;
    private DisplayImageOptions mPhotoDisplayOptions;
    /**
     * Supplies the token for the follow-status request, so it is needed before any row is tapped.
     */
    private User mUser;
    /**
     * Must be set through setmLoginAccount before a row is tapped, because the click handler reads
     * its id.
     */
    private AccountInfoBean mLoginAccount;

    public FansAdapter(Context context) {
        mContext = context;
        mHandler = new Handler();
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the list and user, and builds the avatar options: the default photo shows while
     * loading, for an empty URI and on failure. Images are cached on disk, sampled down by
     * whole-number steps and decoded as RGB_565, which uses half the memory of ARGB_8888.
     */
    public void initAlphaSection(FansComponment contactList, User user,
                                 HashMap<String, Integer> mAlphaSection, final String[] ALL_ALPHABET, DisplayImageOptions options) {
        mContactList = contactList.getData();
        mOptions = options;
        mUser = user;
        mPhotoDisplayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_photo)
                .showImageForEmptyUri(R.drawable.ic_default_photo)
                .showImageOnFail(R.drawable.ic_default_photo)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return mContactList == null ? 0 : mContactList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The position here also indexes mContactList inside the click handler, so both read the
        // same list.
        final AccountInfoBean attention = mContactList.get(position);
        View converateView = convertView;
        ViewHolder viewHolder = null;
        if (converateView == null) {
            // A new row is inflated only when there is no recycled view to reuse. Its child
            // lookups are cached in a ViewHolder stored as the tag.
            converateView = mLayoutInflater.inflate(R.layout.item_attention_list, null);
            viewHolder = new ViewHolder();
            viewHolder.mTvName = (TextView) converateView.findViewById(R.id.tv_name);
            viewHolder.mIvChartPhoto = (RoundImageView) converateView
                    .findViewById(R.id.iv_photo);
            viewHolder.mTvAlpha = (TextView) converateView.findViewById(R.id.tv_alpha);
            viewHolder.mRlContact = (RelativeLayout) converateView.findViewById(R.id.rl_contact);
            converateView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) converateView.getTag();
        }
        //不显示字母
        viewHolder.mTvAlpha.setVisibility(View.GONE);
        //设置昵称
        viewHolder.mTvName.setText(attention.getNickname());
        //设置头像
        String url = "http://media.example/" + attention.getHead() + "s.jpg";
        // The avatar URL is the media host plus the account's head value plus an "s.jpg" suffix.
        // It is decoded for a 60x60 target, and the photo options defined above cover loading and
        // failure.
        ImageLoader
                .getInstance()
                .displayImage(url,
                        new ImageViewAware(viewHolder.mIvChartPhoto),
                        mPhotoDisplayOptions,
                        new ImageSize(60, 60), null,
                        null);

        // A fresh listener is set on every bind, so a recycled row always acts on its current
        // position.
        viewHolder.mRlContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountInfoBean attention = mContactList.get(position);
                // Clears the WebManager singleton's network listener before this request is made.
                WebManager.getInstance(mContext).setmListenerNetWork(null);
                // Replaces whatever IFriendsManager the shared WebFriendsManager held. Only
                // isAttention reacts, and the other callbacks do nothing here.
                WebFriendsManager.getInstance(mContext).setmIFrendManager(new IFriendsManager() {
                    @Override
                    public void attentionSuccess(ResultBean resultBean) {
                    }

                    @Override
                    public void cancelAttentionSuccess() {

                    }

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
                        // A ret of 0 becomes is = 1 and any other ret stays 0. For example, ret 0
                        // sends attention=1 to the home page.
                        int is = 0;
                        if (resultBean.getRet() == 0) {
                            is = 1;
                        }
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not
                        // an Activity.
                        Intent intent = new Intent(mContext,
                                UserHomeCenterActivity.class);
                        Bundle bundle = new Bundle();
                        // The account travels as a Serializable under "account". putExtras merges
                        // this bundle with the "attention" and "userId" extras already set.
                        bundle.putSerializable("account", attention);
                        intent.putExtra("attention", is);
                        intent.putExtra("userId", attention.getUserId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void getCommandFriendsList(NearAccountComponment nearAccountComponment) {

                    }
                });
                // Sends the token, the login account id, the row's user id as a Long, and the
                // row's id. The result comes back through isAttention in the callback registered
                // above.
                WebFriendsManager.getInstance(mContext).isAttention(mContext, mUser.getWanjiaToken(), mLoginAccount.getId(), Long.valueOf(attention.getUserId()), attention.getId());
            }
        });

        return converateView;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        TextView mTvName;
        RoundImageView mIvChartPhoto;
        TextView mTvAlpha;
        RelativeLayout mRlContact;
    }

    class ViewHeadHolder {
        ImageView mIvChartPhoto;
        TextView mTvAlpha;

    }

    class ViewSearchHolder {
        SearchTextView searchView;
    }

    /**
     * Picks a section letter from a nickname. "-" gives "&", and a blank name gives "#". Otherwise
     * the first character after trimming counts when it is an ASCII letter and is uppercased. For
     * example, "  bob" gives "B", while "7up" or a non-Latin first character gives "#".
     */
    private String getAlpha(String mNickname) {
        String alpha;
        String group = mNickname;
        if (group.equals("-")) {
            alpha = "&";
        } else if (group == null) {
            alpha = "#";
        } else if (group.trim().length() == 0) {
            alpha = "#";
        } else {
            char firstChar = group.trim().substring(0, 1).charAt(0);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(String.valueOf(firstChar)).matches()) {
                alpha = String.valueOf(firstChar).toUpperCase();
            } else {
                alpha = "#";
            }
        }
        return alpha;
    }

    /**
     * Replaces the list reference instead of appending to it, then redraws. contactList must not
     * be null.
     */
    public void notifyContactDataSetChange(FansComponment contactList) {
        mContactList = contactList.getData();
        notifyDataSetChanged();
    }

    public AccountInfoBean getmLoginAccount() {
        return mLoginAccount;
    }

    public void setmLoginAccount(AccountInfoBean LoginAccount) {
        this.mLoginAccount = LoginAccount;
    }
}
