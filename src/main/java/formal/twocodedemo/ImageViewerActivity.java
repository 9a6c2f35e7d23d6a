/*
 * Shows a centred ViewPager of image views narrowed to three fifths of the screen width, with a
 * negative page margin so neighbouring pages overlap and show at the sides. Touches anywhere on
 * the root layout are forwarded to the pager, so swipes outside its narrowed bounds still scroll
 * it. MyTransformation is applied to each page while scrolling, and the adapter serves the
 * ImageView objects in imageViewList directly as page views.
 */
package formal.twocodedemo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.administrator.twocodedemo.R;

import java.util.ArrayList;
import java.util.List;

import utils.ViewPager.MyTransformation;

public class ImageViewerActivity extends Activity {
    List<ImageView> imageViewList ;
    private int pagerWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        final ViewPager viewPager = (ViewPager)findViewById(R.id.viewPager);
        imageViewList=new ArrayList<>();
        // Only one empty ImageView is added, so the pager has a single page.
        imageViewList.add(new ImageView(this));

        viewPager.setOffscreenPageLimit(3);
        // For example, a 1080-pixel-wide screen gives 1080 × 3 / 5 = 648 pixels.
        pagerWidth = (int)(getResources().getDisplayMetrics().widthPixels * 3.0f/5.0f);

        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        // The view may have no layout params yet, so new ones are created; otherwise only the
        // width of the existing ones is changed.
        if(lp == null) {
            lp = new ViewGroup.LayoutParams(pagerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp.width = pagerWidth;
        }
        viewPager.setLayoutParams(lp);
        viewPager.setPageMargin(-50);
        findViewById(R.id.activity_main).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
        viewPager.setPageTransformer(true, new MyTransformation());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison matches each key to its view.
                return view==o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same list view that instantiateItem added, so it can be added again
                // when the page comes back.
                container.removeView(imageViewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView =imageViewList.get(position);
                container.addView(imageView);return imageView;
            }
        });


    }


}
