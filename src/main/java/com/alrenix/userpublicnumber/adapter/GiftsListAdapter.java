/*
 * Shows a gift contribution ranking as a list and opens a contributor's home page when a row is
 * tapped. Rows 0 to 2 use a podium layout with a rank badge and crown image for each place. Later
 * rows use a compact layout labelled with their 1-based rank. Both row kinds show the name, the
 * contribution text with its number in red, and an avatar loaded through Universal Image Loader.
 * The list is held by reference and can be replaced or extended; a tap registers a callback on the
 * WebFriendsManager singleton and then asks whether the logged-in account follows the contributor,
 * and that reply starts the activity.
 */
package com.alrenix.userpublicnumber.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.AccountContributionBean;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.AttentionList;
import com.alrenix.userpublicnumber.bean.FansComponment;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.impl.IFriendsManager;
import com.alrenix.userpublicnumber.ui.UserHomeCenterActivity;
import com.alrenix.userpublicnumber.webmamager.WebFriendsManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Des 礼物榜的Adapter
 */
public class GiftsListAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {

    /**
     * @Des 当前帐号的信息
     */
    private AccountInfoBean mCurrentAccountBean;
    /**
     * @Des Item类型数
     */
    private int VIEW_TYPE = 2;

    /**
     * @Des 礼物榜回调
     * */
    public interface IGiftsListListener {

        /**
         * 获取礼物榜
         *
         * @param lists
         */
        void getGiftsList(List<AccountContributionBean> lists);

    }

    /**
     * Also passed to WebFriendsManager.getInstance on each tap and used to start the home-page
     * activity, so it must stay valid while the list is shown.
     */
    private Context mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * Set through setmLoginUser; its token is sent with the follow-status query in onItemClick,
     * which uses it without a null check.
     */
    private User mLoginUser;
    /**
     * @Des 礼物榜集合
     */
    private List<AccountContributionBean> mAccountContributionList;

    private DisplayImageOptions mOptions;

