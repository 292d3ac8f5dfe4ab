/*
 * Plain data holder for one alarm message, with every field a String set one at a time through
 * setters and no validation or conversion.
 */
package com.dradeno.yygk.app.driver.modules.model.bean;

public class AlarmMessageBean {
    private String alarmId;
    private String carCode;
    private String alarmTime;
    private String alarmType;
    /**
     * Display text kept beside the alarmType code; nothing here keeps the two consistent, so each
     * must be set separately.
     */
    private String alarmTypeName;
    private String routeCode;
    /**
     * Latitude and longitude stay as text, unlike the doubles in HisBean, so any map use must
     * parse them and handle empty values first.
     */
    private String lat;
    private String lon;
    /**
     * Speed and direction are also kept as unparsed text.
     */
    private String speed;
    private String direction;
    /**
     * accStatus and trailerDoorStatus are codes with matching Name fields for display, set
     * independently like alarmType and alarmTypeName.
     */
    private String accStatus;
    private String accStatusName;
    private String trailerDoorStatus;
    private String trailerDoorStatusName;
    /**
     * Free-text description; getAlarmDes returns it unchanged, and null until it is set.
     */
    private String alarmDes;

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setCarCode(String carCode) {
        this.carCode = carCode;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmTypeName() {
        return alarmTypeName;
    }

    public void setAlarmTypeName(String alarmTypeName) {
        this.alarmTypeName = alarmTypeName;
    }

    public void setRouteCode(String routeCode) {
        this.routeCode = routeCode;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setAccStatus(String accStatus) {
        this.accStatus = accStatus;
    }

    public void setAccStatusName(String accStatusName) {
        this.accStatusName = accStatusName;
    }

    public void setTrailerDoorStatus(String trailerDoorStatus) {
        this.trailerDoorStatus = trailerDoorStatus;
    }

    public void setTrailerDoorStatusName(String trailerDoorStatusName) {
        this.trailerDoorStatusName = trailerDoorStatusName;
    }

    public String getAlarmDes() {
        return alarmDes;
    }

    public void setAlarmDes(String alarmDes) {
        this.alarmDes = alarmDes;
    }
}
