/*
 * Subclass of the bridge's WebViewClient that adds nothing and only passes the web view through.
 */
package com.zallero.smartpark.util;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

public class MyBridgeWebViewClient extends BridgeWebViewClient {

    public MyBridgeWebViewClient(BridgeWebView webView) {
        super(webView);
    }
}
