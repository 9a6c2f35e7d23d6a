package app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.StandInBackend;

import com.example.administrator.twocodedemo.Constants;
import com.example.administrator.twocodedemo.LoginActivity;
import com.example.administrator.twocodedemo.R;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import formal.twocodedemo.FormalMainActivity;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in backend on 127.0.0.1 for each test and points the app at it, as a person
 * would by setting Constants.loginbaseUrl.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected HttpServer server;

    @Before
    public void startBackend() throws Exception {
        server = StandInBackend.start(0);
        Constants.loginbaseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopBackend() throws Exception {
        server.stop(0);
        // Screens left running by one test must not receive the next test's events.
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The host's part: the task whose top activity ValidatyLoginActivity reads. */
    protected static void topActivity(Class<? extends Activity> activity) {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context, activity);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** Runs the main looper until the condition holds: replies arrive on OkHttp's threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The next activity that the given one started, waiting for it. */
    protected static Intent nextStarted(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The main screen that a login as name opens, its own permission requests answered. */
    protected static FormalMainActivity mainScreen(String name, String password) throws Exception {
        FormalMainActivity main = Robolectric.buildActivity(FormalMainActivity.class, login(name, password)).setup().get();
        // The screen asks for permissions first; those requests are the platform's.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        while (shadowOf(main).getNextStartedActivityForResult() != null) { }
        return main;
    }

    /** The view of the dialog shown under tag, once it is up. */
    protected static View dialog(final FragmentActivity activity, final String tag) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
                return fragment != null && fragment.getView() != null;
            }
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Logs in on the login screen as a person would, and returns the screen it opens next. */
    protected static Intent login(String name, String password) throws Exception {
        topActivity(LoginActivity.class);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The screen asks for storage first; that request is the platform's.
        shadowOf(activity).getNextStartedActivity();
        ((EditText) activity.findViewById(R.id.username)).setText(name);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return nextStarted(activity);
    }
}
