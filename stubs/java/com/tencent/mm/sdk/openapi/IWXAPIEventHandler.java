// Stand-in for the WeChat SDK (com.tencent.mm.sdk), written for this app: that SDK is served by no
// registry. Only the members the app calls, plus what carries a reply in an Intent, are here.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Receives what IWXAPI.handleIntent finds in an Intent.
 */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
