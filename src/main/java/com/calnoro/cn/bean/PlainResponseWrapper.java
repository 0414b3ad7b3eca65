package com.calnoro.cn.bean;

/**
 * Response wrapper for a raw string, adding nothing to ResponseWrapper.
 */
public class PlainResponseWrapper extends ResponseWrapper {

    public PlainResponseWrapper(String primitiveStr) {
        super(primitiveStr);
    }
}
