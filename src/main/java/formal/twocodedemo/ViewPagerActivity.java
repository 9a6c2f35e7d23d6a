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
import org.aspectj.runtime.reflect.Factory;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 通过ViewPager显示出图片,可缩放和网络图片
 */

public class ViewPagerActivity extends Activity {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private List<String> mList;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ViewPagerActivity.java", ViewPagerActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "formal.twocodedemo.ViewPagerActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 42);
    }

    static final void onCreate_aroundBody0(ViewPagerActivity ajc$this, Bundle savedInstanceState, JoinPoint point) {
        ajc$this.super$onCreate(savedInstanceState);
        //去掉标题栏
        ajc$this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏,去掉状态栏
        ajc$this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ajc$this.setContentView(R.layout.activity_view_pager);
        ViewPager mViewPager = (com.example.administrator.twocodedemo.HackyViewPager) ajc$this.findViewById(R.id.view_pager);
        //图片集合
        ajc$this.mList = new ArrayList<>();
        ajc$this.mList = ajc$this.getIntent().getStringArrayListExtra("mList");
        mViewPager.setAdapter(new SamplePagerAdapter(ajc$this.mList, ajc$this));
        mViewPager.setCurrentItem(Integer.parseInt(ajc$this.getIntent().getStringExtra("currentItem")));
    }

    //onCreate经ScreenAspect切面环绕执行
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

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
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
            return mList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            //图片
            Picasso.with(mContent).load(mList.get(position)).into(photoView);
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
            return view == object;
        }

    }

    private void super$onCreate(Bundle p0) {
        super.onCreate(p0);
    }
}
