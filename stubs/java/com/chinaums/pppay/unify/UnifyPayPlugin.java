// Stand-in: payment SDK, logs and pays nothing (see README).
package com.chinaums.pppay.unify;

import android.content.Context;
import android.util.Log;

public class UnifyPayPlugin {

    public static UnifyPayPlugin getInstance(Context context) {
        return new UnifyPayPlugin();
    }

    public void sendPayRequest(UnifyPayRequest request) {
        Log.d("UnifyPayPlugin", "payChannel=" + request.payChannel + " payData=" + request.payData);
    }
}
