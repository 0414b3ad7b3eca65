// Stand-in for the ShareSDK framework: keeps the app key (no share service is reachable here).
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {
    private static volatile String appKey;

    public static void initSDK(Context context, String appKey) {
        ShareSDK.appKey = appKey;
        Log.d("ShareSDK", "initSDK: " + appKey);
    }
}
