/*
 * Read-only phone string, filled reflectively, for example by Gson.
 */
package com.zallero.smartpark.webbean;

public class JsPhoneBean {

    private String phone;

    public String getPhone() {
        return phone;
    }
}
