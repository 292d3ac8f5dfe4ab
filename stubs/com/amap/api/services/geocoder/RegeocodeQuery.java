// Stand-in for AMap's com.amap.api.services.geocoder.RegeocodeQuery (the served search SDK answers
// only from its maker's fixed servers). The point to turn into an address; Android's Geocoder
// takes no search radius or coordinate type, so those are not kept.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
