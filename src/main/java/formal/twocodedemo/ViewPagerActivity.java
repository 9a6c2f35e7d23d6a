/*
 * Shows a full-screen, swipeable gallery of zoomable images given as strings. The onCreate body,
 * run through ScreenAspect's around advice, hides the title and status bars, reads the string list
 * "mList" and the start index "currentItem" from the launching Intent, and attaches
 * SamplePagerAdapter. The adapter builds one PhotoView per page, loads it with Picasso, and
 * finishes the activity when the photo is tapped.
 */
package formal.twocodedemo;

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

import com.example.administrator.twocodedemo.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 通过ViewPager显示出图片,可缩放和网络图片
 */

public class ViewPagerActivity extends Activity {
    /**
     * Static join-point description of onCreate, set once when the class loads and reused by each
     * onCreate call.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;

    private List<String> mList;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("ViewPagerActivity.java", ViewPagerActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "formal.twocodedemo.ViewPagerActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 42);
    }

    /**
     * Window features must be requested before setContentView, which is why the title and
     * fullscreen settings come first.
     */
    static final void onCreateAroundBody(ViewPagerActivity activity, Bundle savedInstanceState, JoinPoint point) {
        activity.superOnCreate(savedInstanceState);
        //去掉标题栏
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏,去掉状态栏
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setContentView(R.layout.activity_view_pager);
        ViewPager mViewPager = (com.example.administrator.twocodedemo.HackyViewPager) activity.findViewById(R.id.view_pager);
        //图片集合
        activity.mList = new ArrayList<>();
        // The empty list just created is replaced by the Intent's "mList" extra, which the adapter
        // then uses.
        activity.mList = activity.getIntent().getStringArrayListExtra("mList");
        mViewPager.setAdapter(new SamplePagerAdapter(activity.mList, activity));
        // currentItem arrives as a decimal String, so "2" opens the third image; a missing or
        // non-numeric value makes parseInt throw NumberFormatException.
        mViewPager.setCurrentItem(Integer.parseInt(activity.getIntent().getStringExtra("currentItem")));
    }

    //onCreate经ScreenAspect切面环绕执行
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Packs activity, Bundle and JoinPoint into an OnCreateClosure for ScreenAspect.around,
        // which reaches onCreateAroundBody through the closure.
        try {
            JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            Object[] args = {this, savedInstanceState, point};
            aspect.around(new OnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Always throws; the generic cast lets checked throwables leave onCreate unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    //滑动图片
    static class SamplePagerAdapter extends PagerAdapter {
        private List<String> mList;
        private Context mContent;

        SamplePagerAdapter(List<String> mList, Context pContext) {
            this.mList = mList;
            this.mContent = pContext;
        }

        @Override
        public int getCount() {
            // One page per string in mList.
            return mList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each position gets a fresh PhotoView; destroyItem removes it from the container when
            // the pager drops the page.
            PhotoView photoView = new PhotoView(container.getContext());
            //图片
            Picasso.with(mContent).load(mList.get(position)).into(photoView);
            // Tapping the photo closes the gallery; mContent is the activity passed in
            // onCreateAroundBody, so the cast to Activity holds.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    ((Activity) mContent).finish();
                }
            });
            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so a reference comparison
            // is enough.
            return view == object;
        }

    }

    /**
     * Gives the static onCreateAroundBody access to Activity.onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Holds the activity, Bundle and JoinPoint and replays onCreateAroundBody with them when run
     * is called.
     */
    private static class OnCreateClosure extends AroundClosure {
        OnCreateClosure(Object[] args) {
            super(args);
        }

        public Object run(Object[] args) {
            Object[] state = this.state;
            ViewPagerActivity.onCreateAroundBody((ViewPagerActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
