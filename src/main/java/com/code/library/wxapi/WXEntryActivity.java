/*
 * Receives share results from WeChat and Weibo: when created or given a new intent, it hands the
 * intent to both SDK handlers from APPShare with itself as the callback. A result arriving in
 * onResp or onResponse is forwarded to APPShare, and the activity then finishes. onCreate does not
 * run its body directly: it builds a join point from the static part set up at class load and
 * gives ScreenAspect a closure that calls onCreateAroundBody, which starts with super.onCreate
 * through superOnCreate.
 */
package com.code.library.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.leo.magic.screen.ScreenAspect;

import com.code.library.share.APPShare;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, IWeiboHandler.Response {
    private static JoinPoint.StaticPart onCreateStaticPart = null;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("WXEntryActivity.java", WXEntryActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.code.library.wxapi.WXEntryActivity", "android.os.Bundle",
                "savedInstanceState", "", "void"), 21);
    }

    // Body of onCreate, run by ScreenAspect through OnCreateClosure.
    static final void onCreateAroundBody(WXEntryActivity activity, Bundle savedInstanceState, JoinPoint point) {
        // Must come first, because the framework requires super.onCreate; a static method cannot
        // call super directly, so it goes through superOnCreate.
        activity.superOnCreate(savedInstanceState);
        APPShare.getInstance().getWxapi().handleIntent(activity.getIntent(), activity);
        APPShare.getInstance().getWeiboShareAPI().handleWeiboResponse(activity.getIntent(), activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            // Whether and when the body runs is left to ScreenAspect.around; the order this,
            // bundle, join point must match the casts in OnCreateClosure.run.
            Object[] args = {this, savedInstanceState, point};
            aspect.around(new OnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one, then lets both SDKs
        // parse it as onCreate does.
        setIntent(intent);
        APPShare.getInstance().getWxapi().handleIntent(intent, this);
        APPShare.getInstance().getWeiboShareAPI().handleWeiboResponse(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        APPShare.getInstance().onResp(baseResp);
        // Closes the activity once APPShare has the WeChat result; onResponse does the same for
        // Weibo.
        finish();
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        APPShare.getInstance().onResponse(baseResponse);
        finish();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets checked throwables escape undeclared; the return type only lets
        // callers write throw rethrow(...) so the method ends there.
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs the body of WXEntryActivity.onCreate when the aspect proceeds.
     */
    private static class OnCreateClosure extends AroundClosure {
        OnCreateClosure(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            WXEntryActivity.onCreateAroundBody((WXEntryActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
