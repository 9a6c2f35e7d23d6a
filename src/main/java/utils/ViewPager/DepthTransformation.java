/*
 * Gives ViewPager pages a depth effect. A page on the left or centre, at position -1 to 0, is
 * shown normally. A page on the right, at 0 to 1, fades and shrinks while its slide offset is
 * cancelled, so it looks to sink behind the page in front. Pages beyond one width either way are
 * left untouched.
 */
package utils.ViewPager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthTransformation implements ViewPager.PageTransformer {
    /**
     * Smallest scale, reached when a page sits one full width to the right (position 1).
     */
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        // Used below to cancel the pager's horizontal slide, so a page on the right stays in place
        // instead of moving.
        int pageWidth = page.getWidth();
        if (position < -1) { // [-Infinity,-1)
            // 这个页面不可见
        } else if (position <= 0) { // [-1,0]
            //使用默认滑动
            page.setAlpha(1);
            // These values must be reset because view properties persist. A page dragged back from
            // the right would otherwise keep its fade, shrink and offset.
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else if (position <= 1) { // (0,1]
            //淡出页面
            page.setAlpha(1 - position);
            //完成移动
            page.setTranslationX(-position * pageWidth);
            // Shrinks from 1 to 0.75 as position goes from 0 to 1; position=0.5 gives 0.875.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);

        } else { // (1, +Infinity]
            // 这个页面不可见
        }
    }

}
