// Stand-in: location SDK (see README).
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {

    private final Address found;

    AMapLocation(Location location, Address found) {
        super(location);
        this.found = found;
    }

    public String getProvince() {
        return found.getAdminArea();
    }

    public String getCity() {
        return found.getLocality();
    }

    public String getDistrict() {
        return found.getSubLocality();
    }

    /**
     * Always null in this stub, whereas AMap gives the city's code.
     */
    public String getCityCode() {
        return null;
    }

    public String getAddress() {
        return found.getAddressLine(0);
    }
}
