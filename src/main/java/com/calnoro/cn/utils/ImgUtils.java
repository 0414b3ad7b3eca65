/*
 * Saves images to a "carkingpic" folder under external storage and announces them to the media
 * scanner. saveImageToGallery writes one Bitmap as JPEG and registers it with the gallery.
 * saveImages starts one asynchronous OkHttp download per URL through getImage. The callbacks share
 * imageCount and successCount under the class lock, and a success toast appears on the UI thread
 * once successes reach the number of downloads that have not failed.
 */
package com.calnoro.cn.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.calnoro.cn.view.js.UserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImgUtils {
    /**
     * Created on first use and then reused for every download.
     */
    private static OkHttpClient mClient;

    /**
     * imageCount starts as the number of URLs and drops by one for each failed download.
     * successCount rises by one for each saved file. saveImages is the only place that resets
     * them.
     */
    private static int imageCount;
    private static int successCount;


    public static OkHttpClient getClient() {
        if (mClient == null) {
            mClient = new OkHttpClient();
        }
        return mClient;
    }

    public static boolean saveImageToGallery(Context context, Bitmap bmp, String filename) {
        // 首先保存图片
        String appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "carkingpic";
        File appDirFile = new File(appDir);
        if (!appDirFile.exists()) {
            // mkdir creates only the last folder. If it cannot, opening the file below throws and
            // the method returns false.
            appDirFile.mkdir();
        }
        if (filename == null) {
            // Without a name, the file is named by the current time in milliseconds plus ".jpg".
            filename = System.currentTimeMillis() + ".jpg";
        }
        File file = new File(appDirFile, filename);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean b1 = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // 通过内容提供者更新媒体库
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), filename, null);
            Uri uri = Uri.fromFile(file);
            Log.d("ImgUtils", "saveImageToGallery: " + uri);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            // The result reflects only whether compress succeeded; the gallery insert and the scan
            // broadcast run either way.
            if (b1) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String getStorePath() throws IOException {

        String appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "carkingpic";
        File appDirFile = new File(appDir);
        if (!appDirFile.exists()) {
            appDirFile.mkdir();
        }

        return appDir;
    }

    public static void getImage(final String url, final Activity activity, final UserUtils user) {
        final Request request;
        request = new Request.Builder()
                .url(url)
                .build();

        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                synchronized (ImgUtils.class) {
                    imageCount--;
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int count;
                // The file name is everything after the last "/", so "p/a/b.jpg?w=1" is saved as
                // "b.jpg?w=1".
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                byte[] buffer = new byte[2048];
                String sDCardDir = getStorePath();
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    inputStream = response.body().byteStream();
                    // An error answer, such as not found, is a failed download and is not saved.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File file = new File(sDCardDir, fileName);
                    fileOutputStream = new FileOutputStream(file);
                    while ((count = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                    fileOutputStream.flush();
                    int saved;
                    int total;
                    // Both counters are read under the same lock as the decrements, which gives a
                    // consistent pair for the check below.
                    synchronized (ImgUtils.class) {
                        saved = ++successCount;
                        total = imageCount;
                    }
                    Uri uri = Uri.fromFile(file);
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    // Example: three URLs with one failure make imageCount 2, so the toast fires
                    // when the second file is saved. If every download fails, no toast is shown.
                    if (saved >= total) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "一键下载成功，请进入系统相册查看", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Same adjustment as onFailure, applied to error answers and read or write
                    // errors.
                    synchronized (ImgUtils.class) {
                        imageCount--;
                    }
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Both counters are set before the first request is queued, so no callback from this batch
     * sees them unset.
     */
    public static void saveImages(String[] urls, Activity activity, UserUtils user) {
        imageCount = urls.length;
        successCount = 0;
        for (int i = 0; i < imageCount; i++) {
            getImage(urls[i], activity, user);
        }
    }
}
