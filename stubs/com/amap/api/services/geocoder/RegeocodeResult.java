// Stand-in for AMap's com.amap.api.services.geocoder.RegeocodeResult (the served search SDK
// answers only from its maker's fixed servers). The answer to GeocodeSearch.getFromLocationAsyn.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeAddress regeocodeAddress;

    RegeocodeResult(RegeocodeAddress regeocodeAddress) {
        this.regeocodeAddress = regeocodeAddress;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return regeocodeAddress;
    }
}
