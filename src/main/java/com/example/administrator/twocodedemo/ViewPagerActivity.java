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
import org.aspectj.runtime.reflect.Factory;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewPagerActivity extends Activity {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private List<String> mList;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ViewPagerActivity.java", ViewPagerActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.example.administrator.twocodedemo.ViewPagerActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 40);
    }

    /**
     * 设置大图片预览切换
     */
    static final void onCreate_aroundBody0(ViewPagerActivity ajc$this, Bundle savedInstanceState, JoinPoint point) {
        ajc$this.super$onCreate(savedInstanceState);
        ajc$this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        ajc$this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去除状态栏
        ajc$this.setContentView(R.layout.activity_view_pager);
        HackyViewPager mViewPager = (HackyViewPager) ajc$this.findViewById(R.id.view_pager);
        ajc$this.mList = new ArrayList<>();
        ajc$this.mList = ajc$this.getIntent().getStringArrayListExtra("mList");
        mViewPager.setAdapter(new SamplePagerAdapter(ajc$this.mList, ajc$this));
        mViewPager.setCurrentItem(Integer.parseInt(ajc$this.getIntent().getStringExtra("currentItem")));

    }

    // onCreate的实际内容由ScreenAspect环绕执行
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            Object[] os = {this, savedInstanceState, point};
            aspect.around(new ViewPagerActivity$AjcClosure1(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // 不声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static class SamplePagerAdapter extends PagerAdapter {
        private List<String> mList;  //图片的url
        private Context mContent;

        SamplePagerAdapter(List<String> pList, Context pContext) {
            mList = pList;
            mContent = pContext;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            Picasso.with(mContent)
                    .load(mList.get(position))
                    .into(photoView);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    ((Activity) mContent).finish();
                }
            });
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {

            return view == o;
        }

    }

    private void super$onCreate(Bundle p0) {
        super.onCreate(p0);
    }
}
