/*
 * Holds a request URL and its parameter string. The protected constructor means instances come
 * only through subclasses, and the default "" is always overwritten, even by null.
 */
package com.calnoro.cn.bean;

public class RequestWrapper{
    public static final String TAG = RequestWrapper.class.getSimpleName();
    private String mRequestParam ;
    private String mUrl = "";
    protected RequestWrapper(String url, String requestParam){
        this.mRequestParam = requestParam;
        this.mUrl = url;
    }

    public String getmRequestParam() {
        return mRequestParam;
    }

    public String getUrl() {
        return mUrl;
    }
}
