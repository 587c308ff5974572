/*
 * Write-only user profile for JSON output. Seven setters fill phone, token, region name, neighNo,
 * code, property admin code and a WeChat app id. Nothing in the class reads them back, so only a
 * serializer such as Gson sees them.
 */
package com.zallero.smartpark.webbean;

public class JsUserBean {

    private String phone;
    private String token;
    private String regionName;
    private String neighNo;
    private String code;
    private String propertyAdminCode;
    private String wechatAppId;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setNeighNo(String neighNo) {
        this.neighNo = neighNo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPropertyAdminCode(String propertyAdminCode) {
        this.propertyAdminCode = propertyAdminCode;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }
}
