// Stand-in for AMap's com.amap.api.location.AMapLocationListener (the served SDK needs a device and
// its maker's fixed servers). AMapLocationClient calls it on the main thread.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
