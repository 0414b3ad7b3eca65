/*
 * Reads and writes WebView cookies for the app's domain. getSessionCookie pulls one named value
 * out of the cookie header for a URL. putDeviceInfoCookie stores a CK_DEV cookie whose value is
 * the Base64 form of a JSON object describing the device, the app, the push ids and, when logged
 * in, the user session. clearCookies wipes every cookie and then writes the device cookie back, so
 * that cookie survives the wipe.
 */
package com.calnoro.cn.utils;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.calnoro.cn.jpush.JPushUtils;

import java.net.URL;

import org.json.JSONObject;

public class CookieUtils {
    public static final String COOKIE_KEY_DEV = "CK_DEV";
    public static final String COOKIE_KEY_SESSION = "ck_app_cu";
    public static final String TAG = CookieUtils.class.getSimpleName();

    /**
     * Returns the value of the first pair whose name matches key, ignoring case and surrounding
     * spaces. It returns null when there is no cookie, no match or an error. Example: the header
     * "a=1; CK_APP_CU=xyz" with key "ck_app_cu" yields "xyz".
     */
    public static String getSessionCookie(String url, String key) {
        CookieManager cookieManager = CookieManager.getInstance();
        try {
            String cookie = cookieManager.getCookie(url);
            Log.d(TAG, url + " cookie " + " :" + (cookie != null ? "present" : "null"));
            if (cookie != null) {
                String[] array = cookie.split(";");
                if (array.length > 0) {
                    for (String element : array) {
                        if (element.trim().toLowerCase().startsWith(key.toLowerCase() + "=")) {
                            // Only the first "=" ends the name, so a value keeps its own "=", such as
                            // Base64 padding. A pair written as "key=" gives an empty value.
                            String[] values = element.split("=", 2);
                            String value = values[1].trim();
                            Log.d(TAG, url + " cookie " + key + " found");
                            return value;
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * createInstance must come before CookieSyncManager.getInstance, which throws if no instance
     * was created. The device cookie is written again after the removal; otherwise it would be
     * gone until something sets it.
     */
    public static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        putDeviceInfoCookie(context, AppUrlInfo.getDomain());

    }

    public static void putDeviceInfoCookie(Context context, String url) {
        CookieManager cookieManager;
        // API 21 and later persist the cookie with flush. Older versions sync through
        // CookieSyncManager, which requires createInstance to have been called first, as
        // clearCookies does.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, deviceAndSessionInfo(context, url));

            cookieManager.flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            cookieManager.setCookie(url, deviceAndSessionInfo(context, url));
            cookieSyncManager.sync();
        }
    }

    private static String deviceAndSessionInfo(Context context, String url) {
        String host = "";
        // A URL that cannot be parsed leaves host empty, giving a cookie with an empty domain
        // attribute.
        try {
            host = new URL(url).getHost();
        } catch (Exception e) {

        }

        StringBuilder sb = new StringBuilder();
        sb.append(COOKIE_KEY_DEV + "=");
        // NO_WRAP keeps the Base64 text on one line, since a line break would end the cookie
        // value.
        sb.append(Base64.encodeToString(generateCookie(context).getBytes(), Base64.NO_WRAP));
        sb.append(";domain=");
        sb.append(host);
        sb.append(";path=/");
        return sb.toString();
    }

    private static String generateCookie(Context context) {

        JSONObject jo = new JSONObject();

        try {
            UserSession us = UserSession.getSession(context);
            jo.put("sysVersion", Build.VERSION.RELEASE);
            jo.put("sysSDK","" + Build.VERSION.SDK_INT);
            jo.put("sysType", AppInfo.getDeviceType());
            jo.put("deviceName", AppInfo.getDeviceType());
            jo.put("deviceBrand", Build.MODEL);
            jo.put("devNo", AppInfo.getUuUserId());
            jo.put("appVersion", AppInfo.getVersion());
            jo.put("tag", JPushUtils.pushTag(context));
            jo.put("alias", JPushUtils.pushAlias(context));

            jo.put("registrationId", AppInfo.getRegistrationId());
            // Session fields are added only when a session exists. If any put throws, the fields
            // added so far are still returned.
            if(us!=null){
                jo.put("userId", us.getUserId());
                jo.put("name", us.getNickName());
                jo.put("token", us.getToken());
                jo.put("tokenTime", us.getTokenTime());
            }
        } catch (Exception e) {
            Log.e(TAG, "error ", e);
        }

        Log.d(TAG, "generateCookie info generated");
        return jo.toString();
    }

}
