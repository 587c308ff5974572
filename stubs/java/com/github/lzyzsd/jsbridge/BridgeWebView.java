// Stand-in: the JS bridge (see README).
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    void call(String name, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(name);
        (handler != null ? handler : defaultHandler).handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String answer) {
                // Answers through a JsBridge.callback javascript: URL, unlike the library's own
                // bridge script.
                loadUrl("javascript:JsBridge.callback('" + callbackId + "', " + JSONObject.quote(answer) + ")");
            }
        });
    }
}
