package com.zallero.smartpark.activity;

import android.app.Activity;

/**
 * 登录页：退出登录后进入
 */
public class LoginActivity extends Activity {
}
