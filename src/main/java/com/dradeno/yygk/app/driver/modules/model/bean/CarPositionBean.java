/*
 * Holds one car position as text; CarMonitorFragment.setCarPositionRet rejects an empty lat or
 * lon, parses both with Double.valueOf, and shows gpsTime and speed on the car marker.
 */
package com.dradeno.yygk.app.driver.modules.model.bean;

public class CarPositionBean {
    /**
     * When present, lat and lon must be numeric text, or the Double.valueOf parse in
     * CarMonitorFragment throws NumberFormatException.
     */
    private String lat;
    private String lon;
    private String speed;
    private String direction;
    private String gpsTime;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }
}
