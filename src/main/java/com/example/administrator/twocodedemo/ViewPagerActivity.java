/*
 * Full-screen image gallery: it reads a list of image URLs and a start index from the Intent and
 * shows one zoomable PhotoView per URL in a HackyViewPager. onCreate goes through ScreenAspect's
 * around advice, and OnCreateClosure calls onCreateAroundBody, which builds the UI.
 * SamplePagerAdapter loads each page with Picasso and finishes the activity when a photo is
 * tapped.
 */
package com.example.administrator.twocodedemo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.leo.magic.screen.ScreenAspect;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewPagerActivity extends Activity {
    private static JoinPoint.StaticPart onCreateStaticPart = null;
    /**
     * Image URLs taken from the "mList" Intent extra.
     */
    private List<String> mList;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("ViewPagerActivity.java", ViewPagerActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.example.administrator.twocodedemo.ViewPagerActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 40);
    }

    /**
     * 设置大图片预览切换
     */
    static final void onCreateAroundBody(ViewPagerActivity activity, Bundle savedInstanceState, JoinPoint point) {
        activity.superOnCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is why the window flags are
        // set first.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去除状态栏
        activity.setContentView(R.layout.activity_view_pager);
        HackyViewPager mViewPager = (HackyViewPager) activity.findViewById(R.id.view_pager);
        activity.mList = new ArrayList<>();
        // The extra replaces the empty list just created, so the adapter uses the Intent's list.
        activity.mList = activity.getIntent().getStringArrayListExtra("mList");
        mViewPager.setAdapter(new SamplePagerAdapter(activity.mList, activity));
        // "currentItem" arrives as a String: "3" opens the fourth image, and a missing or
        // non-numeric value makes parseInt throw.
        mViewPager.setCurrentItem(Integer.parseInt(activity.getIntent().getStringExtra("currentItem")));

    }

    // onCreate的实际内容由ScreenAspect环绕执行
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            // Order must match the casts in OnCreateClosure.run.
            Object[] args = {this, savedInstanceState, point};
            aspect.around(new OnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // 不声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * One page per URL; pages are built when the pager needs them and removed when it drops them.
     */
    static class SamplePagerAdapter extends PagerAdapter {
        private List<String> mList;  //图片的url
        private Context mContext;

        SamplePagerAdapter(List<String> pList, Context pContext) {
            mList = pList;
            mContext = pContext;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // A new PhotoView per page; Picasso fills it asynchronously.
            PhotoView photoView = new PhotoView(container.getContext());
            Picasso.with(mContext)
                    .load(mList.get(position))
                    .into(photoView);
            // Tapping the photo closes the gallery, which needs mContext to be an Activity for the
            // cast.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    ((Activity) mContext).finish();
                }
            });
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);
            // The view itself is the page key, matched by identity in isViewFromObject.
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {

            return view == o;
        }

    }

    /**
     * Gives the static onCreateAroundBody access to Activity.onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 供ScreenAspect环绕通知执行原onCreate内容
    private static class OnCreateClosure extends AroundClosure {
        OnCreateClosure(Object[] args) {
            super(args);
        }
        @Override
        public Object run(Object[] objects) {
            // Uses the array saved at construction, not the argument, to call onCreateAroundBody.
            Object[] state = this.state;
            ViewPagerActivity.onCreateAroundBody((ViewPagerActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
