/*
 * Process-wide setup. On start it loads app info, prepares the HTTPS client, and starts the push
 * and location helpers; in the main process only, it also configures the chat SDK and its UI
 * layer. The chat UI asks for user profiles through a provider: the logged-in user gets a profile
 * built from the saved session nickname, and every other user gets one fixed customer-service
 * profile. A connection listener passes disconnects with the listed error codes to
 * onUserException, which reopens the login page in ContentActivity on the main thread.
 */
package com.calnoro.cn;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.calnoro.cn.activity.ContentActivity;
import com.calnoro.cn.jpush.BDLocation;
import com.calnoro.cn.utils.AppInfo;
import com.calnoro.cn.utils.AppUrlInfo;
import com.calnoro.cn.utils.SSLUtils;
import com.calnoro.cn.utils.UserSession;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.util.EMLog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
    private static final String TAG = MyApplication.class.getSimpleName();

    /** 访问手机网成功事件 */
    public static final String UMENG_EVENT_WEB_URL = "web_url";
    /** 分享事件 */
    public static final String UMENG_EVENT_WEB_SHARE = "web_share";
    /** 电话事件 */
    public static final String UMENG_EVENT_WEB_TEL = "web_tel";

    /**
     * Kept as a field so the location helper stays referenced for as long as the application
     * object lives.
     */
    private BDLocation bdLocation;
    private Map<String, EaseUser> contactList;

    @Override
    public void onCreate() {
        super.onCreate();

        // A failure here is only logged and startup carries on, so the code after it runs even
        // when AppInfo did not initialise.
        try {
            AppInfo.init(this);
        } catch (Exception e) {
            Log.e(TAG, "AppInfo init error ", e);
        }
        SSLUtils.initClient(this);

        //Set debug mode to false
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        if (bdLocation == null) {
            bdLocation = new BDLocation(this);
        }

        initEMSDK();
    }

    private void initEMSDK() {
        Log.d(TAG, "initEMSDK: ");
        // Application.onCreate runs in every process of the app, so the name of the current pid's
        // process is looked up. The chat SDK is set up only when that name equals the package
        // name, which is the default main-process name; a null lookup also skips setup.
        String processAppName = getAppName(android.os.Process.myPid());
        // 仅在主进程中初始化环信SDK
        if (processAppName == null || !processAppName.equalsIgnoreCase(getPackageName())) {
            // 不是主进程，直接返回
            Log.e(TAG, "enter the service process!");
            return;
        }
        //初始化环信SDK
        EMOptions options = new EMOptions();
        // 默认添加好友时，是不需要验证的，改成需要验证
        options.setAcceptInvitationAlways(false);

        // 是否自动将消息附件上传到环信服务器，默认为True是使用环信服务器上传下载，如果设为 false，需要开发者自己处理附件消息的上传和下载
        options.setAutoTransferMessageAttachments(true);
        // 是否自动下载附件类消息的缩略图等，默认为 true 这里和上边这个参数相关联
        options.setAutoDownloadThumbnail(true);

        //初始化
        EMClient.getInstance().init(this, options);
        EMClient.getInstance().setDebugMode(true);
        // 初始化IM UI
        EaseUI.getInstance().init(this, options);
        // The chat UI calls this provider whenever it needs a user's name or avatar, and the
        // answer comes from getUserInfo.
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                return getUserInfo(username);
            }
        });
        // 注册一个监听连接状态的listener
        registerEMListener();
    }

    /**
     * The logged-in chat user gets the session-based profile. Any other name, null included, gets
     * a new profile with the id cs_agent, the avatar drawable id turned into a string, and the
     * customer-service nickname.
     */
    private EaseUser getUserInfo(String username){
        if(username != null && username.equals(EMClient.getInstance().getCurrentUser())){
            return getCurrentUserInfo();
        }

        EaseUser user = new EaseUser("cs_agent");
        user.setAvatar(R.drawable.avatar+"");
        user.setNickname("在线客服");

        return user;
    }

    /**
     * @函数名 : getCurrentUserInfo
     * @功能描述 : 获取当前用户信息
     * @参数 :
     * @返回值 : EaseUser
     */
    public EaseUser getCurrentUserInfo() {
        // With no saved session the nickname stays empty, so the profile has a username but no
        // display name.
        String username = EMClient.getInstance().getCurrentUser();
        EaseUser user = new EaseUser(username);
        String currentNick = "";
        UserSession uSession = UserSession.getSession(getApplicationContext());
        if(uSession != null) {
            currentNick = uSession.getNickName();
        }
        user.setNickname(currentNick);
        return user;
    }

    /**
     * check for login
     */
    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    private void registerEMListener() {
        EMClient.getInstance().addConnectionListener(new MyConnectionListener());
    }

    private String getAppName(int pID) {
        String processName = null;
        // Scans the running processes for the given pid and returns that process's name, or null
        // when none matches.
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    /**
     * NEW_TASK is required because the activity is started from the application context rather
     * than from an activity. Posting to a Handler on the main looper makes startActivity run on
     * the main thread, whichever thread reported the error.
     */
    protected void onUserException(String exception) {
        EMLog.e(TAG, "onUserException: " + exception);
        final Intent intent = new Intent(this, ContentActivity.class);
        intent.putExtra("url", AppUrlInfo.getLoginPage(getApplicationContext()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        new Handler(getMainLooper()).post(new Runnable() {
            public void run() {
                Log.d(TAG, "run: ");
                MyApplication.this.startActivity(intent);
            }
        });
    }

    private class MyConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected(final int error) {
            EMLog.d("global listener", "onDisconnect" + error);
            // Each listed code passes its own label to onUserException, which logs it and opens
            // the login page; any other code is only logged, and onConnected does nothing.
            if (error == 207) {
                MyApplication.this.onUserException("account_removed");
            } else if (error == 206) {
                MyApplication.this.onUserException("conflict");
            } else if (error == 305) {
                MyApplication.this.onUserException("user_forbidden");
            } else if (error == 216) {
                MyApplication.this.onUserException("kicked_by_change_password");
            } else if (error == 217) {
                MyApplication.this.onUserException("kicked_by_another_device");
            }
        }

    }
}
