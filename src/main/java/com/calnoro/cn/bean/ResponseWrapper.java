/*
 * Keeps a raw JSON response and converts it on demand through JsonBeanTrans.json2bean. The Class
 * overload suits plain types, and the TypeToken overload carries generic types such as lists.
 */
package com.calnoro.cn.bean;

import com.calnoro.cn.utils.JsonBeanTrans;
import com.google.gson.reflect.TypeToken;

public class ResponseWrapper {
    private String mPrimitiveStr;
    public static final String TAG = ResponseWrapper.class.getSimpleName();
    public ResponseWrapper(String primitiveStr) {
        this.mPrimitiveStr = primitiveStr;
    }

    /**
     * Each call parses the stored string again. Any parse exception is passed to the caller.
     */
    public <T>  T parse(Class<T> cls) throws Exception{
        return  JsonBeanTrans.json2bean(mPrimitiveStr, cls);
    }

    public <T> T parse(TypeToken<T> typeToken) throws Exception{
        return JsonBeanTrans.json2bean(mPrimitiveStr, typeToken.getType());
    }
}
