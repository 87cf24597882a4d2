/*
 * Shows gifts whose images are loaded from the app's assets, each row with a detail text and a
 * checkbox mirroring the gift's check flag. Binding a row can also clear that flag on the
 * GiftBean.
 */
package com.alrenix.userpublicnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.GiftBean;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<GiftBean> mGiftList = new ArrayList<GiftBean>();
    private DisplayImageOptions mDisplayImageOptions;


    public GiftAdapter(Context context, List<GiftBean> giftList, DisplayImageOptions options) {
        mContext = context;
        // Keeps the caller's list reference, so the list built at the field declaration is
        // replaced at once.
        mGiftList = giftList;
        mDisplayImageOptions = options;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mGiftList == null ? 0 : mGiftList.size();
    }

    public List<GiftBean> getmGiftList() {
        return mGiftList;
    }

    public void setmGiftList(List<GiftBean> mGiftList) {
        this.mGiftList = mGiftList;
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
        GiftBean giftBean = mGiftList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_gift, null);
            holder = new ViewHolder();
            holder.mIvGift = (ImageView) convertView.findViewById(R.id.iv_gift);
            holder.mCbCheck = (CheckBox) convertView.findViewById(R.id.cb_check);
            holder.mTvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTvDetail.setText(giftBean.getDetailInfo());
        ImageLoader.getInstance().displayImage("assets://gift/" + giftBean.getRes(),
                new ImageViewAware(holder.mIvGift), mDisplayImageOptions,
                new ImageSize(120, 120), null,
                null);
        // The box is checked only when the gift is flagged and the reused checkbox is currently
        // unchecked. In every other case the box is unchecked and the gift's flag is reset to
        // false. For example, a flagged gift bound to a row whose box is already checked ends up
        // unchecked and unflagged.
        if (giftBean.isCheck() && !holder.mCbCheck.isChecked()) {
            holder.mCbCheck.setChecked(true);
        } else {
            holder.mCbCheck.setChecked(false);
            giftBean.setCheck(false);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView mIvGift;
        CheckBox mCbCheck;
        TextView mTvDetail;
    }
}
