// Stand-in: location SDK over LocationManager and Geocoder (see README).
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving
    }

    boolean onceLocation;

    // Battery_Saving is the only mode: the client uses the network provider
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }
}
