/*
 * Stand-in for the BJ photo picker's PhotoPreviewActivity: a full-screen viewer that pages
 * through the photos it is given, starting at the given position, with "n/total" above them.
 * The screen is built in code. Photos load through Universal Image Loader when the app has
 * initialised it (so http://, file://, content:// and drawable:// paths all work); otherwise only
 * local files are shown. The launch methods' further numbers (flag, mode, option) select options
 * of the original library that this viewer does not have; they are not passed on.
 */
package com.baijiahulian.common.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.common.crop.model.PhotoInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewActivity extends Activity {

    private static final String EXTRA_PHOTO_LIST = "photo_list";
    private static final String EXTRA_POSITION = "position";

    private ArrayList<PhotoInfo> mPhotoList;
    private ViewPager mViewPager;
    private TextView mTvIndex;

    public static void launch(Context context, List<PhotoInfo> photoList, int position, int flag,
            int mode) {
        launch(context, photoList, position, flag, mode, 0);
    }

    public static void launch(Context context, List<PhotoInfo> photoList, int position, int flag,
            int mode, int option) {
        Intent intent = buildIntent(context, photoList, position);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** As launch, in a new task, for callers that hold no Activity. */
    public static void launchNewTask(Context context, List<PhotoInfo> photoList, int position,
            int flag, int mode) {
        Intent intent = buildIntent(context, photoList, position);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static Intent buildIntent(Context context, List<PhotoInfo> photoList, int position) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra(EXTRA_PHOTO_LIST, new ArrayList<PhotoInfo>(photoList));
        intent.putExtra(EXTRA_POSITION, position);
        return intent;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhotoList = (ArrayList<PhotoInfo>) getIntent().getSerializableExtra(EXTRA_PHOTO_LIST);
        if (mPhotoList == null || mPhotoList.isEmpty()) {
            finish();
            return;
        }
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        if (position < 0 || position >= mPhotoList.size()) {
            position = 0;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        mViewPager = new ViewPager(this);
        mViewPager.setId(View.generateViewId());
        root.addView(mViewPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mTvIndex = new TextView(this);
        mTvIndex.setTextColor(Color.WHITE);
        mTvIndex.setTextSize(16);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mTvIndex.setPadding(padding, padding, padding, padding);
        root.addView(mTvIndex, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        setContentView(root);

        mViewPager.setAdapter(new PhotoPagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        mViewPager.setCurrentItem(position, false);
        showIndex(position);
    }

    private void showIndex(int position) {
        mTvIndex.setText((position + 1) + "/" + mPhotoList.size());
    }

    private void showPhoto(ImageView imageView, String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        boolean plainPath = path.startsWith("/");
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(plainPath ? "file://" + path : path, imageView);
        } else if (plainPath) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        } else if (path.startsWith("file://")) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(path.substring("file://".length())));
        }
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPhotoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(PhotoPreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            showPhoto(imageView, mPhotoList.get(position).getPhotoPath());
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
