package com.calnoro.cn.bean.response;

/**
 * The answer of the logout request; status 1 means the server has dropped the user's push tags.
 */
public class LogoutInfo {
    public int status;
}