    /**
     * The list is stored as given, so changes the caller later makes to it show up after the next
     * notifyDataSetChanged; a null list gives an empty adapter through getCount.
     */
    public GiftsListAdapter(Context mContext,
                            List<AccountContributionBean> accountContributionList) {
        this.mContext = mContext;

        this.mLayoutInflater = LayoutInflater.from(mContext);

        this.mAccountContributionList = accountContributionList;

         /* @Des 图片的的显示设置 */
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_photo) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_default_photo)
                .showImageOnLoading(R.drawable.ic_default_photo)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        // 设置图片的解码类型
                .cacheOnDisk(true) // 设置下载图片是否缓存在磁盘中
                .bitmapConfig(Bitmap.Config.RGB_565)
                        // 设置图片以如何的编码方式显示
                .build(); // 构建完成

    }

    public User getmLoginUser() {
        return mLoginUser;
    }

    public void setmLoginUser(User mLoginUser) {
        this.mLoginUser = mLoginUser;
    }

    public AccountInfoBean getmCurrentAccountBean() {
        return mCurrentAccountBean;
    }

    /**
     * Its id is sent as the asking account in onItemClick, so this must be set before the first
     * tap.
     */
    public void setmCurrentAccountBean(AccountInfoBean mCurrentAccountBean) {
        this.mCurrentAccountBean = mCurrentAccountBean;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which also keeps the list view from calling getItem or
        // getView on it.
        return mAccountContributionList == null ? 0 : mAccountContributionList
                .size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount this has no null guard; it relies on being called only for positions
        // below getCount.
        return mAccountContributionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is replaced or reordered.
        return position;
    }

    /**
     * The new list is kept by reference, not copied. The old list is released rather than
     * cleared, so a list the caller still holds keeps its items.
     */
    public void updateContributionList(List<AccountContributionBean> beanList,
                                       boolean isNotify) {
        if (mAccountContributionList == null)
            mAccountContributionList = new ArrayList<>();

        mAccountContributionList = beanList;
        // When false, the view keeps showing the old rows until notifyDataSetChanged is called
        // elsewhere.
        if (isNotify)
            notifyDataSetChanged();
    }

    /**
     * Appends to the list the adapter currently holds, which may be the caller's own list passed
     * in earlier, so that list grows too.
     */
    public void addContributionList(List<AccountContributionBean> beanList, boolean isNotify) {
        if (mAccountContributionList == null)
            mAccountContributionList = new ArrayList<>();
        mAccountContributionList.addAll(beanList);
        if(isNotify)
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 get type 0 (podium layout) and position 3 onward gets type 1,
        // matching the two types from getViewTypeCount; for example position 3 gives type 1 and is
        // shown as NO.4.
        if (position > 2)
            return 1;
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            ViewHolder viewHolder;
            // The list view recycles views separately per view type, so a non-null convertView
            // here came from the podium layout and carries its ViewHolder tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(
                        R.layout.item_head_giftlists, null);
                viewHolder.mIvHeadRank = (ImageView) convertView
                        .findViewById(R.id.iv_head_rank);
                viewHolder.mIvHuangguanRank = (ImageView) convertView
                        .findViewById(R.id.iv_huangguan_rank);
                viewHolder.mIvHeadPhoto = (RoundImageView) convertView
                        .findViewById(R.id.iv_head_photo);
                viewHolder.mTvHeadUserName = (TextView) convertView
                        .findViewById(R.id.tv_head_username);
                viewHolder.mTvHeadContributionNum = (TextView) convertView
                        .findViewById(R.id.tv_head_gifts);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            AccountContributionBean bean = mAccountContributionList
                    .get(position);
            // The avatar URL is the account's head value with a fixed host prefix and an s.jpg
            // suffix.
            String mHeadUri = "http://images.example/"
                    + bean.getAccount().getHead() + "s.jpg";
            String mNickName = bean.getAccount().getNickname();
            String mContributionNum = String.valueOf(bean.getIncome());

            // The three podium ranks differ only in their badge and crown drawables;
            // getItemViewType sends only positions 0 to 2 into this branch.
            if (position == 0) {
                viewHolder.mIvHeadRank.setImageDrawable(mContext
                        .getResources().getDrawable(
                                R.drawable.ic_head_first));
                
                viewHolder.mIvHuangguanRank.setImageDrawable(mContext
						.getResources().getDrawable(
								R.drawable.ic_huangguan_first));
                // The 40 by 40 ImageSize is the target decode size; the two trailing nulls mean no
                // loading or progress listener.
                ImageLoader.getInstance().displayImage(mHeadUri,
                        new ImageViewAware(viewHolder.mIvHeadPhoto), mOptions,
                        new ImageSize(40, 40), null, null);

                // Type 0 tells setNameContribuInfo to fill the holder's podium fields.
                setNameContribuInfo(viewHolder, mNickName, mContributionNum, 0);
            } else if (position == 1) {
                viewHolder.mIvHeadRank.setImageDrawable(mContext
                        .getResources().getDrawable(
                                R.drawable.ic_head_second));
                
                viewHolder.mIvHuangguanRank.setImageDrawable(mContext
						.getResources().getDrawable(
								R.drawable.ic_huangguan_second));

                ImageLoader.getInstance().displayImage(mHeadUri,
                        new ImageViewAware(viewHolder.mIvHeadPhoto), mOptions,
                        new ImageSize(40, 40), null, null);

                setNameContribuInfo(viewHolder, mNickName, mContributionNum, 0);
            } else if (position == 2) {
                viewHolder.mIvHeadRank.setImageDrawable(mContext
                        .getResources().getDrawable(
                                R.drawable.ic_head_third));
                
                viewHolder.mIvHuangguanRank.setImageDrawable(mContext
						.getResources().getDrawable(
								R.drawable.ic_huangguan_third));

                ImageLoader.getInstance().displayImage(mHeadUri,
                        new ImageViewAware(viewHolder.mIvHeadPhoto), mOptions,
                        new ImageSize(40, 40), null, null);
                setNameContribuInfo(viewHolder, mNickName, mContributionNum, 0);
            }

        } else {
            ViewHolder viewHolder;
            // Same recycling pattern with the compact layout; the holder's podium fields stay null
            // here.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(
                        R.layout.item_other_giftslist, null);
                viewHolder.mTvRankNum = (TextView) convertView
                        .findViewById(R.id.tv_other_ranknumber);
                viewHolder.mIvPhoto = (RoundImageView) convertView
                        .findViewById(R.id.iv_other_photo);
                viewHolder.mTvUserName = (TextView) convertView
                        .findViewById(R.id.tv_other_username);
                viewHolder.mTvContributionNum = (TextView) convertView
                        .findViewById(R.id.tv_other_gifts);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            AccountContributionBean bean = mAccountContributionList
                    .get(position);
            String mHeadUri = "http://images.example/"
                    + bean.getAccount().getHead() + "s.jpg";
            String mNickName = bean.getAccount().getNickname();
            String mContributionNum = String.valueOf(bean.getIncome());

            // The rank label is 1-based, so position 5 shows NO.6.
            viewHolder.mTvRankNum.setText("NO." + String.valueOf(position + 1));
            ImageLoader.getInstance().displayImage(mHeadUri,
                    new ImageViewAware(viewHolder.mIvPhoto), mOptions,
                    new ImageSize(40, 40), null, null);

            // Type 1 selects the compact row's name and count fields.
            setNameContribuInfo(viewHolder, mNickName, mContributionNum, 1);
        }

        return convertView;
    }

    /**
     * The holder is cast to ViewHolder, and type picks which of its fields to fill: 0 for the
     * podium row, any other value for the compact row.
     */
    private void setNameContribuInfo(Object hoder, String nickname,
                                     String contribu, int type) {
        if (type == 0) {
            ((ViewHolder) hoder).mTvHeadUserName.setText(nickname);
            // The red span runs from index 2 to length minus 3; with contribu 15 the text has 9
            // characters and the span covers indexes 2 to 5, the number and the spaces on either
            // side of it, leaving the two leading and three trailing characters uncoloured.
            String content = String.valueOf("贡献 " + contribu + " 鸽子蛋");
            SpannableString ss = new SpannableString(content);
            // 数量部分标红
            ss.setSpan(new ForegroundColorSpan(Color.RED), 2,
                    content.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((ViewHolder) hoder).mTvHeadContributionNum.setText(ss);
        } else {
            ((ViewHolder) hoder).mTvUserName.setText(nickname);
            // Same text and span as the podium branch, written to the compact row's views.
            String content = String.valueOf("贡献 " + contribu + " 鸽子蛋");
            SpannableString ss = new SpannableString(content);
            ss.setSpan(new ForegroundColorSpan(Color.RED), 2,
                    content.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((ViewHolder) hoder).mTvContributionNum.setText(ss);
        }


    }

    /**
     * 得到 mAccountContributionList
     */
    public List<AccountContributionBean> getmAccountContributionList() {
        // Returns the live list, not a copy, so edits by the caller change what the adapter shows
        // once it is notified.
        return mAccountContributionList;
    }

    /**
     * 设置 mAccountContributionList
     *
     * @param mAccountContributionList
     */
    public void setmAccountContributionList(
            List<AccountContributionBean> mAccountContributionList) {
        // Unlike updateContributionList this never calls notifyDataSetChanged, so the caller has
        // to.
        this.mAccountContributionList = mAccountContributionList;
    }

    /**
     * One holder class serves both layouts: the podium row fills the first five fields and the
     * compact row fills the last four, leaving the others null.
     */
    static class ViewHolder {
        ImageView mIvHeadRank;
        ImageView mIvHuangguanRank;
        TextView mTvHeadUserName;
        RoundImageView mIvHeadPhoto;
        TextView mTvHeadContributionNum;
        TextView mTvRankNum;
        RoundImageView mIvPhoto;
        TextView mTvUserName;
        TextView mTvContributionNum;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Reads the list directly at the clicked position, so that position must index the
        // adapter's list.
        AccountContributionBean mBean = mAccountContributionList.get(position);
        final AccountInfoBean accountBean = mBean.getAccount();
        // The callback is registered before the request below so the reply can reach it; only
        // isAttention does any work, and the other callbacks are left empty.
        WebFriendsManager.getInstance(mContext).setmIFrendManager(
                new IFriendsManager() {

                    @Override
                    public void getFriendTop(NearAccountComponment bean) {

                    }

                    @Override
                    public void getCommandFriendsList(
                            NearAccountComponment commandComponment) {

                    }

                    @Override
                    public void getAttentionList(AttentionList accountInfoBeans) {

                    }

                    @Override
                    public void getFansList(FansComponment userFances) {

                    }

                    @Override
                    public void attentionSuccess(ResultBean bean) {

                    }

                    @Override
                    public void getBlackList(FansComponment userFances) {

                    }

                    @Override
                    public void cancelAttentionSuccess() {

                    }

                    @Override
                    public void isAttention(ResultBean resultBean) {
                        // A ret of 0 sets the attention flag to 1; any other ret leaves it at 0.
                        int isAttention = 0;
                        if (resultBean.getRet() == 0)
                            isAttention = 1;
                        // The home page receives the contributor account as a serializable extra
                        // under account, plus the attention flag and userId extras.
                        Intent intent = new Intent(mContext,
                                UserHomeCenterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("account", accountBean);
                        intent.putExtra("attention", isAttention);
                        intent.putExtra("userId", accountBean.getUserId());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }

                });
        // Sends the login user's token, the current account's id, and the contributor's user id
        // and account id; mLoginUser and mCurrentAccountBean must both be set, or this throws a
        // NullPointerException.
        WebFriendsManager.getInstance(mContext).isAttention(mContext,
                mLoginUser.getWanjiaToken(), mCurrentAccountBean.getId(),
                Long.valueOf(accountBean.getUserId()), accountBean.getId());
    }
}
