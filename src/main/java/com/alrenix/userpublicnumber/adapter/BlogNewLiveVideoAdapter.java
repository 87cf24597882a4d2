/*
 * Supplies a list or grid with one tile per AccountVideoComponment, and each tile shows only the
 * account's head image, loaded through the shared ImageLoader at 160 by 160. The held list is
 * either replaced by updateNewVideoList or extended by addTailNearList, and each can be followed
 * by notifyDataSetChanged. When the adapter is registered as the item click listener, a tap looks
 * up the entry at that position and hands it to the IStartLiveVideoListener if one is set. getView
 * does not read mUser or mAccount; they are only stored and returned.
 */
package com.alrenix.userpublicnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.baijiahulian.common.crop.uikit.GFImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.AccountVideoComponment;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.logmanager.Logger;

import java.util.ArrayList;
import java.util.List;

public class BlogNewLiveVideoAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {

    /**
     * Backing list, which may be null, in which case getCount reports 0. The constructor and
     * setters store the caller's reference, so changes made to that list outside show up here
     * after the next notify.
     */
    private List<AccountVideoComponment> mBlogNewVideoList;

    private LayoutInflater mLayoutInflater;

    private Context mContext;

    /**
     * Receives the tapped entry in onItemClick; while it is null, taps do nothing.
     */
    private IStartLiveVideoListener mIStartLiveVideoListener;

    private DisplayImageOptions mOptions;

    private User mUser;

    private AccountInfoBean mAccount;


    public int getCount() {
        return mBlogNewVideoList == null ? 0 : mBlogNewVideoList.size();
    }

    public Object getItem(int position) {
        return 0;
    }

    /**
     * The row id is the position itself, so ids shift whenever entries are inserted before a row
     * or the list is replaced.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * The first position reports view type 1 and every later position reports 0.
     */
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return 0;
    }

    /**
     * The inflater is taken from the context once here and reused for every row.
     */
    public BlogNewLiveVideoAdapter(Context mContext,
                               List<AccountVideoComponment> mBlogNewVideoList, User user, DisplayImageOptions options) {
        this.mContext = mContext;
        this.mBlogNewVideoList = mBlogNewVideoList;
        this.mOptions = options;
        this.setmUser(user);
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        int itemType = getItemViewType(position);
        // The position must index the list; with a null list getCount is 0, so rows are not
        // requested.
        final AccountVideoComponment beanComponment = mBlogNewVideoList
                .get(position);
        final AccountInfoBean accountBean = beanComponment.getAccount();
        beanComponment.getVideo();
        // The view is inflated and its image view found only on first use; a recycled view carries
        // its ViewHolder in its tag, so later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater
                    .inflate(R.layout.item_new_video, null);
            viewHolder.mIvContentPhoto = (GFImageView) convertView
                    .findViewById(R.id.iv_photo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A missing account is logged together with the whole component and shown as a long toast,
        // and the row then still binds with an empty path.
        if (accountBean == null) {
            Logger.e("ADAPTER", "########################beanComponment" + beanComponment.toString());
            Toast.makeText(mContext, "accountBean = null", Toast.LENGTH_LONG).show();
        }
        // The path starts empty, so when the account or its head is null the requested address is
        // just the server prefix.
        String uri = "";
        if (accountBean != null && accountBean.getHead() != null && accountBean != null) {
            uri = accountBean.getHead();
        }
        // The view is wrapped in ImageViewAware and the image is requested at 160 by 160 with no
        // loading or progress listener.
        ImageLoader.getInstance().displayImage("http://image-server.example/"+uri, new ImageViewAware(viewHolder.mIvContentPhoto),
                mOptions, new ImageSize(160, 160), null, null);
        return convertView;
    }

    static class ViewHolder {
        GFImageView mIvContentPhoto;
    }


    public List<AccountVideoComponment> getmFoundBeanList() {
        return mBlogNewVideoList;
    }

    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged.
     */
    public void setmFoundBeanList(List<AccountVideoComponment> mFoundBeanList) {
        this.mBlogNewVideoList = mFoundBeanList;
    }

    public User getmUser() {
        return mUser;
    }

    public void setmUser(User mUser) {
        this.mUser = mUser;
    }

    public IStartLiveVideoListener getmIStartLiveVideoListener() {
        return mIStartLiveVideoListener;
    }

    public void setmIStartLiveVideoListener(IStartLiveVideoListener mIStartLiveVideoListener) {
        this.mIStartLiveVideoListener = mIStartLiveVideoListener;
    }

    public interface IStartLiveVideoListener {
        void startLiveVideo(AccountVideoComponment beanComponment);
    }

    /**
     * 替换数据
     * @param list
     * @param isupdate
     */
    public void updateNewVideoList(List<AccountVideoComponment> list, boolean isupdate)
    {
        if (mBlogNewVideoList == null)
        {
            mBlogNewVideoList = new ArrayList<AccountVideoComponment>();
        }
        // The old list is cleared only when it is a different, non-empty object, because clearing
        // the same object as list would wipe the incoming data. For example, with [a, b] held and
        // [c] passed in, the old list becomes empty and the field then points to [c]. The old list
        // may be the caller's own object, so clearing it also empties it for its holder.
        if (mBlogNewVideoList != null && mBlogNewVideoList != list && mBlogNewVideoList.size() != 0)
        {
            mBlogNewVideoList.clear();
        }
        // From here the adapter holds list itself; passing null makes getCount return 0.
        mBlogNewVideoList = list;
        // With isupdate false, the caller must call notifyDataSetChanged before the view can pick
        // up the new size.
        if (isupdate)
        {
            this.notifyDataSetChanged();
        }
    }


    /**
     * 加载更多
     * @param list
     * @param isupdate
     */
    public void addTailNearList(List<AccountVideoComponment> list, boolean isupdate)
    {
        if (mBlogNewVideoList == null)
        {
            mBlogNewVideoList = new ArrayList<AccountVideoComponment>();
        }
        // Appends in place to the held list, which may be the caller's object; list must not be
        // null, or addAll throws. Three held entries plus two new ones give a getCount of 5.
        mBlogNewVideoList.addAll(list);
        if (isupdate)
        {
            this.notifyDataSetChanged();
        }
    }


    /**
     * Callback type for handing over a loaded list of video components.
     */
    public interface INewVideoListener
    {
        void getNewVideoList(List<AccountVideoComponment> list);
    }

    public AccountInfoBean getmAccount() {
        return mAccount;
    }

    public void setmAccount(AccountInfoBean mAccount) {
        this.mAccount = mAccount;
    }


    /**
     * The click position is used directly as an index into the list.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AccountVideoComponment nearPicBean = mBlogNewVideoList.get(position);
        if (mIStartLiveVideoListener != null)
        {
            mIStartLiveVideoListener.startLiveVideo(nearPicBean);
        }
    }
}
