/*
 * Shows avatars for a list of accounts, each loaded by ImageLoader at 50 by 50 from the fixed
 * image host plus the account's head path. The list can be replaced by a copy of a new list, or
 * grown by placing one account in front. IVideoUsersListener is declared for delivering an
 * AccountComponment; nothing in this adapter calls it.
 */
package com.alrenix.userpublicnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.AccountComponment;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.widget.wanjiaview.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoUsersAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private DisplayImageOptions mOptions;

    /**
     * May start null, in which case getCount reports zero and the update methods create a list
     * first.
     */
    private List<AccountInfoBean> mVideoUsersList;

    public VideoUsersAdapter(Context context, DisplayImageOptions options,
            List<AccountInfoBean> list) {
        this.mContext = context;
        this.mOptions = options;
        this.mVideoUsersList = list;

        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * 用新的列表替换用户列表
     * 
     * @param mAccountList
     * @param isNotify
     */
    public void updateVideoUsersList(List<AccountInfoBean> mAccountList, boolean isNotify) {
        // Copying means later changes to the caller's list do not reach the adapter; a null
        // argument throws here.
        List<AccountInfoBean> accountlist = new ArrayList<AccountInfoBean>();
        accountlist.addAll(mAccountList);
        if (this.mVideoUsersList == null) {
            this.mVideoUsersList = new ArrayList<AccountInfoBean>();
        }
        // clear empties the old list object in place, which also empties it for anyone still
        // holding it, such as the list given to the constructor.
        if (mVideoUsersList != null && mVideoUsersList.size() != 0) {
            mVideoUsersList.clear();
        }

        this.mVideoUsersList = accountlist;
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public void addVideoUsersList(AccountInfoBean inPeopleAccount, boolean isNotify) {
        if (this.mVideoUsersList == null) {
            this.mVideoUsersList = new ArrayList<AccountInfoBean>();
        }
        // Non-empty case builds a fresh list with the new account first, e.g. [b, c] plus a gives
        // [a, b, c], then clears the old object; the empty case adds in place. Duplicates are not
        // checked.
        if (mVideoUsersList != null && mVideoUsersList.size() != 0) {
            List<AccountInfoBean> temp = new ArrayList<AccountInfoBean>();
            temp.add(inPeopleAccount);
            temp.addAll(mVideoUsersList);

            mVideoUsersList.clear();
            mVideoUsersList = temp;
        } else {
            mVideoUsersList.add(inPeopleAccount);
        }
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mVideoUsersList == null ? 0 : mVideoUsersList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        // No bounds or null check: position must be below getCount and the list must be set.
        final AccountInfoBean accountBean = mVideoUsersList.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating against the parent without attaching applies the layout's parameters from
            // the parent.
            convertView = mLayoutInflater.inflate(R.layout.item_video_user, parent, false);
            viewHolder.mUsersHead = (RoundImageView)convertView.findViewById(R.id.iv_hvs_picture);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // 头像图片
        ImageLoader.getInstance().displayImage(
                "http://images.example/" + accountBean.getHead(),
                new ImageViewAware(viewHolder.mUsersHead), mOptions, new ImageSize(50, 50), null,
                null);

        return convertView;
    }

    class ViewHolder {

        /** 点评用户头像 */
        public RoundImageView mUsersHead;
    }

    /**
     * Callback shape for delivering an AccountComponment of video users to whoever implements it.
     */
    public interface IVideoUsersListener {
        public void getVideoUsers(AccountComponment bean);
    }
}
