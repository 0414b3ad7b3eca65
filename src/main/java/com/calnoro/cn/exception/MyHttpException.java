/*
 * Checked exception that carries a numeric error code; getMessage ignores the constructor's
 * message and returns fixed text with the code appended in brackets, e.g. code 10000 ends in
 * "(10000)".
 */
package com.calnoro.cn.exception;

public class MyHttpException extends Exception {
    public static final int ERROR_CODE_HEAD_ERROR  = 10000;
    private int mErrorCode  ;
    public MyHttpException(int errorCode,String message){
        super(message);
        mErrorCode = errorCode ;
    }
    public String getMessage(){

        return "服务器异常,请稍后再试。  ("+mErrorCode+")" ;
    }
}
