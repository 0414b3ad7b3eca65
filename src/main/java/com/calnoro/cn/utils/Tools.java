/*
 * Static helpers used across the app for files, input checks, device and app info, object
 * persistence, network state, location, image shrinking and small UI actions. Most methods stand
 * alone, with a few exceptions. getuuUserId falls back from getImei to a stored id and then to a
 * newly generated one. getCityNameByGpsOrNet asks isNetworkConnected which location provider to
 * use. getImgByte downsamples and scales an image before compressImage2Byte shrinks its JPEG
 * bytes. The id and push registration helpers keep their values in the app's shared preferences
 * file under AppInfo keys, so later calls return the same value.
 */
package com.calnoro.cn.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class Tools {

    private static final String TAG = Tools.class.getSimpleName();

    /**
     * 删除图片
     *
     * @param picGraf
     * @return
     */
    public static boolean deleteImage(String picGraf) {

        // An empty or null path counts as nothing to delete and reports success. Otherwise the
        // result comes from File.delete, which is false for a missing file.
        if (TextUtils.isEmpty(picGraf)) {
            return true;
        } else {
            File file = new File(picGraf);
            return file.delete();
        }
    }

    /**
     * @param phoneNum 判断电话号码 :
     *            <ol>
     *            <li>判断不能为null或""</li>
     *            <li>判断长度为11位</li>
     *            <li>是否以“1”开头</li>
     *            </ol>.
     * @return true 电话号码正确 false 电话号码不正确
     */
    public static boolean isPhoneNumberValid(String phoneNum) {
        boolean isValid = false;
        if (TextUtils.isEmpty(phoneNum)) {
            return isValid;
        }
        // Only the length and the first character are checked, so any 11-character string starting
        // with 1 is accepted.
        if (phoneNum.length() == 11 && phoneNum.startsWith("1")) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * 获取系统当前时间
     */
    public static final String getCurrentTime() {
        long dateTake = System.currentTimeMillis();
        // Uses the default time zone and a 24-hour clock, which gives a 19-character string in
        // year-month-day hour:minute:second order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = new Date(dateTake);
        return sdf.format(date);
    }

    /**
     * 获取本地APP的版本名
     *
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {

        try {
            // A failed lookup and a null info both end in the empty-string return below.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                return info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取设备宽度（px）
     *
     * @param context
     * @return
     */
    public static int getDisplayWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 获取设备高度（px）
     *
     * @param context
     * @return
     */
    public static int getDisplayHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * 返回手机IMEI
     */
    public static String getImei(Context context) throws Exception {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Returns null when there is no telephony service. getDeviceId itself can throw, which
            // is why the method declares Exception and getuuUserId catches it.
            return telephonyManager.getDeviceId();
        }
        return null;
    }

    /**
     * Gives 32 lowercase hex characters: a random UUID with its four hyphens removed.
     */
    public static String newRandomUUID() {
        // 创建 GUID 对象
        UUID uuid = UUID.randomUUID();
        // 得到对象产生的ID
        String uuidStr = uuid.toString();
        // 去掉连字符
        return uuidStr.replaceAll("-", "");
    }

    public static String getuuUserId(Context context) {
        // 优先使用手机IMEI，其次使用已保存的ID，否则生成随机ID并保存

        SharedPreferences preferences = context
                .getSharedPreferences(
                        AppInfo.SHARED_PREFERENCE_NAME, 0);

        String uuid = null;
        try {
            uuid = getImei(context);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

        if (TextUtils.isEmpty(uuid)) {
            uuid = preferences.getString(AppInfo.UU_USER_ID,
                    "");
        }

        // Only a generated id is written back. A device with a readable IMEI never stores one, and
        // a stored id is reused on later calls.
        if (TextUtils.isEmpty(uuid)) {
            uuid = newRandomUUID();
            SharedPreferences.Editor ed = preferences.edit();
            ed.putString(AppInfo.UU_USER_ID, uuid);
            ed.commit();
        }

        return uuid;
    }

    /**
     * object convert to String
     *
     * @param s
     * @return
     */
    public static String ObjectToString(Object s) {
        if (s == null) {
            return "";
        }

        // Uses Java object serialization, then Base64 without line breaks; StringToObject reverses
        // this. An object that can't be serialized raises IOException, and the empty string is
        // returned.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        String serStr = "";

        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(s);
            byte[] bytes = baos.toByteArray();
            serStr = new String(Base64.encodeToString(bytes, Base64.NO_WRAP));

        } catch (IOException e) {
            e.printStackTrace();
        }

        return serStr;
    }

    /**
     * String convert to object
     *
     * @param s
     * @return
     */
    public static Object StringToObject(String s) {

        // Empty or null input gives null, which matches ObjectToString's empty result for null.
        // Decode or read failures also give null, so callers can't tell these cases apart.
        if (TextUtils.isEmpty(s))
            return null;

        byte[] bytes = Base64.decode(s, Base64.NO_WRAP);

        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

        ObjectInputStream ois;
        Object obj = null;
        try {
            ois = new ObjectInputStream(bais);
            obj = ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * 检验网络是不是已经联网且可用
     *
     * @return boolean
     */
    public static boolean isNetworkConnected(Context context) {
        // False for a null context or when no network is active; otherwise this is the active
        // network's availability flag.
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
            if (networkinfo != null) {
                return networkinfo.isAvailable();
            }
        }

        return false;
    }

    /**
     * 通过GPS或网络获取城市信息
     *
     * @return
     */
    @SuppressWarnings("deprecation")
    public static String getCityNameByGpsOrNet(Context context) {

        String provider;
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        // When online, it chooses the best enabled provider for fine accuracy and low power; that
        // can be null when none is enabled, which makes the result null. When offline, the GPS
        // provider is used as is.
        if (isNetworkConnected(context)) {
            // 获取最合适的可用位置提供器
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            provider = locationManager.getBestProvider(criteria, true);
        } else {
            provider = LocationManager.GPS_PROVIDER;
        }
        if (provider != null) {
            // A null last location or a geocoder failure is caught below and leaves myStation
            // empty, so the method then returns an empty string rather than null.
            Location location = locationManager.getLastKnownLocation(provider);

            StringBuilder sb = new StringBuilder();
            String myStation = "";
            try {
                Geocoder gc = new Geocoder(context, Locale.getDefault());
                List<Address> addresses = gc.getFromLocation(
                        location.getLatitude(), location.getLongitude(), 1);

                // Only the first address's locality is used, and the trim below removes the
                // trailing newline.
                if (addresses.size() > 0 && addresses.get(0).getLocality() != null)
                {
                    sb.append(addresses.get(0).getLocality()).append("\n");
                }

                myStation = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            myStation = myStation.trim();
            // A trailing 市 is cut off, so a locality of X市 is returned as X.
            if (myStation.endsWith("市")) {
                myStation = myStation.substring(0, myStation.length() - 1);
            }
            return myStation;
        } else {
            return null;
        }
    }

    /**
     * 读取照片，转化成字节流
     *
     * @return
     */
    public static byte[] getImgByte(String imgPhaPath) {

        if (TextUtils.isEmpty(imgPhaPath)) {
            return null;
        }

        File imgFile = new File(imgPhaPath);
        if (imgFile == null || !imgFile.exists()) {
            return null;
        }

        // The first pass decodes only the bounds: no pixels are loaded and the returned bitmap is
        // null, but outWidth and outHeight are filled in.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPhaPath, opts);

        float w = opts.outWidth;
        float h = opts.outHeight;
        float hh = 720f;// 这里设置高度为720f
        float ww = 960f;// 这里设置宽度为960f
        // 缩放比。
        float ratio = 1;
        // The sample ratio is measured against a width of 960 for landscape or square images and a
        // height of 720 for portrait ones. Example: 3000x2000 gives 3000/960 = 3.125, rounded up
        // to 4, so it decodes at 750x500, fits both limits and goes straight to compression.
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            ratio = w / ww;
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            ratio = h / hh;
        } else if (w == h && w > ww) {
            ratio = w / ww;
        }
        if (ratio < 0) {
            ratio = 1;
        }
        opts.inSampleSize = (int) Math.ceil(ratio);
        // 关闭仅解码边界，按采样率真正加载图片
        opts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(imgPhaPath, opts);
        if (bitmap == null) {
            return null;
        }
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // Images already within 960 wide and 720 high are compressed as decoded.
        if (width <= ww && height <= hh) {
            return compressImage2Byte(bitmap);
        }
        // Otherwise the decoded bitmap is scaled according to its aspect ratio. Example: 1000x900
        // has a ratio of about 1.11, below 4/3, and a height over 720, so scale is 720/900 = 0.8,
        // which gives 800x720.
        ratio = width / height;
        float scale = 1;
        if (ratio > (4f / 3f) && width > hh) {
            // 横图，按宽度缩放
            scale = ww / width;
        } else if (ratio < (4f / 3f) && height > hh || ratio == (4f / 3f)) {
            // 竖图，按高度缩放
            scale = hh / height;
        }
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        // 按缩放比例生成新图
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height,
                m, true);
        return compressImage2Byte(bitmap);
    }

    /**
     * 压缩图片
     *
     * @param image
     * @return
     */
    public static byte[] compressImage2Byte(Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes at quality 100 first. While the output is over 100 KB by integer division (that
        // is, at least 103424 bytes), it re-encodes with the quality dropping by 10 each time. The
        // first retry repeats quality 100 and the last one tried is 10, after which the loop stops
        // whatever the size. The input bitmap is recycled, so the caller must not draw it
        // afterwards.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // 压缩后的数据放入baos中，超过100KB时逐步降低质量重新压缩
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
            if (options <= 0) {
                break;
            }
        }
        image.recycle();
        return baos.toByteArray();
    }

    /**
     * 获取系统版本号
     *
     * @return
     */
    public static int getAndroidOSVersion() {
        int osVersion;
        try {
            // Build.VERSION.SDK holds the API level as a string; a value that won't parse gives 0.
            osVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            osVersion = 0;
        }
        return osVersion;
    }

    public static void callPhone(final Context context, final String phone) {
        if (context == null)
            return;

        if (TextUtils.isEmpty(phone))
            return;

        // Shows a confirmation dialog first, and the call starts only on the positive button.
        // ACTION_CALL dials directly and needs the CALL_PHONE permission; a refusal or a missing
        // dialer throws inside startActivity, and that is caught and printed.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("是否拨打电话");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:" + phone));
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        builder.setNegativeButton("取消", null);
        builder.show();
    }

    public static void closeKeyBroad(Context context, View view) {
        if (view == null)
            return;

        // A view not attached to a window has no token, and then nothing is done.
        if (view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(AppInfo.SHARED_PREFERENCE_NAME, 0);
        // The key ends with a space, so reads and writes both use the AppInfo constant.
        String registrationID = preferences.getString(AppInfo.JPUSH_REGISTRATION_ID, "");
        // An empty stored value, including an empty id from JPush, makes the next call ask JPush
        // again and overwrite the key.
        if (TextUtils.isEmpty(registrationID)) {
            registrationID = JPushInterface.getRegistrationID(context);
            SharedPreferences.Editor ed = preferences.edit();
            ed.putString(AppInfo.JPUSH_REGISTRATION_ID, registrationID);
            ed.commit();
        }
        return registrationID;
    }

}
