/*
 * Hosts a mall web page in a bridge WebView and answers the page's native requests for location,
 * payment, photos, code scanning, dialing, clipboard, external links and logout. initData
 * configures the WebView, loads the page and registers one bridge handler per request name.
 * Requests that finish later store their CallBackFunction in a field, and the matching listener,
 * upload presenter, onResume or onActivityResult answers it. Each new request of a kind replaces
 * the stored callback, so only the latest page request is answered. The location client and the
 * WebView are torn down in destroyData.
 */
package com.zallero.smartpark.view;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.zallero.smartpark.App;
import com.zallero.smartpark.R;
import com.zallero.smartpark.activity.LoginActivity;
import com.zallero.smartpark.activity.SweepCodePageActivity;
import com.zallero.smartpark.base.BaseActivity;
import com.zallero.smartpark.bean.LoginBean;
import com.zallero.smartpark.bean.Result;
import com.zallero.smartpark.bean.WeChatPayBean;
import com.zallero.smartpark.core.DataCall;
import com.zallero.smartpark.presenter.NewUploadPicturePresenter;
import com.zallero.smartpark.util.GlideEngine;
import com.zallero.smartpark.util.MyBridgeWebViewClient;
import com.zallero.smartpark.webbean.JsCodeBean;
import com.zallero.smartpark.webbean.JsLocation;
import com.zallero.smartpark.webbean.JsOutSitBean;
import com.zallero.smartpark.webbean.JsPhoneBean;
import com.zallero.smartpark.webbean.JsPictureBean;
import com.zallero.smartpark.webbean.JsUserBean;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pending bridge callbacks are kept in fields because their answers arrive asynchronously: from
 * the location listener, from the upload presenter, from onResume after payment, or from
 * onActivityResult after scanning.
 */
public class JsBridgeWebActivity extends BaseActivity {

    private BridgeWebView webview;
    private NewUploadPicturePresenter uploadPicturePresenter;
    private SharedPreferences share;
    private IWXAPI api;
    private boolean isWxPay;
    private CallBackFunction payCallBack, locationCallBack, startScanCallBack, chooseCallBack, cameraCallBack;
    /**
     * Decides whether an upload result goes to the takePicture or the chooseAlbum callback,
     * because both pickers share request code 188 and one upload presenter.
     */
    private boolean isCamera;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageArray;
    private List<LocalMedia> selectList = new ArrayList<>(); // 存放拍照或相册获得的图片
    /**
     * The client is set up for a single fix, so each getLocation request normally gets one answer:
     * the address fields, the city code and the coordinates as strings, serialised to JSON for the
     * page.
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            JsLocation jsLocation = new JsLocation();
            jsLocation.setProvince(aMapLocation.getProvince());
            jsLocation.setCity(aMapLocation.getCity());
            jsLocation.setDistrict(aMapLocation.getDistrict());
            jsLocation.setCode(aMapLocation.getCityCode());
            jsLocation.setAddress(aMapLocation.getAddress());
            jsLocation.setLng(String.valueOf(aMapLocation.getLongitude()));
            jsLocation.setLat(String.valueOf(aMapLocation.getLatitude()));
            locationCallBack.onCallBack(new Gson().toJson(jsLocation));
            Log.d("JsBridgeWeb", aMapLocation.getCityCode() + "区域编号");
        }
    };
    /**
     * Receives the upload result for the picked image. Code "0" is success; only the first
     * returned URL is sent, wrapped as a one-element "files" list, for example {"files":["url"]}.
     * Any other code only shows the server message.
     */
    private class uploadPicturePresent implements DataCall<Result<List<String>>> {

        @Override
        public void onSuccess(Result<List<String>> data) {
            if ("0".equals(data.getCode())) {
                List<String> pictures = data.getData();
                JsPictureBean jsPictureBean = new JsPictureBean();
                List<String> list = new ArrayList<>();
                list.add(pictures.get(0));
                jsPictureBean.setFiles(list);
                String files = new Gson().toJson(jsPictureBean);
                Log.d("JsBridgeWeb", "上传____" + files);
                if (isCamera) {
                    cameraCallBack.onCallBack(files);
                } else {
                    chooseCallBack.onCallBack(files);
                }
            } else {
                ToastUtils.show(data.getMessage());
            }
        }

        @Override
        public void onError(Throwable error) {
            ToastUtils.show(error.getMessage());
        }
    }

    @Override
    protected void initData() {
        super.initData();
        share = App.getShare();
        // The same app id string is used both to create the API and to register the app.
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
        api.registerApp("WECHAT_APP_ID");
        uploadPicturePresenter = new NewUploadPicturePresenter(new uploadPicturePresent());
        webview = findViewById(R.id.webview);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        String ua = webview.getSettings().getUserAgentString();
        // Appends "app" to the default user agent so the page can detect that it runs inside this
        // activity.
        webview.getSettings().setUserAgentString(ua + "app");
        webview.setDefaultHandler(new DefaultHandler());
        webview.setWebViewClient(new MyBridgeWebViewClient(webview));
        webview.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
            }

