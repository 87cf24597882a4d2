package com.alrenix.userpublicnumber.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.AttentionComponment;
import com.alrenix.userpublicnumber.ui.UserHomeCenterActivity;
import com.alrenix.userpublicnumber.widget.wanjiaview.RoundImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 关注列表适配器
 * Followed accounts of the logged-in account, sorted and grouped by the first letter of the
 * nickname: the first row of each group shows its letter above the row.
 */
public class AttentionAdapter extends BaseAdapter {

    /**
     * 关注列表（已按字母排序）
     */
    private List<AttentionComponment> mAttentionList;

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private DisplayImageOptions mPhotoDisplayOptions;

    /**
     * 当前登录帐户
     */
    private AccountInfoBean mLoginAccountInfo;

    /**
     * The caller's list is copied before sorting, so it is never reordered here; a null list
     * leaves the adapter empty.
     */
    public AttentionAdapter(Context context, DisplayImageOptions options, List<AttentionComponment> list) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mAttentionList = sortByAlpha(list);
        // Avatars fall back to the default photo while loading, for an empty URL and on failure,
        // and decode in RGB_565 to halve bitmap memory.
        mPhotoDisplayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_photo)
                .showImageForEmptyUri(R.drawable.ic_default_photo)
                .showImageOnFail(R.drawable.ic_default_photo)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mAttentionList == null ? 0 : mAttentionList.size();
    }

    @Override
    public Object getItem(int position) {
        // The list view calls this only below getCount, so a null list is never read here.
        return mAttentionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_attention_list, null);
            viewHolder = new ViewHolder();
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.mIvPhoto = (RoundImageView) convertView.findViewById(R.id.iv_photo);
            viewHolder.mTvAlpha = (TextView) convertView.findViewById(R.id.tv_alpha);
            viewHolder.mRlContact = (RelativeLayout) convertView.findViewById(R.id.rl_contact);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every component must carry an account with a readable nickname; the sort and this bind
        // use it with no null check.
        final AccountInfoBean account = mAttentionList.get(position).getAccount();
        // The letter is shown only on the first row of its group: the list is sorted, so a row
        // starts a group when its letter differs from the row above.
        String alpha = getAlpha(account.getNickname());
        // Position 0 compares against " ", which getAlpha never returns, so the first row always
        // shows its letter.
        String previousAlpha = position == 0 ? " " : getAlpha(mAttentionList.get(position - 1).getAccount().getNickname());
        if (!previousAlpha.equals(alpha)) {
            viewHolder.mTvAlpha.setVisibility(View.VISIBLE);
            viewHolder.mTvAlpha.setText(alpha);
        } else {
            viewHolder.mTvAlpha.setVisibility(View.GONE);
        }
        //设置昵称
        viewHolder.mTvName.setText(account.getNickname());
        //设置头像
        String url = "http://media.example/" + account.getHead() + "s.jpg";
        // ImageSize 60x60 bounds the decoded size of the avatar.
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(viewHolder.mIvPhoto),
                mPhotoDisplayOptions, new ImageSize(60, 60), null, null);
        // Every row is an account the logged-in account follows, so its home page opens with
        // attention 1. The listener is set on every bind, so a recycled row opens the current one.
        viewHolder.mRlContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserHomeCenterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("account", account);
                intent.putExtra("attention", 1);
                intent.putExtra("userId", account.getUserId());
                // NEW_TASK lets the start succeed when mContext is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Views are found once at inflate and reused through the row's tag.
     */
    class ViewHolder {
        TextView mTvName;
        RoundImageView mIvPhoto;
        TextView mTvAlpha;
        RelativeLayout mRlContact;
    }

    /**
     * Maps a nickname to its index letter: a Latin first letter gives that letter in upper case,
     * anything else (or a blank or null name) gives "#". For example, "  bob" gives "B".
     */
    private String getAlpha(String mNickname) {
        if (mNickname == null || mNickname.trim().length() == 0) {
            return "#";
        }
        char firstChar = mNickname.trim().charAt(0);
        // The test is on one character, so only ASCII A to Z match; accented letters and other
        // scripts give "#".
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(String.valueOf(firstChar)).matches()) {
            return String.valueOf(firstChar).toUpperCase();
        }
        return "#";
    }

    /**
     * Returns a copy of the list sorted by index letter, A to Z and then "#"; within a letter the
     * original order is kept. A null list stays null.
     */
    private List<AttentionComponment> sortByAlpha(List<AttentionComponment> list) {
        if (list == null) {
            return null;
        }
        List<AttentionComponment> sortList = new ArrayList<AttentionComponment>(list);
        // Letters compare by their code, so A to Z, and "#" goes after every letter. For example,
        // "zoe", "#x" (a digit name) and "Amy" sort to "Amy", "zoe", then the digit name.
        Collections.sort(sortList, new Comparator<AttentionComponment>() {
            @Override
            public int compare(AttentionComponment lhs, AttentionComponment rhs) {
                String l = getAlpha(lhs.getAccount().getNickname());
                String r = getAlpha(rhs.getAccount().getNickname());
                // Equal letters return 0, and Collections.sort is stable, so a group keeps the
                // caller's order.
                if (l.equals(r)) {
                    return 0;
                }
                if (l.equals("#")) {
                    return 1;
                }
                if (r.equals("#")) {
                    return -1;
                }
                return l.compareTo(r);
            }
        });
        return sortList;
    }

    /**
     * Replaces the list (sorted as above) and redraws; null empties it.
     */
    public void notifyContactDataSetChange(List<AttentionComponment> list) {
        // The list must be redrawn after the swap, or rows keep reading stale positions.
        mAttentionList = sortByAlpha(list);
        notifyDataSetChanged();
    }

    public void setmLoginAccountInfo(AccountInfoBean mLoginAccountInfo) {
        this.mLoginAccountInfo = mLoginAccountInfo;
    }
}
