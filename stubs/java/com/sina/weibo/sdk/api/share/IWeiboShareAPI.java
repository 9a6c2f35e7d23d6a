// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share), written for this app: that SDK is
// served by no registry. Only the members the app calls, plus what carries a reply in an Intent,
// are here.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

/**
 * The app's handle on Weibo sharing; made by WeiboShareSDK.createWeiboAPI.
 */
public interface IWeiboShareAPI {
    /**
     * Hands a reply carried by the Intent (see BaseResponse) to response.onResponse; returns
     * whether the Intent carried one.
     */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
