/*
 * Builds a guide screen during onCreate. The subclass supplies the pages, and each one becomes a
 * fragment: the page's own custom fragment, or a GuidePageFragment showing its background. A
 * ViewPager is created in code with the subclass's id, placed in guide_root and fed through
 * TabPageAdapter. When drawDot is true, the two dot bitmaps are fetched once, one ImageView is
 * added per page, and a page-change listener keeps the selected dot in step with the pager.
 */
package com.example.administrator.twocodedemo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import adapter.TabPageAdapter;

import formal.twocodedemo.SinglePage;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页基类：buildGuideContent给出的每一页放在id为getPagerId()的ViewPager上，
 * 页面是背景图或自定义fragment；drawDot()为true时底部画出页码圆点（dotDefault/dotSelected）。
 * 继承ValidatyLoginActivity，子类可以用保存的帐号在后台登录。
 */
public abstract class AbsGuideActivity extends ValidatyLoginActivity {
    private ViewPager guidePager;
    private LinearLayout dotLayout;
    private List<ImageView> dots = new ArrayList<>();
    private Bitmap dotDefault;
    private Bitmap dotSelected;

    //引导页内容
    public abstract List<SinglePage> buildGuideContent();

    //是否画页码圆点
    public abstract boolean drawDot();

    //未选中的圆点
    public abstract Bitmap dotDefault();

    //选中的圆点
    public abstract Bitmap dotSelected();

    //ViewPager的id
    public abstract int getPagerId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        List<SinglePage> pages = buildGuideContent();
        // 子类可能已经直接跳转到登录或主界面
        if (isFinishing() || pages == null) {
            return;
        }
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            SinglePage page = pages.get(i);
            // A page with both a custom fragment and a background shows only the fragment.
            if (page.mCustomFragment != null) {
                fragments.add(page.mCustomFragment);
            } else {
                GuidePageFragment fragment = new GuidePageFragment();
                fragment.background = page.mBackground;
                fragments.add(fragment);
            }
        }
        FrameLayout root = (FrameLayout) findViewById(R.id.guide_root);
        guidePager = new ViewPager(this);
        // FragmentPagerAdapter names its fragments after the container's id, so the pager is given
        // one before its adapter is set.
        guidePager.setId(getPagerId());
        // Index 0 draws the pager first, beneath the other children of guide_root, so the dot row
        // stays visible on top.
        root.addView(guidePager, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        guidePager.setAdapter(new TabPageAdapter(getSupportFragmentManager(), fragments));
        // The limit equals the page count, so with 4 pages all 4 fragments stay alive while
        // swiping.
        guidePager.setOffscreenPageLimit(fragments.size());
        dotLayout = (LinearLayout) findViewById(R.id.guide_dots);
        if (drawDot()) {
            initDots(fragments.size());
            guidePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    selectDot(position);
                }
            });
        } else {
            dotLayout.setVisibility(View.GONE);
        }
    }

    //页码圆点
    private void initDots(int count) {
        dotDefault = dotDefault();
        dotSelected = dotSelected();
        // Turns 5dp into pixels, rounded: at density 1.5 this is (int)(7.5 + 0.5) = 8 px on each
        // side of a dot.
        int margin = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            dotLayout.addView(dot, params);
            dots.add(dot);
        }
        // The pager starts on page 0, and the page-change listener is added only after this call,
        // so the first dot is marked here.
        selectDot(0);
    }

    private void selectDot(int position) {
        // Only the dot whose index equals position gets the selected bitmap; all the others are
        // reset to the default one.
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageBitmap(i == position ? dotSelected : dotDefault);
        }
    }

    /**
     * 只显示背景图的引导页
     */
    public static class GuidePageFragment extends Fragment {
        private Drawable background;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView image = new ImageView(getActivity());
            // FIT_XY stretches the image to fill the page and does not keep its aspect ratio.
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // With no background the ImageView is returned empty.
            if (background != null) {
                image.setImageDrawable(background);
            }
            return image;
        }
    }
}
