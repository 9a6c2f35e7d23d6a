package com.code.library.share;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import utils.MyApplication;

/**
 * The app's share and sign-in services: one WeChat and one Weibo handle, and the last reply each
 * one sent back through WXEntryActivity.
 */
public class APPShare {
    // The app's ids with WeChat and Weibo; the stand-in SDKs in stubs/ do not check them.
    private static final String WX_APP_ID = "wx_app_id";
    private static final String WEIBO_APP_KEY = "weibo_app_key";

    private static APPShare instance;

    private final IWXAPI wxapi;
    private final IWeiboShareAPI weiboShareAPI;
    private BaseResp lastResp;
    private BaseResponse lastResponse;

    private APPShare() {
        wxapi = WXAPIFactory.createWXAPI(MyApplication.getContext(), WX_APP_ID);
        weiboShareAPI = WeiboShareSDK.createWeiboAPI(MyApplication.getContext(), WEIBO_APP_KEY);
    }

    public static synchronized APPShare getInstance() {
        if (instance == null) {
            instance = new APPShare();
        }
        return instance;
    }

    public IWXAPI getWxapi() {
        return wxapi;
    }

    public IWeiboShareAPI getWeiboShareAPI() {
        return weiboShareAPI;
    }

    /**
     * Keeps WeChat's latest reply.
     */
    public void onResp(BaseResp baseResp) {
        lastResp = baseResp;
    }

    /**
     * Keeps Weibo's latest reply.
     */
    public void onResponse(BaseResponse baseResponse) {
        lastResponse = baseResponse;
    }
}
