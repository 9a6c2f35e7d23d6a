// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share), written for this app: that SDK is
// served by no registry. Only the members the app calls, plus what carries a reply in an Intent,
// are here.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

/**
 * Weibo's reply to a share the app made. It travels in an Intent's extras under the EXTRA_* keys:
 * toBundle writes them, fromBundle reads them. An Intent holding EXTRA_ERR_CODE carries a reply.
 */
public class BaseResponse {
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";
    public static final String EXTRA_TRANSACTION = "_weibo_transaction";

    /** 0 for success. */
    public int errCode;
    public String errMsg;
    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putInt(EXTRA_ERR_CODE, errCode);
        bundle.putString(EXTRA_ERR_MSG, errMsg);
        bundle.putString(EXTRA_TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(EXTRA_ERR_CODE);
        errMsg = bundle.getString(EXTRA_ERR_MSG);
        transaction = bundle.getString(EXTRA_TRANSACTION);
    }
}
