package com.zallero.smartpark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.zallero.smartpark.activity.SweepCodePageActivity;
import com.zallero.smartpark.bean.LoginBean;
import com.zallero.smartpark.view.*;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<JsBridgeWebActivity> controller;
    JsBridgeWebActivity activity;
    WebView webview;
    /**
     * Upload server child process; only server() sets it, and it is killed after each test.
     */
    Process server;

    void start() {
        // Uses the package's launch intent so the activity gets a real launch's action and extras.
        // setup() runs create, start, postCreate, resume and visible.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(JsBridgeWebActivity.class, launch).setup();
        activity = controller.get();
        webview = activity.findViewById(R.id.webview);
    }

    String call(String handler, String data) {
        // For example, call("phoneCall", "{\"phone\":\"10086\"}") yields
        // ...handler=phoneCall&callbackId=phoneCall&data=%7B%22phone%22%3A%2210086%22%7D. The
        // callbackId equals the handler name so answer() can predict the reply, and null data
        // omits the parameter.
        String url = "jsbridge://call?handler=" + handler + "&callbackId=" + handler + (data == null ? "" : "&data=" + Uri.encode(data));
        assertTrue(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, url));
        // This is stale when the handler answers nothing or answers later.
        return loaded();
    }

    String loaded() {
        return shadowOf(webview).getLastLoadedUrl();
    }

    String answer(String handler, String json) {
        // Mirrors the reply format. JSONObject.quote turns the JSON into a string literal, so
        // answer("x", "true") yields javascript:JsBridge.callback('x', "true").
        return "javascript:JsBridge.callback('" + handler + "', " + JSONObject.quote(json) + ")";
    }

    Intent started() {
        // Pops the next started intent, so each intent is consumed once; returns null when none is
        // queued.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Up to 500 rounds of a 20 ms sleep (about 10 seconds), draining the main looper each round so
     * posted callbacks run. Fails if the condition never holds.
     */
    void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Reads a private field declared on the object's own class, not a superclass. Any lookup
     * failure fails the test.
     */
    Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startsWithPage() {
        start();
        // An unregistered handler gives no answer, so the last load is still the start page.
        assertEquals("https://mall.app.example/h5/", call("noSuchHandler", "{}"));
    }

    @Test
    public void initDataAnswersLoginBeanUntilLogOut() {
        String json = "{\"phone\":\"13800000000\",\"token\":\"tk\"}";
        // Seeds the saved login as the app stores it: Java-serialized under the key LoginBean.
        App.sharePreferenceUtil.setObjectValue("LoginBean", new Gson().fromJson(json, LoginBean.class));
        start();
        // initData must echo the stored bean as identical JSON text, field order included.
        assertEquals(answer("initData", json), call("initData", null));

        // logOut must finish the page and start LoginActivity as a fresh task. It must also delete
        // the saved login, which the second initData proves by answering null.
        call("logOut", null);
        assertTrue(activity.isFinishing());
        Intent login = started();
        assertEquals("com.zallero.smartpark.activity.LoginActivity", login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        // This is a new activity, so the null answer comes from storage, not memory.
        start();
        assertEquals(answer("initData", "null"), call("initData", null));
    }

    @Test
    public void closeWebViewFinishes() {
        start();
        call("closeWebView", null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openUrlInAppOrBrowserAndIgnoresBadData() {
        start();
        String own = "https://mall.app.example/a";
        assertEquals(own, call("openUrl", "{\"url\":\"" + own + "\",\"type\":\"app\"}"));
        // In-app loads must carry the server root as Referer, with no trailing slash.
        assertEquals("http://app.example", shadowOf(webview).getLastAdditionalHttpHeaders().get("Referer"));
        // Off-site URLs leave the app through ACTION_VIEW for either type. filterEquals ignores
        // extras and flags.
        for (String type : new String[]{"app", "browser"}) {
            call("openUrl", "{\"url\":\"http://s.example/b\",\"type\":\"" + type + "\"}");
            assertTrue(new Intent(Intent.ACTION_VIEW, Uri.parse("http://s.example/b")).filterEquals(started()));
        }

        // Malformed JSON or a missing url must neither load a page nor start an activity.
        call("openUrl", "not json");
        assertEquals(own, call("openUrl", "{\"type\":\"browser\"}"));
        assertNull(started());
    }

    @Test
    public void phoneCallOpensDialer() {
        start();
        call("phoneCall", "{\"phone\":\"10086\"}");
        // ACTION_DIAL prefills the dialer and needs no call permission.
        assertTrue(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086")).filterEquals(started()));
    }

    @Test
    public void wechatPaySendsRequestAndAnswersTrueOnResume() {
        start();
        call("wechatPay", "{\"order\":\"42\"}");
        // The plugin's log line shows channel 01 and the page's data passed on unchanged.
        assertEquals("payChannel=01 payData={\"order\":\"42\"}", ShadowLog.getLogsForTag("UnifyPayPlugin").get(0).msg);
        // No pay result arrives, so simply resuming after the request must answer true.
        controller.pause().resume();
        assertEquals(answer("wechatPay", "true"), loaded());
    }

    @Test
    public void copyClipPutsDataOnClipboard() {
        start();
        call("copyClip", "{\"data\":\"PARK-123\"}");
        // The data field must land on the clipboard, followed by a "copied" toast.
        assertEquals("PARK-123", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyGoesBackInWebViewWhenItCan() {
        start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(webview).setCanGoBack(true);
        // With history available, back goes back in the web view and returns false.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // A non-back key must not navigate; the single goBack count at the end proves it.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(webview).setCanGoBack(false);
        // Without history, back is passed on and returns true.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webview).getGoBackInvocations());
    }

    @Test
    public void getLocationAnswersFixWithAddress() throws Exception {
        // Only the network provider is enabled, since the location client listens to that one.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        start();
        call("getLocation", null);
        // Feeding a fix before the client asks for updates would lose it.
        idleUntil(() -> !locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("深圳市");
        address.setSubLocality("南山区");
        address.setAddressLine(0, "科技园1号");
        // The client builds its own Geocoder, so the fake result is set through its private field.
        shadowOf((Geocoder) field(activity.mLocationClient, "geocoder")).setFromLocation(List.of(address));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.5);
        fix.setLongitude(113.9);
        locations.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(answer("getLocation", "{\"province\":\"广东省\",\"city\":\"深圳市\",\"district\":\"南山区\","
                + "\"address\":\"科技园1号\",\"lng\":\"113.9\",\"lat\":\"22.5\"}"), loaded());
    }

    @Test
    public void getLocationDeniedToasts() throws Exception {
        start();
        call("getLocation", null);
        // Without a grant, the permission library starts its own BridgeActivity to ask.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Delivers a denial (-1 is PERMISSION_DENIED) for request code 1, as the system would.
        Robolectric.buildActivity(BridgeActivity.class, started()).setup().get()
                .onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        idleUntil(() -> "开启定位权限才能使用此功能".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(activity.mLocationClient);
    }

    void server() throws Exception {
        // Runs the server source in a separate JVM; the first line it prints is read as its port.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/UploadServer.java", "0", "target/uploads").start();
        String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // The property stays set for later tests in the same JVM.
        System.setProperty("smartpark.server", "http://127.0.0.1:" + port + "/");
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    void pick(String handler, String action) throws IOException {
        File picture = File.createTempFile("pic", ".jpg");
        // The file content is the handler name, so the uploaded bytes can be matched to the job.
        Files.write(picture.toPath(), handler.getBytes());
        call(handler, null);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void chooseAlbumAndTakePictureUploadAndAnswerUrls() throws Exception {
        server();
        // The upload sends this stored token; without it the server refuses, as the next test
        // shows.
        App.getShare().edit().putString("token", "tk").commit();
        start();
        for (String[] job : new String[][]{{"chooseAlbum", Intent.ACTION_GET_CONTENT}, {"takePicture", MediaStore.ACTION_IMAGE_CAPTURE}}) {
            pick(job[0], job[1]);
            idleUntil(() -> loaded().contains(job[0]));
            // Takes the text between the first [\" and the next \"], then turns each \/ back into
            // /.
            String url = loaded().replaceAll(".*\\[\\\\\"(.*?)\\\\\"].*", "$1").replace("\\/", "/");
            try (InputStream in = new URL(url).openStream()) {
                // The downloaded bytes must equal the handler name, proving the whole round trip.
                assertEquals(job[0], new String(in.readAllBytes()));
            }
        }
    }

    @Test
    public void uploadRefusedOrFailedToastsWhy() throws Exception {
        server();
        start();
        pick("chooseAlbum", Intent.ACTION_GET_CONTENT);
        // No stored token: the server refuses and the app must toast that the login has expired.
        idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Killing the server makes the next upload fail to connect, and OkHttp's message must be
        // toasted.
        server.destroy();
        server.waitFor();
        pick("chooseAlbum", Intent.ACTION_GET_CONTENT);
        idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"));
    }

    @Test
    public void startScanAnswersDecodedQrCode() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        start();
        call("startScan", null);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        SweepCodePageActivity page = Robolectric.buildActivity(SweepCodePageActivity.class, scan.intent).setup().get();
        // The camera opens in the permission callback, which may run later.
        idleUntil(() -> field(page, "camera") != null);
        Camera camera = (Camera) field(page, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame holds width*height luma bytes plus half as many chroma bytes; 640x480
        // gives 460,800. All zeros contains no code, so the page stays open.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(page.isFinishing());

        // Paints the code into the luma plane in row-major order, dark modules as 0 and light as
        // 255.
        var code = new QRCodeWriter().encode("PARK-7", BarcodeFormat.QR_CODE, size.width, size.height);
        for (int i = 0; i < size.width * size.height; i++) {
            frame[i] = (byte) (code.get(i % size.width, i / size.width) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(page.isFinishing());
        // Passes the scanner's result back to the web activity, as the framework would.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(answer("startScan", "{\"data\":\"PARK-7\"}"), loaded());
    }

    @Test
    public void letterViewListsIndexAndReportsClicks() {
        LetterView view = new LetterView(app, null);
        StringBuilder clicked = new StringBuilder();
        view.setCharacterListener(new LetterView.CharacterClickListener() {
            public void clickCharacter(String character) {
                clicked.append(character);
            }

            public void clickArrow() {
            }
        });
        for (int i = 0; i < view.getChildCount(); i++) {
            view.getChildAt(i).performClick();
        }
        // Clicking every child in order must report 热, then A to Z, then #, and nothing else.
        assertEquals("热ABCDEFGHIJKLMNOPQRSTUVWXYZ#", clicked.toString());
        assertEquals(Color.BLACK, ((TextView) view.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void loadingDialogShowsMessageTurningAndCancelsOnlyByBack() {
        start();
        Dialog dialog = LoadingDialog.createLoadingDialog(activity, "加载中");
        dialog.show();
        assertEquals("加载中", ((TextView) dialog.findViewById(R.id.tipTextView)).getText().toString());
        assertTrue(dialog.findViewById(R.id.img).getAnimation() instanceof RotateAnimation);
        assertTrue(shadowOf(dialog).isCancelable());
        // Back cancels the dialog, but a touch outside does not.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
    }
}
