/*
 * Async result callback: onSuccess receives the data and onError receives the failure.
 */
package com.zallero.smartpark.core;

public interface DataCall<T> {

    void onSuccess(T data);

    void onError(Throwable error);
}
