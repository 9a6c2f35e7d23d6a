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
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences("version", Context.MODE_PRIVATE).edit().putString("versionName", versionName).commit();
        c.getSharedPreferences("ftpFileUrl", Context.MODE_PRIVATE).edit()
                .putString("loginUserName", user).putString("loginUserPwd", pwd).commit();
    }

    private static String started(ExampleGuideActivity a) throws Exception {
        return nextStarted(a).getComponent().getClassName();
    }

    @Test
    public void newVersionShowsTheGuideWhoseLastPageEntersTheApp() throws Exception {
        ExampleGuideActivity a = Robolectric.buildActivity(ExampleGuideActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.guide_container);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) a.findViewById(R.id.guide_dots)).getChildCount());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("1.0", a.getSharedPreferences("version", Context.MODE_PRIVATE).getString("versionName", ""));
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.entry).performClick();
        assertEquals(LoginActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void sameVersionWithoutAccountGoesToLogin() throws Exception {
        seen("1.0", "", "");
        ExampleGuideActivity a = Robolectric.buildActivity(ExampleGuideActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void sameVersionWithAccountOpensMainAndLogsInBehind() throws Exception {
        seen("1.0", "zhangsan", "123456");
        topActivity(ExampleGuideActivity.class);
        ExampleGuideActivity a = Robolectric.buildActivity(ExampleGuideActivity.class).setup().get();
        // The main screen at once, then the saved account logs in again behind it: zhangsan is
        // not grey, so the formal main follows (the shadow hands back the latest start first).
        waitFor(() -> FormalMainActivity.class.getName().equals(
                shadowOf(a).peekNextStartedActivity().getComponent().getClassName()));
        shadowOf(a).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), started(a));
        assertTrue(a.isFinishing());
    }
}
