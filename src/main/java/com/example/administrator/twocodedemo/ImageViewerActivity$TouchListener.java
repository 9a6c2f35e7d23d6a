package com.example.administrator.twocodedemo;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

class ImageViewerActivity$TouchListener implements View.OnTouchListener {

    ImageViewerActivity$TouchListener(ImageViewerActivity activity, ViewPager pager) {
        this.activity = activity;
        this.pager = pager;
    }

    final ImageViewerActivity activity;
    final ViewPager pager;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
         // Returning the pager's result means the parent consumes the event only when the pager
         // handled it.
         return pager.dispatchTouchEvent(event);
    }

}
