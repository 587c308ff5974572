package com.zallero.smartpark.bean;

import java.io.Serializable;

/**
 * 登录信息
 */
public class LoginBean implements Serializable {

    private String phone;
    private String token;
}
