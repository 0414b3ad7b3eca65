/*
 * Converts between objects and JSON with Gson, creating a new Gson instance on each call. The
 * generic methods return whatever type the caller assigns to, so a mismatch between the Type
 * passed and the receiving variable fails with ClassCastException at the call site.
 */
package com.calnoro.cn.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class JsonBeanTrans {


    /**
     * 将bean 转换成 Json 字符串
     */
    public static String bean2string(Object bean) {

        // With Object as the declared type, Gson picks the adapter from the bean's runtime class,
        // so the bean's own fields are written.
        final Type type = new TypeToken<Object>() {
        }.getType();

        return bean2json(bean, type);

    }

    /**
     * 将字符串转换成 bean 对象
     */
    public static Object string2bean(final Type type, final String str) {
        return json2bean(str, type);

    }


    /**
     * bean 转换成Json 字符串
     */
    public static String bean2json(Object bean, Type type) {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(bean, type);
    }


    /**
     * 对 json 返回数据按照对应的类型转换成对应对象
     */
    public static <T> T json2bean(String str, final Type type) throws
            JsonSyntaxException {
        Gson gson = new Gson();

        return gson.fromJson(str, type);
    }

    public static <T> T jsonObject2bean(JsonElement jsonElement, Class<T> theclass) throws JsonSyntaxException {
        Gson gson = new Gson();

        return gson.fromJson(jsonElement, theclass);

    }

    public static <T> T jsonObject2bean(JsonElement jsonElement, Type type) throws JsonSyntaxException {
        Gson gson = new Gson();

        return gson.fromJson(jsonElement, type);

    }


}
