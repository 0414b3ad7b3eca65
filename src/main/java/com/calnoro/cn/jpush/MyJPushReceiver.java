package com.calnoro.cn.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calnoro.cn.activity.MyJPushNotificationActivity;
import com.calnoro.cn.utils.AppInfo;

import cn.jpush.android.api.JPushInterface;

/**
 * Takes the push SDK's broadcasts: a new registration id is read again into AppInfo, and an
 * arriving notification is handed to the activity in front, which shows it as a dialog.
 */
public class MyJPushReceiver extends BroadcastReceiver {

    private static final String TAG = MyJPushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive: " + action);
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            AppInfo.initJPushRegId(context);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            Intent msgIntent = new Intent(MyJPushNotificationActivity.LOCALE_NOTIFICATION_ACTION_MSG);
            msgIntent.putExtra(MyJPushNotificationActivity.LOCALE_NOTIFICATION_KEY_TITLE,
                    intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE));
            msgIntent.putExtra(MyJPushNotificationActivity.LOCALE_NOTIFICATION_KEY_MSG,
                    intent.getStringExtra(JPushInterface.EXTRA_ALERT));
            msgIntent.putExtra(MyJPushNotificationActivity.LOCALE_NOTIFICATION_KEY_URL,
                    MyJPushNotificationActivity.extraData(intent, "url"));
            context.sendBroadcast(msgIntent);
        }
    }
}
