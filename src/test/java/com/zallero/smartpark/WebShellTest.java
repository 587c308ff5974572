package com.zallero.smartpark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.zallero.smartpark.bean.LoginBean;
import com.zallero.smartpark.view.JsBridgeWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The web shell, started as Android starts it, and its handlers, called as the page calls them. */
@RunWith(RobolectricTestRunner.class)
public class WebShellTest {

    static ActivityController<JsBridgeWebActivity> start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(JsBridgeWebActivity.class, launch).setup();
    }

    static WebView webview(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    /** The page calls a handler; returns the last url the webview loaded after it. */
    static String call(Activity activity, String handler, String data) {
        WebView webview = webview(activity);
        String url = "jsbridge://call?handler=" + handler + "&callbackId=7" + (data == null ? "" : "&data=" + Uri.encode(data));
        assertTrue(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, url));
        return shadowOf(webview).getLastLoadedUrl();
    }

    static String answer(String json) {
        return "javascript:JsBridge.callback('7', " + JSONObject.quote(json) + ")";
    }

    @Test
    public void startsWithPage() {
        JsBridgeWebActivity activity = start().get();
        assertTrue(webview(activity).getSettings().getUserAgentString().endsWith("app"));
        assertEquals("http://mall.app.example/h5/", call(activity, "noSuchHandler", "{}"));
    }

    @Test
    public void initDataAnswersLoginBeanUntilLogOut() {
        String json = "{\"phone\":\"13800000000\",\"token\":\"tk\"}";
        App.sharePreferenceUtil.setObjectValue("LoginBean", new Gson().fromJson(json, LoginBean.class));
        JsBridgeWebActivity activity = start().get();
        assertEquals(answer(json), call(activity, "initData", null));

        call(activity, "logOut", null);
        assertTrue(activity.isFinishing());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zallero.smartpark.activity.LoginActivity", login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        assertEquals(answer("null"), call(start().get(), "initData", null));
    }

    @Test
    public void closeWebViewFinishes() {
        JsBridgeWebActivity activity = start().get();
        call(activity, "closeWebView", null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openUrlInAppOrBrowserAndIgnoresBadData() {
        JsBridgeWebActivity activity = start().get();
        assertEquals("http://s.example/a", call(activity, "openUrl", "{\"url\":\"http://s.example/a\",\"type\":\"app\"}"));
        assertEquals("http://app.example", shadowOf(webview(activity)).getLastAdditionalHttpHeaders().get("Referer"));
        call(activity, "openUrl", "{\"url\":\"http://s.example/b\",\"type\":\"browser\"}");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://s.example/b", view.getDataString());

        call(activity, "openUrl", "");
        call(activity, "openUrl", "not json");
        assertEquals("http://s.example/a", call(activity, "openUrl", "{\"type\":\"browser\"}"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void phoneCallOpensDialer() {
        JsBridgeWebActivity activity = start().get();
        call(activity, "phoneCall", "{\"phone\":\"10086\"}");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void wechatPaySendsRequestAndAnswersTrueOnResume() {
        ActivityController<JsBridgeWebActivity> controller = start();
        call(controller.get(), "wechatPay", "{\"order\":\"42\"}");
        assertEquals("payChannel=01 payData={\"order\":\"42\"}", ShadowLog.getLogsForTag("UnifyPayPlugin").get(0).msg);
        controller.pause().resume();
        assertEquals(answer("true"), shadowOf(webview(controller.get())).getLastLoadedUrl());
    }

    @Test
    public void copyClipPutsDataOnClipboard() {
        JsBridgeWebActivity activity = start().get();
        call(activity, "copyClip", "{\"data\":\"PARK-123\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("PARK-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyGoesBackInWebViewWhenItCan() {
        JsBridgeWebActivity activity = start().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(webview(activity)).setCanGoBack(true);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        shadowOf(webview(activity)).setCanGoBack(false);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webview(activity)).getGoBackInvocations());
    }
}
