// Stand-in for AMap's com.amap.api.location.AMapLocation (the served SDK needs a device and its
// maker's fixed servers). An Android Location with AMap's error code, location type and the
// address parts Android's Geocoder found ("" where there are none).
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** No permission to locate. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_CELL = 6;
    public static final int GPS_ACCURACY_UNKNOWN = -1;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private Address address;

    AMapLocation(Location location, Address address) {
        super(location);
        this.address = address;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_CELL;
    }

    public int getGpsAccuracyStatus() {
        return GPS_ACCURACY_UNKNOWN;
    }

    public String getAddress() {
        return address == null || address.getMaxAddressLineIndex() < 0 ? "" : text(address.getAddressLine(0));
    }

    public String getCountry() {
        return address == null ? "" : text(address.getCountryName());
    }

    public String getProvince() {
        return address == null ? "" : text(address.getAdminArea());
    }

    public String getCity() {
        return address == null ? "" : text(address.getLocality());
    }

    public String getDistrict() {
        return address == null ? "" : text(address.getSubLocality());
    }

    public String getStreet() {
        return address == null ? "" : text(address.getThoroughfare());
    }

    public String getStreetNum() {
        return address == null ? "" : text(address.getSubThoroughfare());
    }

    /** AMap's own city code; Android's Geocoder has none. */
    public String getCityCode() {
        return "";
    }

    /** AMap's own area code; Android's Geocoder has none. */
    public String getAdCode() {
        return "";
    }

    /** AMap's own area-of-interest name; Android's Geocoder has none. */
    public String getAoiName() {
        return "";
    }

    /** AMap's indoor building id; Android has none. */
    public String getBuildingId() {
        return "";
    }

    /** AMap's indoor floor; Android has none. */
    public String getFloor() {
        return "";
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
