/*
 * Checks that both BaseActivity classes call their five setup hooks in order when an activity is
 * created, and send the back key through onPressBack, finishing only when that hook returns false.
 * Each screen subclass records its hook calls in the shared static list, and the static flag sets
 * what onPressBack returns, so check resets both around each step.
 */
package app;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BaseScreenTest extends AppTest {
    /**
     * These are static because Robolectric creates the activities, and the activities can reach
     * test state only through static fields.
     */
    static List<String> calls = new ArrayList<>();
    static boolean consumeBack;

    public static class Screen extends base.BaseActivity {
        @Override protected void onBefore() { calls.add("onBefore"); }
        @Override protected void initialize() { calls.add("initialize"); }
        @Override protected void initView() { calls.add("initView"); }
        @Override protected void initData() { calls.add("initData"); }
        @Override protected void onAfter() { calls.add("onAfter"); }
        @Override protected boolean onPressBack() { calls.add("back"); return consumeBack; }
    }

    public static class FormalScreen extends formal.base.BaseActivity {
        @Override protected void onBefore() { calls.add("onBefore"); }
        @Override protected void initialize() { calls.add("initialize"); }
        @Override protected void initView() { calls.add("initView"); }
        @Override protected void initData() { calls.add("initData"); }
        @Override protected void onAfter() { calls.add("onAfter"); }
        @Override protected boolean onPressBack() { calls.add("back"); return consumeBack; }
    }

    /** Creates the screen, then presses back twice: first consumed by onPressBack, then not. */
    private static void check(Class<? extends android.app.Activity> screen) {
        calls.clear();
        // setup() drives the activity through create, start and resume, so every hook has run by
        // the time it returns.
        android.app.Activity activity = Robolectric.buildActivity(screen).setup().get();
        assertEquals("[onBefore, initialize, initView, initData, onAfter]", calls.toString());
        calls.clear();
        consumeBack = true;
        back(activity);
        assertEquals("[back]", calls.toString());
        // A consumed back leaves the activity running.
        assertFalse(activity.isFinishing());
        consumeBack = false;
        back(activity);
        // When onPressBack returns false, the base class lets back proceed, and the activity
        // finishes.
        assertTrue(activity.isFinishing());
    }

    private static void back(android.app.Activity activity) {
        // Both down and up are sent because the platform acts on back when the up event follows a
        // tracked down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void baseScreenRunsItsHooksInOrderAndAsksBeforeGoingBack() {
        check(Screen.class);
    }

    @Test
    public void formalBaseScreenRunsItsHooksInOrderAndAsksBeforeGoingBack() {
        check(FormalScreen.class);
    }
}
