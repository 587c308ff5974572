/*
 * Write-only location record: setters fill province, city, district, code, address and the
 * coordinates as strings, and only a serializer such as Gson reads them. Gson leaves null fields
 * out of its output by default.
 */
package com.zallero.smartpark.webbean;

public class JsLocation {

    private String province;
    private String city;
    private String district;
    private String code;
    private String address;
    private String lng;
    private String lat;

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }
}
