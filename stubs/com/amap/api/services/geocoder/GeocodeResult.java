// Stand-in for AMap's com.amap.api.services.geocoder.GeocodeResult (the served search SDK answers
// only from its maker's fixed servers). The app asks for no address-to-point search, so nothing
// ever carries one; it is here for OnGeocodeSearchListener's signature.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
