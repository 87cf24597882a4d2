package com.alrenix.userpublicnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.FontBean;

import java.util.List;

/**
 * 字体列表
 * One row per font: a sample line drawn in the font's loaded typeface, and the font's file name
 * under it.
 */
public class TypefaceAdapter extends BaseAdapter {

    private List<FontBean> mFontList;
    private LayoutInflater mInflater;

    public TypefaceAdapter(Context context, List<FontBean> fontList) {
        this.mFontList = fontList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mFontList == null ? 0 : mFontList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFontList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating against the parent without attaching keeps the row's XML layout params.
            convertView = mInflater.inflate(R.layout.item_typeface, parent, false);
            viewHolder.mTvSample = (TextView) convertView.findViewById(R.id.tv_typeface_sample);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_typeface_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FontBean font = mFontList.get(position);
        // A font whose typeface is not loaded (null) shows the sample in the default typeface.
        viewHolder.mTvSample.setTypeface(font.getmTypeface());
        // The name is the last path segment without its extension, e.g. "typeface/kai.ttf" gives
        // "kai".
        String name = font.getFontPath();
        // A path with no "/" gives lastIndexOf -1, so the whole path is kept. getFontPath must not
        // be null.
        name = name.substring(name.lastIndexOf("/") + 1);
        int indexDot = name.lastIndexOf(".");
        // Only a dot after the first character cuts the extension, so ".ttf" and "kai" stay as
        // they are.
        if (indexDot > 0) {
            name = name.substring(0, indexDot);
        }
        viewHolder.mTvName.setText(name);
        return convertView;
    }

    class ViewHolder {
        TextView mTvSample;
        TextView mTvName;
    }
}
