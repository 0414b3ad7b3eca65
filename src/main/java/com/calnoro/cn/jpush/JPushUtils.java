package com.calnoro.cn.jpush;

import android.content.Context;

import com.calnoro.cn.utils.UserSession;

public class JPushUtils {

    /**
     * The signed-in user's id, or "" without a session.
     */
    public static String pushAlias(Context context) {
        UserSession session = UserSession.getSession(context);
        if (session == null || session.getUserId() == null) {
            return "";
        }
        return session.getUserId();
    }

    /**
     * The city that BDLocation found, or "" while it is unknown.
     */
    public static String pushTag(Context context) {
        String city = BDLocation.getCity();
        return city == null ? "" : city;
    }
}
