// Stand-in for the Hyphenate (Easemob) chat SDK client: there is no chat server, so sign-in is
// local and dropped connections are reported through notifyDisconnected.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.util.EMLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final String TAG = "EMClient";
    private static final int ERROR_NOT_INITIALIZED = 1;
    private static final int ERROR_INVALID_USER_NAME = 101;

    private static final EMClient INSTANCE = new EMClient();

    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();
    private Context context;
    private EMOptions options;
    private boolean debugMode;
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options != null ? options : new EMOptions();
        EMLog.d(TAG, "init: acceptInvitationAlways=" + this.options.acceptInvitationAlways
                + " autoTransferMessageAttachments=" + this.options.autoTransferMessageAttachments
                + " autoDownloadThumbnail=" + this.options.autoDownloadThumbnail);
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    /** Signs the user in locally; fails before init or without a username. */
    public void login(String username, String password, EMCallBack callback) {
        int error = 0;
        synchronized (this) {
            if (context == null) {
                error = ERROR_NOT_INITIALIZED;
            } else if (TextUtils.isEmpty(username)) {
                error = ERROR_INVALID_USER_NAME;
            } else {
                currentUser = username;
            }
        }
        if (error != 0) {
            EMLog.e(TAG, "login failed: " + error);
            callback.onError(error, error == ERROR_NOT_INITIALIZED ? "client not initialized" : "invalid user name");
            return;
        }
        if (debugMode) {
            EMLog.d(TAG, "login: " + username);
        }
        // The callback runs at once on the caller's thread, unlike the Hyphenate SDK, whose login
        // goes to the chat server and calls back later from another thread.
        callback.onSuccess();
    }

    public void logout() {
        currentUser = null;
    }

    /** The signed-in user, or null when none. */
    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * This only reflects a login in this process, since currentUser lives in memory, unlike the
     * Hyphenate SDK, which remembers the last signed-in user across restarts for auto-login.
     */
    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    /**
     * Where the (absent) server connection reports a drop: codes that end the session (206, 207,
     * 216, 217, 305) sign the user out first, then every kept listener hears the error.
     */
    public void notifyDisconnected(int error) {
        if (error == 206 || error == 207 || error == 216 || error == 217 || error == 305) {
            logout();
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(error);
        }
    }
}
