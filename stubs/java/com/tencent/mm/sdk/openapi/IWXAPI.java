// Stand-in for the WeChat SDK (com.tencent.mm.sdk), written for this app: that SDK is served by no
// registry. Only the members the app calls, plus what carries a reply in an Intent, are here.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * The app's handle on WeChat; made by WXAPIFactory.createWXAPI.
 */
public interface IWXAPI {
    /**
     * Hands a reply carried by the Intent (see BaseResp) to handler.onResp; returns whether the
     * Intent carried one.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
