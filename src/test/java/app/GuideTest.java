/*
 * Checks how ExampleGuideActivity routes on start, from two values kept in SharedPreferences: the
 * version last seen and the saved login. With no version stored it shows the four-page guide,
 * stores "1.0", and its last page's entry button opens LoginActivity. With the same version stored
 * it goes to LoginActivity when no account is saved, or else opens the main screen and logs in
 * again behind it. seen must write the preferences before the activity is built, because the
 * activity reads them during setup.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.example.administrator.twocodedemo.LoginActivity;
import com.example.administrator.twocodedemo.Main2Activity;
import com.example.administrator.twocodedemo.R;

import formal.twocodedemo.ExampleGuideActivity;
import formal.twocodedemo.FormalMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GuideTest extends AppTest {
    private static void seen(String versionName, String user, String pwd) {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the values are in place before the activity is built.
        context.getSharedPreferences("version", Context.MODE_PRIVATE).edit().putString("versionName", versionName).commit();
        context.getSharedPreferences("ftpFileUrl", Context.MODE_PRIVATE).edit()
                .putString("loginUserName", user).putString("loginUserPwd", pwd).commit();
    }

    private static String started(ExampleGuideActivity guide) throws Exception {
        // The class name of the next started activity's component. It fails if nothing was
        // started.
        return nextStarted(guide).getComponent().getClassName();
    }

    @Test
    public void newVersionShowsTheGuideWhoseLastPageEntersTheApp() throws Exception {
        ExampleGuideActivity guide = Robolectric.buildActivity(ExampleGuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_container);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) guide.findViewById(R.id.guide_dots)).getChildCount());
        // Nothing starts until the entry button is tapped.
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertEquals("1.0", guide.getSharedPreferences("version", Context.MODE_PRIVATE).getString("versionName", ""));
        pager.setCurrentItem(3);
        // Idling the main looper settles the page change, so the last page's entry button is shown
        // before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.entry).performClick();
        assertEquals(LoginActivity.class.getName(), started(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void sameVersionWithoutAccountGoesToLogin() throws Exception {
        seen("1.0", "", "");
        ExampleGuideActivity guide = Robolectric.buildActivity(ExampleGuideActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), started(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void sameVersionWithAccountOpensMainAndLogsInBehind() throws Exception {
        seen("1.0", "zhangsan", "123456");
        topActivity(ExampleGuideActivity.class);
        ExampleGuideActivity guide = Robolectric.buildActivity(ExampleGuideActivity.class).setup().get();
        // The main screen at once, then the saved account logs in again behind it: zhangsan is
        // not grey, so the formal main follows (the shadow hands back the latest start first).
        waitFor(() -> FormalMainActivity.class.getName().equals(
                shadowOf(guide).peekNextStartedActivity().getComponent().getClassName()));
        // Drops the formal main's Intent, so started() reads the Main2Activity start that came
        // before it.
        shadowOf(guide).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), started(guide));
        assertTrue(guide.isFinishing());
    }
}
