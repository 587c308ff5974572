/*
 * Serializable phone and token pair, saved with SharePreferenceUtil's object serialization.
 */
package com.zallero.smartpark.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {

    private String phone;
    private String token;
}
