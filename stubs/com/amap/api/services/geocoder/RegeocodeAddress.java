// Stand-in for AMap's com.amap.api.services.geocoder.RegeocodeAddress (the served search SDK
// answers only from its maker's fixed servers). The address Android's Geocoder found.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
