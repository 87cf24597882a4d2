/*
 * Lists tag choices, each row showing the tag's name and a checkbox that mirrors its selection
 * flag. The adapter only reads that flag; on every bind the checkbox is set from TagBean.isSelect,
 * so a recycled row never keeps the previous tag's check mark.
 */
package com.alrenix.userpublicnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.TagBean;

import java.util.List;

public class SelectNearBlogTypeAdapter extends BaseAdapter{

    /**
     * Held without copying; null is allowed and yields zero rows.
     */
    private List<TagBean> mNearBlogTypeList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    public SelectNearBlogTypeAdapter(Context context, List<TagBean> list){
        mNearBlogTypeList = list;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }
    @Override
    public int getCount() {
        return mNearBlogTypeList == null ? 0 : mNearBlogTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        // Item and id lookups return nothing useful, so a selection handler must index the list it
        // passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagBean bean = mNearBlogTypeList.get(position);
        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_release_near_select, null);
            viewHolder = new ViewHolder();
            viewHolder.mTvName = (TextView)convertView.findViewById(R.id.tv_near_select_type);
            viewHolder.mCbType = (CheckBox)convertView.findViewById(R.id.cb_select_near_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.mTvName.setText(bean.getName());
        // Both branches are needed because a reused row may still show the earlier tag's check
        // state.
        if(bean.isSelect()){
            viewHolder.mCbType.setChecked(true);
        }else{
            viewHolder.mCbType.setChecked(false);
        }
        return convertView;
    }
    class ViewHolder {
        TextView mTvName;
        CheckBox mCbType;
    }

}
