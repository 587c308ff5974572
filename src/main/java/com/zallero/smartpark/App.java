/*
 * Sets up process-wide state when the app starts: a static self reference, a preferences helper
 * bound to the private "smartpark" file, and the toast library.
 */
package com.zallero.smartpark;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.hjq.toast.ToastUtils;
import com.zallero.smartpark.util.SharePreferenceUtil;

public class App extends Application {

    private static App instance;
    public static SharePreferenceUtil sharePreferenceUtil;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come before the helper is built, because getShare dereferences instance.
        instance = this;
        sharePreferenceUtil = new SharePreferenceUtil(getShare());
        ToastUtils.init(this);
    }

    public static SharedPreferences getShare() {
        return instance.getSharedPreferences("smartpark", Context.MODE_PRIVATE);
    }
}
