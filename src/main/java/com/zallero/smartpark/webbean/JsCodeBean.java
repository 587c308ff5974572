/*
 * Holds one string; as JSON it looks like {"data":"PARK-7"}.
 */
package com.zallero.smartpark.webbean;

public class JsCodeBean {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
