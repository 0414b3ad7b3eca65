package com.calnoro.cn.utils;

import android.content.Context;

import com.calnoro.cn.bean.PlainResponseWrapper;
import com.calnoro.cn.bean.RequestWrapper;
import com.calnoro.cn.exception.MyHttpException;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Holds the one OkHttp client that the managers send through. TLS uses the platform's default
 * trust; nothing extra is trusted.
 */
public class SSLUtils {

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    private static OkHttpClient sClient;

    public static void initClient(Context context) {
        sClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Joins name and value pairs into a form body, each value URL-encoded. A null value is sent
     * empty.
     */
    public static String toParamStr(String... namesAndValues) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1];
            sb.append(namesAndValues[i]).append('=').append(URLEncoder.encode(value, AppInfo.UTF8));
        }
        return sb.toString();
    }

    /**
     * Posts the request's form body to its url. Any HTTP status other than success throws.
     */
    public static PlainResponseWrapper post(RequestWrapper request) throws Exception {
        Request httpRequest = new Request.Builder()
                .url(request.getUrl())
                .post(RequestBody.create(FORM, request.getmRequestParam()))
                .build();
        Response response = sClient.newCall(httpRequest).execute();
        try {
            if (!response.isSuccessful()) {
                throw new MyHttpException(MyHttpException.ERROR_CODE_HEAD_ERROR,
                        "HTTP " + response.code() + " " + request.getUrl());
            }
            return new PlainResponseWrapper(response.body().string());
        } finally {
            response.close();
        }
    }
}
