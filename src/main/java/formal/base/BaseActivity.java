package formal.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import cn.leo.magic.screen.ScreenAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Base screen whose creation always runs the hooks in this order: onBefore, platform onCreate,
 * initialize, initView, initData, onAfter.
 */
public abstract class BaseActivity extends FragmentActivity {
    // Join point for onCreate, which runs through ScreenAspect's around advice
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("BaseActivity.java", BaseActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "formal.base.BaseActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 14);
    }

    /**
     * Body that ScreenAspect's around advice proceeds into. The platform onCreate runs before
     * initialize and initView, so subclasses set up views on a created activity.
     */
    static final void onCreate_aroundBody0(BaseActivity activity, Bundle savedInstanceState, JoinPoint point) {
        activity.onBefore();
        activity.super$onCreate(savedInstanceState);
        activity.initialize();
        activity.initView();
        activity.initData();
        activity.onAfter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // ajc$tjp_0 is set in the static block, so it is already filled in when any instance
            // is created.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            Object[] args = {this, savedInstanceState, point};
            // The hooks run only if ScreenAspect.around proceeds into the closure.
            aspect.around(new BaseActivity$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Checked throwables from the advice propagate unchanged, not wrapped.
            throw rethrow$(undeclared$);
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
        // Back is consumed only when onPressBack returns true. Every other key, and back by
        // default, goes to the platform.
        if (keyCode == KeyEvent.KEYCODE_BACK && onPressBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected boolean onPressBack() {
        return false;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gives the static body access to FragmentActivity.onCreate on the given instance.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
