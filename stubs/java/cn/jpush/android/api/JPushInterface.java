// Stand-in: push SDK, logs only (see README).
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    public static void deleteAlias(Context context, int sequence) {
        Log.d("JPushInterface", "deleteAlias " + sequence);
    }
}
