/*
 * Gives every subclass activity a fixed startup sequence and a back-key hook. onCreate packs the
 * activity, the saved state and a join point describing onCreate into an OnCreateClosure, and
 * hands that closure to ScreenAspect's around advice. When the advice runs the closure,
 * onCreateAroundBody calls onBefore, the framework onCreate, initialize, initView, initData and
 * onAfter in that order. Subclasses must supply initialize and initView; the other hooks do
 * nothing by default.
 */
package base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import cn.leo.magic.screen.ScreenAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Built once in the static block and reused for every onCreate call on every instance.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;

    static {
        initStaticParts();
    }

    // Describes the onCreate execution join point handed to ScreenAspect.
    private static void initStaticParts() {
        Factory factory = new Factory("BaseActivity.java", BaseActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "base.BaseActivity", "android.os.Bundle", "savedInstanceState",
                "", "void"), 14);
    }

    // Body of onCreate, run by ScreenAspect through OnCreateClosure.
    static final void onCreateAroundBody(BaseActivity activity, Bundle savedInstanceState, JoinPoint point) {
        // onBefore runs before the framework onCreate, so anything done there can't rely on that
        // setup having happened yet.
        activity.onBefore();
        // The framework onCreate is reached through superOnCreate because this static method can't
        // use super on its activity argument.
        activity.superOnCreate(savedInstanceState);
        activity.initialize();
        activity.initView();
        activity.initData();
        activity.onAfter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            Object[] state = {this, savedInstanceState, point};
            // Whether and when the startup sequence runs is up to ScreenAspect's around advice;
            // the closure runs it only when the advice invokes it.
            aspect.around(new OnCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // The advice is declared to throw Throwable; rethrow passes that same exception on
            // unchanged rather than wrapping it.
            throw rethrow(thrown);
        }
    }

    protected abstract void initView();

    protected abstract void initialize();

    protected void onBefore() {
    }

    protected void initData() {
    }

    protected void onAfter() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is swallowed only when onPressBack returns true; any other key, or a
            // false result, goes on to the framework handling.
            if (onPressBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returning false leaves the back key to the framework; override and return true to consume
     * it.
     */
    protected boolean onPressBack() {
        return false;
    }

    // Rethrows any throwable unchecked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable escape without a throws clause; the
        // RuntimeException return type only lets callers write throw rethrow(x).
        throw (T) thrown;
    }

    /**
     * Private wrapper so the static startup body can reach this instance's framework onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
