/*
 * Holds the logged-in user as one process-wide object, built lazily from the session cookie for
 * the current domain. The cookie value is Base64 text of a JSON object keyed by the constants
 * below. getSession loads it once under double-checked locking and then returns the cached
 * instance. It stays null while no valid cookie exists, so each later call tries again.
 * clearSession asks the server to log out in the background and drops the cookies and the cached
 * object only when that succeeds. After each load and each successful logout, synTagAlias sets the
 * push tag and alias again on a worker thread.
 */
package com.calnoro.cn.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.calnoro.cn.bean.response.LogoutInfo;
import com.calnoro.cn.jpush.JPushTagAliasUtils;
import com.calnoro.cn.jpush.JPushUtils;
import com.calnoro.cn.manager.UserManager;

import org.json.JSONObject;

public class UserSession {

    public static final String TAG = UserSession.class.getSimpleName();

    public static final String USER_ID = "userId";
    public static final String NICK_NAME = "name";
    public static final String TOKEN = "token";
    public static final String TOKEN_TIME = "tokenTime";
    public static final String TOKEN_SEX = "sex";
    public static final String TOKEN_MOBILE = "mobile";
    public static final String TOKEN_CUSTOMER_SERVICE_ID = "customerServiceId";

    private String userId;
    private String nickName;
    private String token;
    private String tokenTime;
    private boolean sex;
    private String mobile;
    private String customerServiceId;

    /**
     * Volatile so that the unlocked read in getSession sees a fully built object. It is set in
     * getSession and cleared in clearSession's success path.
     */
    private static volatile UserSession sUserSession;

    private static final Object keyObj = new Object();

    public static UserSession getSession(Context context) {


        if (sUserSession == null) {
            synchronized (keyObj) {
                if (sUserSession == null) {
                    // Session cookie value for the current domain. When it is null, no session is
                    // built and getSession returns null.
                    String session = CookieUtils.getSessionCookie(AppUrlInfo.getDomain(), CookieUtils.COOKIE_KEY_SESSION);
                    if (session != null) {
                        try {
                            String b64Result = new String(Base64.decode(session, Base64.DEFAULT));
                            JSONObject jsonObject = new JSONObject(b64Result);
                            // getString throws when a key is missing, so a cookie without any
                            // required key lands in the catch and leaves the session null.
                            // customerServiceId uses optString and becomes empty instead. The sex
                            // value must be a JSON boolean or the text true or false.
                            if (jsonObject.getString(TOKEN) != null) {
                                sUserSession = new UserSession(jsonObject.getString(USER_ID),
                                        jsonObject.getString(NICK_NAME),
                                        jsonObject.getString(TOKEN),
                                        jsonObject.getString(TOKEN_TIME),
                                        jsonObject.getBoolean(TOKEN_SEX),
                                        jsonObject.getString(TOKEN_MOBILE),
                                        jsonObject.optString(TOKEN_CUSTOMER_SERVICE_ID));
                                synTagAlias(context);
                            }

                        } catch (Exception e) {
                            Log.e(TAG, "getSession error!", e);
                        }
                    }
                }
            }
        }
        return sUserSession;
    }


    public static void clearSession(final Context context, final OnCompleteListener listener) {
        AsyncTask<Void, Void, LogoutInfo> task = new AsyncTask<Void, Void, LogoutInfo>() {

            @Override
            protected LogoutInfo doInBackground(Void... params) {
                UserManager userManager = new UserManager();
                try {
                    // getSession(context) is read here, before the cache is cleared. If it is
                    // null, the exception is caught and the task yields null, so nothing is
                    // cleared.
                    LogoutInfo logoutInfo = userManager.logOut(JPushUtils.pushTag(context), JPushUtils.pushAlias(context), AppInfo.getRegistrationId(), getSession(context).getUserId());
                    return logoutInfo;
                } catch (Exception e) {
                    Log.e(TAG, "clearSession", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(LogoutInfo logoutInfo) {
                try {
                    // Only status 1 counts as success. Any other status, a null result or an
                    // exception leaves the cookies, the cached session and the listener untouched.
                    if (logoutInfo != null && logoutInfo.status == 1) {
                        CookieUtils.clearCookies(context);
                        sUserSession = null;
                        // clearCookies put the device cookie back while the old session was still
                        // cached; it is put again, now without the user.
                        CookieUtils.putDeviceInfoCookie(context, AppUrlInfo.getDomain());
                        synTagAlias(context);
                        if (listener != null)
                            listener.OnComplete();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "clearSession onPostExecute", e);
                }
            }
        };
        task.execute();
    }


    /**
     * Package-private; it is called on the main thread from onPostExecute after a successful
     * logout.
     */
    interface OnCompleteListener {
        public void OnComplete();
    }


    private static void synTagAlias(final Context context) {
        // Starts a new thread on each call, so callers, including getSession on the main thread,
        // do not wait on the push tag and alias calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A Looper is prepared for this worker thread. loop() then handles the messages
                // that the tag calls queued, and the thread ends, since the looper is quit first.
                Looper.prepare();
                try {
                    JPushTagAliasUtils mJPushTagAliasUtils = new JPushTagAliasUtils(context);

                    // 设置新的设置
                    mJPushTagAliasUtils.setTag(JPushUtils.pushTag(context));
                    mJPushTagAliasUtils.setAlias(JPushUtils.pushAlias(context));

                } catch (Exception ex) {
                    Log.e(TAG, "", ex);
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    public UserSession(String userId, String nickName, String token, String tokenTime, boolean sex, String mobile, String customerServiceId) {
        this.userId = userId;
        this.nickName = nickName;
        this.token = token;
        this.tokenTime = tokenTime;
        this.sex = sex;
        this.mobile = mobile;
        this.customerServiceId = customerServiceId;
    }

    public String getTokenTime() {
        return tokenTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getCustomerServiceId() {
        return customerServiceId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getToken() {
        return token;
    }

    public boolean isSex() {
        return sex;
    }

    public String getMobile() {
        return mobile;
    }
}
