/*
 * Shows a ViewPager narrowed to three fifths of the screen width, with a negative page margin so
 * neighbouring pages overlap and a custom page transformer. onCreate does not run its body
 * directly: it wraps the activity, bundle and join point in OnCreateClosure, and ScreenAspect's
 * around advice decides when its run calls onCreateAroundBody. That body fills imageViewList,
 * which ImagePagerAdapter reads on every call, and installs TouchListener on the root view so
 * touches anywhere on it are passed to the pager.
 */
package com.example.administrator.twocodedemo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.leo.magic.screen.ScreenAspect;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import utils.ViewPager.MyTransformation;

public class ImageViewerActivity extends Activity {
    private static JoinPoint.StaticPart onCreateStaticPart = null;

    /**
     * Backing list for ImagePagerAdapter; it must be set before the adapter is attached, since
     * getCount reads it directly.
     */
    List<ImageView> imageViewList;
    private int pagerWidth;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("ImageViewerActivity.java", ImageViewerActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.example.administrator.twocodedemo.ImageViewerActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 25);
    }

    // Body of onCreate, run by ScreenAspect through OnCreateClosure.
    static final void onCreateAroundBody(ImageViewerActivity activity, Bundle savedInstanceState, JoinPoint point) {
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_image_viewer);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // The adapter reads the list directly, so the pager has one page for the image view below.
        activity.imageViewList = new ArrayList<>();
        ImageView imageView = new ImageView(activity);
        activity.imageViewList.add(imageView);
        // Keeps up to three pages on each side of the current one attached instead of destroyed.
        pager.setOffscreenPageLimit(3);

        // For example, a 1080-pixel-wide screen gives 648.0, which the next line truncates to 648.
        float scale = activity.getResources().getDisplayMetrics().widthPixels*3f / 5;//ViewPager 宽度为屏幕宽度的 3/5
        activity.pagerWidth = (int) scale;

        ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
        // A pager with no layout params yet gets new ones of that width and full parent height;
        // otherwise only the width changes, keeping the height set in the layout.
        if(layoutParams == null){
            layoutParams = new ViewGroup.LayoutParams(activity.pagerWidth,ViewGroup.LayoutParams.MATCH_PARENT);

        }else {
            layoutParams.width = activity.pagerWidth;
        }
        pager.setLayoutParams(layoutParams);
        pager.setPageMargin(-50);//拉近两个item，这样两边的卡片就会显示出来

        //这里监听 activity 的 touch 事件，并转发给 ViewPager
        View mainContentView = activity.findViewById(R.id.activity_main);
        // Needed because the pager covers only three fifths of the width, so swipes beside it
        // would otherwise never reach it.
        mainContentView.setOnTouchListener(new TouchListener(activity, pager));
        // The true flag makes the pager draw its pages in reverse order.
        pager.setPageTransformer(true,new MyTransformation());
        pager.setAdapter(new ImagePagerAdapter(activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            Object[] args = {this, savedInstanceState, point};
            aspect.around(new OnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs the body of ImageViewerActivity.onCreate when the aspect proceeds.
     */
    private static class OnCreateClosure extends AroundClosure {
        OnCreateClosure(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            ImageViewerActivity.onCreateAroundBody((ImageViewerActivity) state[0], (Bundle) state[1],
                    (JoinPoint) state[2]);
            return null;
        }
    }

    /**
     * Pages are the image views themselves: instantiateItem adds the list entry at a position to
     * the container and returns it as the page key, so isViewFromObject compares by identity and
     * destroyItem removes the same view by position.
     */
    static class ImagePagerAdapter extends PagerAdapter {

        ImagePagerAdapter(ImageViewerActivity activity) {
            this.activity = activity;
        }

        final ImageViewerActivity activity;
        // 数据填充
        @Override
        public int getCount() {
            return activity.imageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(activity.imageViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView pageIv = activity.imageViewList.get(position);
            container.addView(pageIv);
            return pageIv;
        }
    }

    static class TouchListener implements View.OnTouchListener {

        TouchListener(ImageViewerActivity activity, ViewPager pager) {
            this.activity = activity;
            this.pager = pager;
        }

        final ImageViewerActivity activity;
        final ViewPager pager;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns the pager's own result, so the root view consumes a touch only when the
            // pager handles it.
            return pager.dispatchTouchEvent(event);
        }

    }
}
