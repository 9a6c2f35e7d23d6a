// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share), written for this app: that SDK is
// served by no registry. Only the members the app calls, plus what carries a reply in an Intent,
// are here.
package com.sina.weibo.sdk.api.share;

/**
 * Receivers of what IWeiboShareAPI finds in an Intent.
 */
public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
