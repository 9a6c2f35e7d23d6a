/*
 * Gives each subclassed activity a fixed creation sequence. onCreate packs the activity, its saved
 * state and a join point into a closure and passes it to ScreenAspect's around advice. When the
 * closure runs, onCreateAroundBody calls onBefore, the framework onCreate, initialize, initView,
 * initData and onAfter in that order. Subclasses must supply initialize and initView and may
 * override the other hooks, and onPressBack lets them claim the back key.
 */
package formal.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import cn.leo.magic.screen.ScreenAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseActivity extends FragmentActivity {
    // Join point for onCreate, which runs through ScreenAspect's around advice
    private static JoinPoint.StaticPart onCreateStaticPart = null;

    static {
        initStaticParts();
    }

    /**
     * Builds the onCreate execution signature once, when the class loads, so every onCreate call
     * reuses the same static part.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("BaseActivity.java", BaseActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "formal.base.BaseActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 14);
    }

    /**
     * onBefore is the only hook that runs before super.onCreate; the later hooks see an activity
     * the framework has already created.
     */
    static final void onCreateAroundBody(BaseActivity activity, Bundle savedInstanceState, JoinPoint point) {
        activity.onBefore();
        activity.superOnCreate(savedInstanceState);
        activity.initialize();
        activity.initView();
        activity.initData();
        activity.onAfter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // onCreateStaticPart is set in the static block, so it is already filled in when any
            // instance is created.
            JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            Object[] args = {this, savedInstanceState, point};
            aspect.around(new OnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // onCreate cannot declare Throwable, so whatever the advice throws leaves unwrapped.
            throw rethrow(throwable);
        }
    }

    protected void onBefore() {
    }

    protected void initData() {
    }

    protected void onAfter() {
    }

    protected abstract void initialize();

    protected abstract void initView();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when onPressBack returns true; any other key, or a false
        // result, falls through to normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && onPressBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected boolean onPressBack() {
        return false;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static class OnCreateClosure extends AroundClosure {
        OnCreateClosure(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            // The indexes match the order of args built in onCreate: activity, saved state, join
            // point.
            BaseActivity.onCreateAroundBody((BaseActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
