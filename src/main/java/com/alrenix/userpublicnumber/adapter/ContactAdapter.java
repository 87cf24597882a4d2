/*
 * Shows contacts as rows with photo, name and number, and each row has an invite area that opens a
 * messaging app addressed to that number with a prefilled invitation. The invitation is the
 * sms_info string resource formatted with the current user's nickname, so setmUser must be called
 * before any invite tap. The contact list is fixed at construction, since the class has no method
 * to replace or extend it.
 */
package com.alrenix.userpublicnumber.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.ContactBean;
import com.alrenix.userpublicnumber.bean.User;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter
{

    /**
     *  联系人
     */
    private ArrayList<ContactBean> mContactList;

    /**
     * 绘制View组件
     */
    private LayoutInflater mLayoutInflater;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 图片加载选项
     */
    private DisplayImageOptions mOptions;

    /**
     * Its nickname fills the invitation text; it is read only when an invite area is tapped.
     */
    private User mUser;


    /**
     * 构造函数
     * @param context
     */
    public ContactAdapter(Context context, ArrayList<ContactBean> contacts, DisplayImageOptions options)
    {
        // Stores the caller's list reference and the image options for every row.
        mLayoutInflater = LayoutInflater.from(context);
        this.mContactList = contacts;
        mContext = context;
        mOptions = options;
    }

    @Override
    public int getCount() {
        return mContactList == null ? 0 : mContactList.size();
    }

    public User getmUser() {
        return mUser;
    }

    public void setmUser(User mUser) {
        this.mUser = mUser;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;

        // The row is inflated and its views found once; recycled rows return their ViewHolder
        // through the tag.
        if(convertView == null)
        {
            convertView = mLayoutInflater.inflate(R.layout.item_contact_a, null);
            viewHolder = new ViewHolder();
            viewHolder.mTvContact = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.mIvContact = (ImageView) convertView.findViewById(R.id.iv_photo);
            viewHolder.mTvNumber = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.mLLInvation = (LinearLayout) convertView.findViewById(R.id.ll_invation);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        ContactBean contactBean = mContactList.get(position);
        // Loads the photo from the contact's bitmap URI. The listener methods have empty bodies,
        // so the start, failure, completion and progress of a load are all ignored.
        ImageLoader.getInstance().displayImage(contactBean.getBitmapUri(), viewHolder.mIvContact, mOptions,  new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
            }
        });
        // A null name or number clears the text, since TextView.setText accepts null.
        viewHolder.mTvContact.setText(contactBean.getName());
        viewHolder.mTvNumber.setText(contactBean.getNumber());
        // The listener is reattached on each bind, so a recycled row's invite area targets the
        // contact now at its position.
        viewHolder.mLLInvation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "smsto://" + mContactList.get(position).getNumber();
                Uri smsToUri = Uri.parse(url);
                Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                // String.format puts the nickname into the placeholder of the resource text; a
                // null mUser throws here.
                String invationInfo = mContext.getString(R.string.sms_info);
                invationInfo = String.format(invationInfo, mUser.getNickname());
                // "sms_body" is the extra that messaging apps read as the prefilled message text.
                mIntent.putExtra("sms_body", invationInfo);
                mContext.startActivity(mIntent); //启动短信
            }
        });

        return convertView;
    }

    class ViewHolder
    {
        TextView mTvContact;
        ImageView mIvContact;
        TextView mTvNumber;
        LinearLayout mLLInvation;
    }
}
