package com.example.administrator.twocodedemo;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class ImageViewerActivity$ImagePagerAdapter extends PagerAdapter {

    ImageViewerActivity$ImagePagerAdapter(ImageViewerActivity activity) {
        this.activity = activity;
    }

    final ImageViewerActivity activity;
    // 数据填充
        @Override
        public int getCount() {
            // The count comes from the activity's list on every call, so changes to that list need
            // notifyDataSetChanged.
            return activity.imageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the ImageView itself, so the view serves as its own page
            // key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removal looks up the list by position, so the list must not change while its pages
            // are attached.
            container.removeView(activity.imageViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView pageIv = activity.imageViewList.get(position);
            container.addView(pageIv);
            return pageIv;
        }
    }
