package utils.ViewPager;

import android.graphics.Camera;
import android.support.v4.view.ViewPager;
import android.view.View;

public class MyTransformation implements ViewPager.PageTransformer {

    private Camera camera = new Camera();
    /**
     * 旋转的角度最大值
     */
    private static final float MAX_ROTATE = 30f;
    /**
     * 透明度最小值
     */
    private static final float MIN_ALPHA = 0.5f;
    /**
     * 缩放最小值
     */
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // Integer division runs first, so a width of 5 becomes 2.
        final float width = page.getWidth() / 2;
        final float height = page.getHeight() / 2;
        //允许页面滑动的较大比例
        final float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        //页面滑动的旋转角
        final float rotate = 20f * Math.abs(position);

        if (position < -1) { // [-Infinity,-1)
            // 这个页面不可见

        } else if (position < 0) { // [-1,0)
            // Scale floors at 0.85, so it varies only while |position| is under 0.15; position=0.1
            // gives 0.9.
            page.setScaleX(scale);
            page.setScaleY(scale);
            // Left pages get a positive angle and right pages a negative one; |position|=0.5 gives
            // 10 degrees.
            page.setRotationY(rotate);
        } else if (position >= 0 && position < 1) { // [0,1)
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setRotationY(-rotate);
        } else if (position >= 1) { // [1,+Infinity)
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setRotationY(-rotate);
        }
    }
}
