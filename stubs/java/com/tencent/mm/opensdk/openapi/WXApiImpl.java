// Stand-in for the WeChat open SDK: no payment can happen here, so every request is logged,
// kept in lastSentRequest and answered false.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;

class WXApiImpl implements IWXAPI {
    private static final String TAG = "WXApiImpl";

    /** The last request handed to sendReq (sent or refused); where a test can read it. */
    public static volatile BaseReq lastSentRequest;

    private final Context context;
    private volatile String registeredAppId;

    WXApiImpl(Context context, String appId) {
        this.context = context;
        Log.d(TAG, "createWXAPI: " + appId);
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean registerApp(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        registeredAppId = appId;
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        lastSentRequest = req;
        String what = req instanceof PayReq
                ? "PayReq appId=" + ((PayReq) req).appId + " partnerId=" + ((PayReq) req).partnerId
                        + " prepayId=" + ((PayReq) req).prepayId
                : String.valueOf(req);
        if (registeredAppId == null) {
            Log.w(TAG, "sendReq refused, app not registered: " + what);
        } else if (!isWXAppInstalled()) {
            Log.w(TAG, "sendReq refused, WeChat not installed: " + what);
        } else {
            Log.w(TAG, "sendReq not sent, no payment can happen here: " + what);
        }
        return false;
    }
}
