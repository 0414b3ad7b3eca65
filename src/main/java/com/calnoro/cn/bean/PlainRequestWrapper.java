/*
 * Concrete request wrapper that exposes the protected RequestWrapper constructor unchanged.
 */
package com.calnoro.cn.bean;

public class PlainRequestWrapper extends RequestWrapper {
    public PlainRequestWrapper(String url, String requestParam) {
        super(url, requestParam);
    }
}
