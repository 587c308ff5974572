// Stand-in: toast library (see README).
package com.hjq.toast;

import android.app.Application;
import android.widget.Toast;

public final class ToastUtils {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void show(CharSequence text) {
        // Shows on the calling thread, unlike the library.
        Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
    }
}
