/*
 * Stand-in for the HTTP library's answer bean, which is not served here: {"code", "msg", "data"}.
 */
package com.kk.securityhttp.domain;

public class ResultInfo<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
