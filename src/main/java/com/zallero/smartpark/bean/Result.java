/*
 * Generic reply envelope filled by Gson: a code, a message and a typed data payload.
 */
package com.zallero.smartpark.bean;

public class Result<T> {

    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
