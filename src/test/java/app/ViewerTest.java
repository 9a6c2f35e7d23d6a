/*
 * Runs each check on both copies of the viewer screens, the com.example one and the formal one,
 * naming the failing class in the assertions. The photo pager gets three image URLs under
 * Constants.loginbaseUrl and currentItem "1". Once a page's picture has loaded, a tap on it closes
 * the screen. The card viewer's pager is three fifths of the screen width with a -50 page margin.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.example.administrator.twocodedemo.Constants;
import com.example.administrator.twocodedemo.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import uk.co.senab.photoview.PhotoView;

public class ViewerTest extends AppTest {
    private static void tap(PhotoView view) {
        // Down and up at the view's centre, 50 ms apart, make a single tap. Idling 500 ms then
        // lets any delayed single-tap handling run before the test checks isFinishing.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long downTime = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void photoPagerOpensAtTheGivenPageAndATapClosesIt() throws Exception {
        String images = Constants.loginbaseUrl + "/images/";
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(images + "emp_21.png", images + "emp_22.png", images + "emp_23.png"));
        for (Class<? extends Activity> screen : Arrays.<Class<? extends Activity>>asList(
                com.example.administrator.twocodedemo.ViewPagerActivity.class, formal.twocodedemo.ViewPagerActivity.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putStringArrayListExtra("mList", urls).putExtra("currentItem", "1");
            final Activity viewer = Robolectric.buildActivity(screen, intent).setup().get();
            final ViewPager pager = viewer.findViewById(R.id.view_pager);
            assertEquals(3, pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());
            // Pager child 0 is the view whose picture is awaited and then tapped.
            final PhotoView page = (PhotoView) pager.getChildAt(0);
            waitFor(() -> { // the picture from the backend (Picasso hands results over in timed batches)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return page.getDrawable() != null;
            });
            assertFalse(viewer.isFinishing());
            tap(page);
            assertTrue(screen.getName(), viewer.isFinishing());
        }
    }

    @Test
    public void cardViewerNarrowsThePagerToThreeFifths() throws Exception {
        for (Class<? extends Activity> screen : Arrays.<Class<? extends Activity>>asList(
                com.example.administrator.twocodedemo.ImageViewerActivity.class, formal.twocodedemo.ImageViewerActivity.class)) {
            Activity viewer = Robolectric.buildActivity(screen).setup().get();
            ViewPager pager = viewer.findViewById(R.id.viewPager);
            // The expected width is truncated to int; for a 480-pixel-wide display it is (int)
            // (480 * 3f / 5) = 288.
            assertEquals(screen.getName(), (int) (viewer.getResources().getDisplayMetrics().widthPixels * 3f / 5),
                    pager.getLayoutParams().width);
            assertEquals(-50, pager.getPageMargin());
            assertEquals(1, pager.getAdapter().getCount()); // the card's page
        }
    }
}
