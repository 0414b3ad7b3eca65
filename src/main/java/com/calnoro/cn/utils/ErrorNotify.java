/*
 * Turns an exception into a user-facing message with a numeric code and shows it as a short toast.
 * The constructor tests the exception's class in a fixed order and maps known network and JSON
 * failures to a fixed message plus code. Anything else falls back to getMsg, and errorPrefix goes
 * in front of every message it builds. The second constructor takes a ready message, and show
 * displays whichever message was set.
 */
package com.calnoro.cn.utils;

import android.content.Context;
import android.widget.Toast;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class ErrorNotify {
    public static final String TAG = ErrorNotify.class.getSimpleName();

    /**
     * Each code appears in parentheses at the end of its message, so a reported code tells which
     * branch was taken.
     */
    private int SOCKET_TIMEOUT_CODE = 10001;

    private int CONNECT_TIMEOUT_CODE = 10003;

    private int SOCKET_CODE = 10002;

    private int CONNECT_CODE = 10004;

    private int UNKNOW_HOST_CODE = 10005;

    private int UNKNOW_HOST_CODE2 = 10009;


    private int JSON_SYNTAX_CODE = 10006;


    private Context mContext;
    private String mErrorMessage;

    public ErrorNotify(Context mContext, Exception exception, String errorPrefix) {
        this.mContext = mContext;


        // ConnectException is a SocketException; leave it to its own branch
        if (exception instanceof SocketException && !(exception instanceof ConnectException)) {
            //  网络中断,请重试
            this.mErrorMessage = errorPrefix + "您的网络不可用，请检查您的网络设置  (" + SOCKET_CODE + ")";
        } else if (exception instanceof SocketTimeoutException) {
            //「链接超时
            this.mErrorMessage = errorPrefix + "网络连接超时，请稍后再试  (" + SOCKET_TIMEOUT_CODE + ")";
        } else if (exception instanceof UnknownHostException) {
            // 网络中断，请重试
            if (Tools.isNetworkConnected(mContext)) {
                // Reached only for UnknownHostException while the device reports a connection, so
                // the failure is reported as a data problem (10005). With no connection it is
                // reported as network unavailable (10009).
                this.mErrorMessage = errorPrefix + "数据异常，请稍后再试  (" + UNKNOW_HOST_CODE + ")";
            } else {
                this.mErrorMessage = errorPrefix + "您的网络不可用，请检查您的网络设置  (" + UNKNOW_HOST_CODE2 + ")";
            }
        } else if (exception instanceof ConnectException) {
            // 连接异常
            this.mErrorMessage = errorPrefix + "您的网络不可用，请检查您的网络设置  （" + CONNECT_CODE + ")";
        } else if (exception instanceof JSONException) {
            // 返回数据异常
            this.mErrorMessage = errorPrefix + "数据异常，请稍后再试  (" + JSON_SYNTAX_CODE + ")";
        } else if (exception instanceof ConnectTimeoutException) {
            //「链接超时
            this.mErrorMessage = errorPrefix + "网络连接超时，请稍后再试  (" + CONNECT_TIMEOUT_CODE + ")";
        } else {
            this.mErrorMessage = errorPrefix + getMsg(exception);
        }
    }

    public ErrorNotify(Context mContext, String message) {
        this.mContext = mContext;
        this.mErrorMessage = message;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * Without a context nothing is shown, but getErrorMessage still returns the text.
     */
    public void show() {
        if (mContext != null) {
            MyToast.showToast(mContext, mErrorMessage, Toast.LENGTH_SHORT);
        }
    }


    /**
     * Joins the exception's message and its cause's message with a space, leaving out the cause
     * when it has no message or repeats the same text. With no message it uses toString, and a
     * null exception gives "NULL". Example: message "timeout" with cause "reset" gives "timeout
     * reset".
     */
    public static String getMsg(Exception ex) {
        String s;
        if (ex != null) {

            String message = null;
            if (ex.getMessage() != null) {
                message = ex.getMessage() + " ";

                if (ex.getCause() != null && ex.getCause().getMessage() != null
                        && !ex.getMessage().equals(ex.getCause().getMessage())) {
                    message = message + ex.getCause().getMessage();
                }
            } else {
                message = "" + ex.toString();
            }


            s = message;


        } else {
            s = "NULL";
        }
        return s;
    }
}
