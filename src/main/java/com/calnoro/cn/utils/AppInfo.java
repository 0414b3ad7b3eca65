/*
 * Holds app-wide values read once at startup: the app version, a user id and a push registration
 * id, all kept in static fields. init must run before the getters return anything but null. The
 * registration id can be read again later with initJPushRegId.
 */
package com.calnoro.cn.utils;

import android.content.Context;

public class AppInfo {

    public static final String TAG = AppInfo.class.getSimpleName();

    public static final String JPUSH_REGISTRATION_ID = "JPUSH_REGISTRATION_ID ";
    public static final String SHARED_PREFERENCE_NAME = "SHARED_PREFERENCE_NAME";
    public static final String UU_USER_ID="UU_USER_ID";
    public static final String UTF8="UTF-8";
    public static boolean isDebug = false;

    public static boolean hasInit = false;


    private static String version;

    private static String uuUserId;

    private static String registrationId;


    private static String deviceType = "android";

    /**
     * A second call throws instead of reloading, since hasInit stays true for the life of the
     * process.
     */
    public static void init(Context context) throws Exception {
        if (hasInit) {
            throw new Exception("AppInfo has been init");
        }
        version = Tools.getAppVersionName(context);
        uuUserId=Tools.getuuUserId(context);
        initJPushRegId(context);

        hasInit = true;
    }



    public static void initJPushRegId(Context context) {
        registrationId = Tools.getRegistrationID(context);
    }

    public static String getRegistrationId() {
        // A null or whitespace-only id comes back as the empty string, so callers can embed it
        // without a null check.
        if (registrationId == null || registrationId.trim().length() == 0) {
            return "";
        }
        return registrationId;
    }


    public static String getDeviceType() {
        return deviceType;
    }

    public static String getVersion() {
        return version;
    }

    public static String getUuUserId() {
        return uuUserId;
    }
}
