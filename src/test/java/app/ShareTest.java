/*
 * Hands replies to WXEntryActivity as Intent extras and reads back, by reflection, the reply that
 * the APPShare singleton last kept. A WeChat reply in the starting Intent is passed on during
 * setup and closes the screen. A Weibo reply reaches a screen that is already running through
 * newIntent. A start with no reply leaves the screen open.
 */
package app;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;

import com.code.library.share.APPShare;
import com.code.library.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ShareTest extends AppTest {
    /** The reply APPShare was last handed (field "lastResp" or "lastResponse"). */
    private static Object handed(String name) throws Exception {
        // getDeclaredField reaches a private field and throws NoSuchFieldException when name is
        // not declared on APPShare.
        Field field = APPShare.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(APPShare.getInstance());
    }

    private static Intent entry() {
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
    }

    @Test
    public void weChatReplyIsHandedOnAndTheScreenCloses() throws Exception {
        BaseResp resp = new BaseResp();
        resp.errCode = -2;
        resp.transaction = "wx-1";
        Bundle extras = new Bundle();
        // toBundle writes the reply into the extras the screen reads from its Intent; errCode -2
        // and transaction "wx-1" must come back unchanged.
        resp.toBundle(extras);
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class, entry().putExtras(extras)).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals("wx-1", ((BaseResp) handed("lastResp")).transaction);
        assertEquals(-2, ((BaseResp) handed("lastResp")).errCode);
    }

    @Test
    public void weiboReplyToARunningScreenIsHandedOnAndTheScreenCloses() throws Exception {
        ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class, entry()).setup();
        // An Intent with no reply extras gives the screen nothing to pass on, so it stays open.
        assertFalse(controller.get().isFinishing()); // nothing to hand on yet
        BaseResponse resp = new BaseResponse();
        resp.errMsg = "ok";
        resp.transaction = "wb-1";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // newIntent delivers the reply to the running screen. The extras hold
        // BaseResponse.EXTRA_ERR_CODE, which handleWeiboResponse needs before it treats the Intent
        // as a reply.
        controller.newIntent(entry().putExtras(extras));
        assertTrue(controller.get().isFinishing());
        assertEquals("wb-1", ((BaseResponse) handed("lastResponse")).transaction);
    }
}