            // 文件选择回调
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadMessageArray = filePathCallback;
                return true;
            }

        });
        // Handlers are registered right after this call within the same initData pass, so all of
        // them are in place before this method returns.
        webview.loadUrl("https://mall.app.example/h5/");
        initDatas();
        webview.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //获取定位
                Log.d("JsBridgeWeb", data + "__哈哈");
                // Replaces any earlier pending request, so only the most recent page call receives
                // the location.
                if (locationCallBack != null) {
                    locationCallBack = null;
                }
                locationCallBack = function;
                location();
            }
        });
        webview.registerHandler("closeWebView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //关闭当前的webview
                finish();
            }
        });
        // Expects JSON with "url" and "type". Parsing with JSONObject first makes malformed text
        // throw JSONException, so it is skipped before Gson runs. The page gets no answer.
        webview.registerHandler("openUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //打开其他第三方链接
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                try {
                    new JSONObject(data); // 校验是否为合法 JSON
                    Gson gson = new Gson();
                    JsOutSitBean jsOutSitBean = gson.fromJson(data, new TypeToken<JsOutSitBean>() {
                    }.getType());
                    String url = jsOutSitBean.getUrl();
                    String type = jsOutSitBean.getType();
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if ("app".equals(type) && url.startsWith("https://mall.app.example/")) {
                        Map<String, String> extraHeader = new HashMap<>();
                        extraHeader.put("Referer", "http://app.example");
                        webview.loadUrl(url, extraHeader);
                    } else if ("browser".equals(type) || "app".equals(type)) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webview.registerHandler("phoneCall", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("JsBridgeWeb", "phoneCall___" + data);
                //拨打电话
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                try {
                    new JSONObject(data); // 校验是否为合法 JSON
                    Gson gson = new Gson();
                    JsPhoneBean jsPhoneBean = gson.fromJson(data, new TypeToken<JsPhoneBean>() {
                    }.getType());
                    String phoneNum = jsPhoneBean.getPhone();
                    if (!TextUtils.isEmpty(phoneNum)) {
                        // ACTION_DIAL only fills in the number in the dialer, so no call
                        // permission is needed. The JSON needs a non-empty "phone".
                        Intent intent = new Intent(Intent.ACTION_DIAL); //直接跳到拨号盘页面
                        intent.setData(Uri.parse("tel:" + phoneNum));
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webview.registerHandler("wechatPay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //唤起微信支付
                Log.d("JsBridgeWeb", data + "微信支付");
                // The raw page data is passed through unchanged as the payment data. The page is
                // answered later from onResume, not from a payment result here.
                if (!TextUtils.isEmpty(data)) {
                    UnifyPayRequest request = new UnifyPayRequest();
                    request.payChannel = "01";
                    request.payData = data;
                    UnifyPayPlugin.getInstance(JsBridgeWebActivity.this).sendPayRequest(request);
                }
                if (payCallBack != null) {
                    payCallBack = null;
                }
                isWxPay = true;
                payCallBack = function;
            }
        });
        webview.registerHandler("chooseAlbum", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //选择相册
                Log.d("JsBridgeWeb", data + "相册");
                // The picker is launched before the flag and the callback are set. This still
                // works because its result only arrives later through onActivityResult.
                photo();
                isCamera = false;
                if (chooseCallBack != null) {
                    chooseCallBack = null;
                }
                chooseCallBack = function;
            }
        });
        webview.registerHandler("takePicture", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //拍照
                Log.d("JsBridgeWeb", data + "拍照");
                camera();
                isCamera = true;
                if (cameraCallBack != null) {
                    cameraCallBack = null;
                }
                cameraCallBack = function;
            }
        });
        webview.registerHandler("startScan", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //开启扫码
                Log.d("JsBridgeWeb", data + "扫码");
                if (startScanCallBack != null) {
                    startScanCallBack = null;
                }
                startScanCallBack = function;
                // The scan screen returns its text as the "codeStr" extra. onActivityResult
                // recognises that answer by result code 101.
                startActivityForResult(new Intent(JsBridgeWebActivity.this, SweepCodePageActivity.class), 101);
            }
        });
        webview.registerHandler("copyClip", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //复制到剪切板
                Log.d("JsBridgeWeb", data + "剪切板");
                // Gson returns null for null or empty input, and parse errors are caught, so in
                // both cases the clipboard is left untouched and no toast is shown.
                JsCodeBean jsCodeBean = null;
                try {
                    Gson gson = new Gson();
                    jsCodeBean = gson.fromJson(data, new TypeToken<JsCodeBean>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsCodeBean != null) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("数据", jsCodeBean.getData());
                    cm.setPrimaryClip(mClipData);
                    ToastUtils.show("复制成功");
                }
            }
        });
        webview.registerHandler("logOut", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("JsBridgeWeb", data + "退出登录");
                //退出登录
                logout();
            }
        });
    }

    /**
     * Removes the push alias and clears all stored preferences. commit writes them synchronously
     * before the login screen starts. CLEAR_TASK with NEW_TASK then drops every activity in the
     * task, and destroyData releases resources.
     */
    private void logout() {
        JPushInterface.deleteAlias(this, 101);
        App.getShare().edit().clear().commit();
        Intent it = new Intent(this, LoginActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
        destroyData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_js_bridge_web;
    }

    /**
     * Returning to this activity after the pay request was sent is taken as the end of payment:
     * "true" is sent once, and the flag is reset so later resumes stay silent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isWxPay) {
            if (payCallBack != null) {
                payCallBack.onCallBack("true");
            }
            isWxPay = false;
        }
    }

    private void initDatas() {
        JsUserBean bean = new JsUserBean();
        bean.setPhone(share.getString("phone", ""));
        bean.setToken(share.getString("token", ""));
        bean.setRegionName("示例小区");
        bean.setNeighNo("N0121");
        bean.setCode("SJWW");
        bean.setPropertyAdminCode("123");
        bean.setWechatAppId("WECHAT_APP_ID");
        // Sends the LoginBean stored under "LoginBean" to the page as JSON. If nothing is stored,
        // Gson produces the text "null".
        webview.registerHandler("initData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //向页面传递登录信息
                LoginBean loginBean = (LoginBean) App.sharePreferenceUtil.getObjectValue("LoginBean");
                String initData = new Gson().toJson(loginBean);
                Log.d("JsBridgeWeb", "initData___");
                function.onCallBack(initData);
            }
        });
    }

    private void onWebViewGoBack() {
        webview.goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web history. Only when there is none does default handling run,
        // which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            onWebViewGoBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops and releases the location client and destroys the WebView. Setting webview to null
     * makes a second call skip the WebView part.
     */
    @Override
    protected void destroyData() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        if (webview != null) {
            webview.destroy();
            webview = null;
        }
        finish();
    }

    /**
     * Builds a pay request from the server's prepay fields. The package value is the fixed literal
     * the pay API expects for this request type.
     */
    private void wxPay(WeChatPayBean bean) {
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.packageValue = "Sign=WXPay";
        req.sign = bean.getSign();
        api.sendReq(req);
    }

    /**
     * Camera and gallery share request code 188. Their results are told apart only through
     * isCamera.
     */
    private void camera() {
        // 打开相机拍照
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)
                .forResult(188);
    }

    /**
     * Minimum and maximum are both 1, so exactly one image is returned, which matches the upload
     * path that reads only the first entry.
     */
    private void photo() {
        // 进入相册
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .compress(true)// 是否压缩
                .selectionMode(2)
                .forResult(188);
    }

    /**
     * Both location permissions are requested at runtime. On grant, any earlier client is
     * destroyed before a new one is created with the application context, so that it does not hold
     * this activity. On denial only a toast is shown and the page callback stays unanswered.
     */
    private void location() {
        AndPermission
                .with(this)
                .runtime()
                .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (mLocationClient != null) {
                            mLocationClient.onDestroy();
                        }
                        mLocationClient = new AMapLocationClient(getApplicationContext());
                        //设置定位回调监听
                        mLocationClient.setLocationListener(mLocationListener);
                        mLocationOption = new AMapLocationClientOption();
                        //设置定位模式为低功耗模式
                        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                        //设置只定位一次
                        mLocationOption.setOnceLocation(true);
                        mLocationClient.setLocationOption(mLocationOption);
                        mLocationClient.startLocation();
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // 定位权限不足，提示用户
                ToastUtils.show("开启定位权限才能使用此功能");
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or scan screen can return no Intent. Such results are ignored, so no
        // page callback is answered.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {
                selectList = PictureSelector.obtainMultipleResult(data);
                // Uploads the compressed copy of the first selected image together with the stored
                // token. The answer arrives in uploadPicturePresent.
                uploadPicturePresenter.request(selectList.get(0).getCompressPath(), share.getString("token", ""));
                ToastUtils.show("图片准备中...");
            }
        } else if (resultCode == 101) {
            String codeStr = data.getStringExtra("codeStr");
            JsCodeBean jsCodeBean = new JsCodeBean();
            jsCodeBean.setData(codeStr);
            startScanCallBack.onCallBack(new Gson().toJson(jsCodeBean));
        }
    }

}
