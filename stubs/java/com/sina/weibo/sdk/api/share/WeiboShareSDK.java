// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share), written for this app: that SDK is
// served by no registry. Only the members the app calls, plus what carries a reply in an Intent,
// are here.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Makes the IWeiboShareAPI. The stand-in talks to no Weibo app: it only reads replies from
 * Intents.
 */
public class WeiboShareSDK {
    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new StandInWeiboShareAPI();
    }

    private static class StandInWeiboShareAPI implements IWeiboShareAPI {
        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
            if (intent == null || response == null) {
                return false;
            }
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey(BaseResponse.EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse baseResponse = new BaseResponse();
            baseResponse.fromBundle(extras);
            response.onResponse(baseResponse);
            return true;
        }
    }
}
