// Stand-in: location SDK over LocationManager and Geocoder (see README).
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
