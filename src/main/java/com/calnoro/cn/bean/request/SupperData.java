/*
 * Base for request data whose parameter string is, by default, its toString().
 */
package com.calnoro.cn.bean.request;

public abstract class SupperData {
    public String toParamStr(){

        return toString();
    }
}
