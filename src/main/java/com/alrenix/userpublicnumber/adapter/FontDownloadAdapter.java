/*
 * Lists downloadable fonts, each row with a thumbnail, a progress bar and a status label. A row
 * reads as downloaded when a file named after the last path segment of the item's img value exists
 * in the font directory. Tapping the bar asks the shared WebFileManager to download the font. Its
 * listener callbacks update the row's bar and label only while the bar's tag still refers to that
 * item. Items come from setmMaterialList or notifyDataSet.
 */
package com.alrenix.userpublicnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baijiahulian.common.crop.uikit.GFImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.MaterialComponmentBean;
import com.alrenix.userpublicnumber.bean.MaterialInfoBean;
import com.alrenix.userpublicnumber.impl.IMaterialListener;
import com.alrenix.userpublicnumber.utils.FileUtils;
import com.alrenix.userpublicnumber.webmamager.WebFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontDownloadAdapter extends BaseAdapter {

    private Context mContext;
    private List<MaterialInfoBean> mMaterialList;
    private LayoutInflater mInflater;
    /**
     * Display options for the thumbnails, passed in by the caller.
     */
    private DisplayImageOptions mOptions;

    public List<MaterialInfoBean> getmMaterialList() {
        return mMaterialList;
    }

    public void setmMaterialList(List<MaterialInfoBean> mMaterialList) {
        this.mMaterialList = mMaterialList;
    }

    /**
     * The list starts null, so getCount returns 0 until items are supplied.
     */
    public FontDownloadAdapter(Context context, List<MaterialInfoBean> beanList, DisplayImageOptions options) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mOptions = options;
    }

    @Override
    public int getCount() {
        return mMaterialList == null ? 0 : mMaterialList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 通知适配器刷新
     *
     * @param materialList
     */
    public void notifyDataSet(List<MaterialInfoBean> materialList, boolean isNotify) {
        // Appends to the existing list rather than replacing it, so two calls with 5 items each
        // give 10 rows. Passing isNotify as false lets a caller add several batches and redraw
        // once.
        if (mMaterialList == null) {
            mMaterialList = new ArrayList<MaterialInfoBean>();
        }
        mMaterialList.addAll(materialList);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with the parent and false applies the parent's layout params without
            // attaching the row to the parent.
            convertView = mInflater.inflate(R.layout.item_font_download, parent, false);
            viewHolder.mIvFont = (GFImageView) convertView.findViewById(R.id.iv_font);
            viewHolder.mPbProgress = (ProgressBar) convertView.findViewById(R.id.pb_download);
            viewHolder.mTvPbDetail = (TextView) convertView.findViewById(R.id.tv_download);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MaterialInfoBean materialInfo = mMaterialList.get(position);
        final ProgressBar mPbProgress = viewHolder.mPbProgress;
        final TextView mTvPbDetail = viewHolder.mTvPbDetail;
        // Tagging the bar with the bound item lets the download callbacks tell by reference
        // whether this row was recycled for another item.
        mPbProgress.setTag(materialInfo);
        String name = materialInfo.getImg();
        // Keeps only the text after the last "/", so "a/b/font.ttf" gives "font.ttf". With no "/",
        // lastIndexOf returns -1 and the whole string is kept.
        int indexStart = name.lastIndexOf("/");
        name = name.substring(indexStart + 1, name.length());

        File fontDir = FileUtils.getFontDir(mContext);
        File file = new File(fontDir.getAbsolutePath()
                + File.separator + name);


        // A file already on disk shows a full 100/100 bar and the delete label. Otherwise the bar
        // is set to 0/0 and the label reads download.
        if (file.exists()) {
            mPbProgress.setMax(100);
            mPbProgress.setProgress(100);
            mTvPbDetail.setText(mContext.getString(R.string.delete));
        } else {
            mPbProgress.setMax(0);
            mPbProgress.setProgress(0);
            mTvPbDetail.setText(mContext.getString(R.string.download));
        }
        // The thumbnail path is appended to the media host and loaded with the caller's options.
        ImageLoader.getInstance().displayImage("http://media.example/" + materialInfo.getThumb(),
                viewHolder.mIvFont, mOptions, null, null);

        // Every tap starts downloadFont whatever the label shows, and the state changes come back
        // through the listener below.
        viewHolder.mPbProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callbacks write to the views captured at bind time, and only while the row
                // still holds this item.
                WebFileManager.getInstance(mContext).downloadFont(materialInfo, new IMaterialListener() {
                    @Override
                    public void downloadComplete(MaterialInfoBean materialinfobean) {
                        if (mPbProgress.getTag() != materialInfo) {
                            return;
                        }
                        mTvPbDetail.setText(mContext.getString(R.string.delete));
                    }

                    @Override
                    public void downloadFail(MaterialInfoBean materialinfobean) {
                        if (mPbProgress.getTag() != materialInfo) {
                            return;
                        }
                        mTvPbDetail.setText(mContext.getString(R.string.download_fail));
                    }

                    @Override
                    public void downloadMaterial(MaterialInfoBean materialinfobean) {
                        if (mPbProgress.getTag() != materialInfo) {
                            return;
                        }
                        mTvPbDetail.setText(mContext.getString(R.string.delete));
                    }

                    @Override
                    public void downloadProgress(MaterialInfoBean materialinfobean) {
                        if (mPbProgress.getTag() != materialInfo) {
                            return;
                        }
                        // The bar uses the bean's raw sizes, so a total of 2000 with 500 done
                        // shows a quarter-full bar.
                        mPbProgress.setMax(materialinfobean.getTotalSize());
                        mPbProgress.setProgress(materialinfobean.getProgressSize());
                        mTvPbDetail.setText(mContext.getString(R.string.download_zhong));
                    }

                    @Override
                    public void downloadStart(MaterialInfoBean materialinfobean) {
                        if (mPbProgress.getTag() != materialInfo) {
                            return;
                        }
                        mTvPbDetail.setText(mContext.getString(R.string.download_zhong));
                    }

                    @Override
                    public void getMaterialByLocal(MaterialComponmentBean data) {

                    }
                });
            }
        });


        return convertView;
    }

    class ViewHolder {
        GFImageView mIvFont;
        ProgressBar mPbProgress;
        TextView mTvPbDetail;
    }
}
