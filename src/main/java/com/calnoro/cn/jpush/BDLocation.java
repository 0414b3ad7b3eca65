package com.calnoro.cn.jpush;

import android.content.Context;
import android.util.Log;

import com.calnoro.cn.utils.Tools;

/**
 * Finds the device's city once, off the main thread, for the push tag. When location can't be
 * had no city is kept.
 */
public class BDLocation {

    private static final String TAG = BDLocation.class.getSimpleName();

    private static String sCity;

    public BDLocation(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String city = Tools.getCityNameByGpsOrNet(context);
                    if (city != null && city.length() > 0) {
                        sCity = city;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "location unavailable", e);
                }
            }
        }).start();
    }

    /**
     * Null until a city has been found.
     */
    public static String getCity() {
        return sCity;
    }
}
