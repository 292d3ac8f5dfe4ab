/*
 * Holds one history track point, with position as doubles and gpsTime as a long while speed and
 * direction stay text; nothing here converts or checks them.
 */
package com.dradeno.yygk.app.driver.modules.model.bean;

public class HisBean {
    private double lat;
    private double lon;
    private String speed;
    private long gpsTime;
    private String direction;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setGpsTime(long gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
