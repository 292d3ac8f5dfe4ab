// Stand-in for AMap's com.amap.api.services.core.LatLonPoint (the served search SDK answers only
// from its maker's fixed servers). A latitude and longitude for GeocodeSearch.
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
