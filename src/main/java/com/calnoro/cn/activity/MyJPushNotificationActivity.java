/*
 * Shows push-notification content in a dialog while the activity is in the foreground, and serves
 * as a base that other screens extend. The receiver is registered in onCreate and unregistered in
 * onDestroy. isFront is set in onPostResume and cleared in onPause, and the receiver checks it
 * before building any dialog. The dialog's view button opens ContentActivity only for web URLs.
 * The static extraData reads one key from the JSON extras that JPush attaches to an intent.
 */
package com.calnoro.cn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.calnoro.cn.Manifest;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushNotificationActivity extends SupperActivity {
    public static final String TAG = MyJPushNotificationActivity.class.getSimpleName();
    /**
     * True only between onPostResume and onPause. Broadcasts that arrive outside that window are
     * dropped, so no dialog is built for a hidden activity.
     */
    private boolean isFront;
    /**
     * Action of the broadcast the receiver listens for. The sender must put the title, message and
     * URL under the three key constants below.
     */
    public static final String LOCALE_NOTIFICATION_ACTION_MSG = "j_push_notification_msg";
    public static final String LOCALE_NOTIFICATION_KEY_TITLE = "notification_title";
    public static final String LOCALE_NOTIFICATION_KEY_URL = "notification_url";
    public static final String LOCALE_NOTIFICATION_KEY_MSG = "notification_msg";

    @Override
    protected void onPostResume() {
        super.onPostResume();
        isFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerMessageReceiver();
        Log.d(TAG, "onCreate");
    }

    private MessageReceiver mMessageReceiver;

    /**
     * Called once from onCreate. Each call replaces mMessageReceiver, so a second call would leave
     * the earlier receiver registered with no reference for onDestroy to remove.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(LOCALE_NOTIFICATION_ACTION_MSG);

        // Only a sender that holds the app's signature permission, the app itself, is heard.
        registerReceiver(mMessageReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
    }


    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (LOCALE_NOTIFICATION_ACTION_MSG.equals(intent.getAction())) {
                // Checked after the action match, so an activity in the background silently
                // ignores the broadcast.
                if (!isFront) {
                    return;
                }
                final String title = intent.getStringExtra(LOCALE_NOTIFICATION_KEY_TITLE);
                final String msg = intent.getStringExtra(LOCALE_NOTIFICATION_KEY_MSG);
                final String url = intent.getStringExtra(LOCALE_NOTIFICATION_KEY_URL);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyJPushNotificationActivity.this);
                alertDialogBuilder.setTitle(title);
                alertDialogBuilder.setMessage(msg);
                alertDialogBuilder.setNegativeButton("查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Log.d(TAG, "查看");
                        // Only URLs starting with "http" open content, which covers both http and
                        // https. For a null or other-scheme URL, the button just closes the
                        // dialog.
                        if(url != null && url.startsWith("http")){
                            Intent intentContent = new Intent(MyJPushNotificationActivity.this, ContentActivity.class);
                            intentContent.putExtra("url", url);
                            intentContent.putExtra("TARGET_NEW", false);
                            // CLEAR_TOP reuses an existing ContentActivity in the task instead of
                            // stacking a new one on top.
                            intentContent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intentContent);
                        }
                    }
                });
                alertDialogBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                Log.d(TAG, "messge:" + url);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Null only if onCreate never reached registerMessageReceiver. The check prevents
        // unregisterReceiver from throwing on a receiver that was never registered.
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    /**
     * Returns the string stored under id in the JPush extras JSON. It returns null when the extras
     * string is absent or empty, when it parses to an empty object, or when parsing fails.
     * JSONObject.getString throws on a missing key, so that case is logged and also returns null.
     * Example: extras {"url":"x"} with id "url" gives "x", while id "type" gives null.
     */
    public static String extraData(Intent intent, String id) {
        String extraPram = intent.getExtras().getString(JPushInterface.EXTRA_EXTRA);
        if (extraPram != null && extraPram.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(extraPram);
                if (jsonObject.length() > 0) {
                    return jsonObject.getString(id);
                }
            } catch (JSONException e) {
                Log.e(TAG, "notification extras data error", e);
            }
        }
        return null;
    }
}
