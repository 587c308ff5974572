/*
 * Read-only url and type pair, filled reflectively, for example by Gson.
 */
package com.zallero.smartpark.webbean;

public class JsOutSitBean {

    private String url;
    private String type;

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}
