// Stand-in for the WeChat SDK (com.tencent.mm.sdk), written for this app: that SDK is served by no
// registry. Only the members the app calls, plus what carries a reply in an Intent, are here.
package com.tencent.mm.sdk.modelbase;

/**
 * A request from WeChat to the app. The app only names the type (IWXAPIEventHandler.onReq); this
 * stand-in never delivers one.
 */
public class BaseReq {
}
