// Stand-in for AMap's com.amap.api.location.AMapLocationClient (the served SDK needs a device and
// its maker's fixed servers). Hands on to Android's LocationManager: the newest last known location
// of the option's providers, then their updates; the address comes from android.location.Geocoder
// on a worker thread. The listener is called on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    // The option as it was at startLocation.
    private boolean once, needAddress, mockEnable;
    private boolean started, located;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        once = option.onceLocation;
        needAddress = option.needAddress;
        mockEnable = option.mockEnable;
        started = true;
        located = false;
        try {
            Location last = null;
            for (String provider : providers()) {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
            if (last != null) {
                onFix(last);
            }
            if (!(once && located)) {
                for (String provider : providers()) {
                    locationManager.requestLocationUpdates(provider, option.interval, 0f,
                            providerListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            locationManager.removeUpdates(providerListener);
            deliver(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, e.getMessage()));
        }
    }

    public void stopLocation() {
        started = false;
        locationManager.removeUpdates(providerListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * The enabled Android providers that the option's mode asks: Device_Sensors the GPS,
     * Hight_Accuracy the GPS and the network, Battery_Saving the network and the fixes other
     * providers already made (passive), so that it never powers the GPS itself.
     */
    private List<String> providers() {
        List<String> providers = new ArrayList<String>();
        AMapLocationClientOption.AMapLocationMode mode = option.locationMode;
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (mode == AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.PASSIVE_PROVIDER);
        }
        List<String> enabled = locationManager.getProviders(true);
        providers.retainAll(enabled);
        return providers;
    }

    private void onFix(final Location location) {
        if (!started || (once && located) || (!mockEnable && location.isFromMockProvider())) {
            return;
        }
        located = true;
        if (once) {
            locationManager.removeUpdates(providerListener);
        }
        if (!needAddress) {
            // Coordinates reach the listener as Android's providers report them, unconverted.
            // AMap's own SDK gives positions in China in its GCJ-02 system, so the same spot can
            // come out at a different point than AMap's SDK would place it.
            deliver(new AMapLocation(location, null));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address address = null;
                try {
                    List<Address> found = new Geocoder(context).getFromLocation(
                            location.getLatitude(), location.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        address = found.get(0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                deliver(new AMapLocation(location, address));
            }
        }).start();
    }

    private void deliver(final AMapLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && started) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
