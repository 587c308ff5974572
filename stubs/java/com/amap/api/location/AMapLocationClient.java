// Stand-in: location SDK (see README).
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private final Geocoder geocoder;
    private final LocationManager manager;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.onceLocation) {
                stopLocation();
            }
            List<Address> found = null;
            try {
                found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed or empty lookup yields null address fields here, where AMap would set an
            // error code.
            listener.onLocationChanged(new AMapLocation(location,
                    found == null || found.isEmpty() ? new Address(Locale.getDefault()) : found.get(0)));
        }
    };

    public AMapLocationClient(Context context) {
        geocoder = new Geocoder(context);
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        // Uses only Android's network provider, unlike AMap, which locates through its own
        // service.
        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, updates, Looper.getMainLooper());
    }

    public void stopLocation() {
        manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
    }
}
