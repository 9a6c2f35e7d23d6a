// Stand-in for the WeChat SDK (com.tencent.mm.sdk), written for this app: that SDK is served by no
// registry. Only the members the app calls, plus what carries a reply in an Intent, are here.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * WeChat's reply to a request the app made. It travels in an Intent's extras under the EXTRA_*
 * keys: toBundle writes them, fromBundle reads them. An Intent holding EXTRA_ERR_CODE carries a
 * reply.
 */
public class BaseResp {
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    public static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

    /** 0 for success. */
    public int errCode;
    public String errStr;
    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putInt(EXTRA_ERR_CODE, errCode);
        bundle.putString(EXTRA_ERR_STR, errStr);
        bundle.putString(EXTRA_TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(EXTRA_ERR_CODE);
        errStr = bundle.getString(EXTRA_ERR_STR);
        transaction = bundle.getString(EXTRA_TRANSACTION);
    }
}
