/*
 * Maps one row of the xUtils table "areaState" to an object, one @Column-annotated field per
 * column, with the string id as primary key. A row holds a location (address, lon, lat), several
 * codes, a handling time, free-form extra data, and photo data. The photo data is a single local
 * path and status, plus three numbered path/status slots and an integer photoCount. The class has
 * only plain getters and setters, with no validation or logic, so callers decide what each field
 * holds and keep related fields consistent.
 */
package com.dradeno.yygk.app.driver.modules.model.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * xUtils finds the table and every column by these annotation names, so renaming any of them
 * points the mapping at a different table or column, and rows stored under the old names are no
 * longer read.
 */
@Table(name = "areaState")
public class TaskAreaStateTable {

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public String getPhotoPath1() {
        return photoPath1;
    }

    public void setPhotoPath1(String photoPath1) {
        this.photoPath1 = photoPath1;
    }

    public String getPhotoStatus1() {
        return photoStatus1;
    }

    public void setPhotoStatus1(String photoStatus1) {
        this.photoStatus1 = photoStatus1;
    }

    public String getPhotoPath2() {
        return photoPath2;
    }

    public void setPhotoPath2(String photoPath2) {
        this.photoPath2 = photoPath2;
    }

    public String getPhotoStatus2() {
        return photoStatus2;
    }

    public void setPhotoStatus2(String photoStatus2) {
        this.photoStatus2 = photoStatus2;
    }

    public String getPhotoPath3() {
        return photoPath3;
    }

    public void setPhotoPath3(String photoPath3) {
        this.photoPath3 = photoPath3;
    }

    public String getPhotoStatus3() {
        return photoStatus3;
    }

    public void setPhotoStatus3(String photoStatus3) {
        this.photoStatus3 = photoStatus3;
    }

    public String getAddress() {
        return address;
    }

    public String getReturnId() {
        return returnId;
    }

    public void setReturnId(String returnId) {
        this.returnId = returnId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCarCode() {
        return carCode;
    }

    public void setCarCode(String carCode) {
        this.carCode = carCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassDetailCode() {
        return classDetailCode;
    }

    public void setClassDetailCode(String classDetailCode) {
        this.classDetailCode = classDetailCode;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }

    public String getPhotoLocalPath() {
        return photoLocalPath;
    }

    public void setPhotoLocalPath(String photoLocalPath) {
        this.photoLocalPath = photoLocalPath;
    }

    public String getPhotoStatus() {
        return photoStatus;
    }

    public void setPhotoStatus(String photoStatus) {
        this.photoStatus = photoStatus;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * Each column name matches its field name, so the database columns read the same as the Java
     * accessors.
     */
    @Column(name = "returnId")
    private String returnId;
    @Column(name = "photoStatus")
    private String photoStatus;
    @Column(name = "photoLocalPath")
    private String photoLocalPath;//拍照的本地照片路径
    @Column(name = "address")
    private String address;
    @Column(name = "carCode")
    private String carCode;
    @Column(name = "classCode")
    private String classCode;
    @Column(name = "classDetailCode")
    private String classDetailCode;
    /**
     * Primary key stored as a String, so the caller must set a distinct value on each row before
     * saving; nothing in this class generates one.
     */
    @Column(isId = true, name = "id")
    private String id;
    @Column(name = "stationCode")
    private String stationCode;
    /**
     * Longitude and latitude are kept as text rather than numbers, so any caller doing distance or
     * map work must parse them first.
     */
    @Column(name = "lon")
    private String lon;
    @Column(name = "lat")
    private String lat;
    /**
     * Stored as raw text; this class neither enforces nor converts a time format.
     */
    @Column(name = "handleTime")
    private String handleTime;
    @Column(name = "extraData")
    private String extraData;


    /**
     * Starts at 0 as an int field, and the photo setters never change it, so it matches the filled
     * slots only if callers update it themselves.
     */
    @Column(name = "photoCount")
    private int photoCount;

    /**
     * Numbered slots pair each path with the status of the same number; setting a path leaves its
     * status untouched, so the two must be updated together.
     */
    @Column(name = "photoPath1")
    private String photoPath1;
    @Column(name = "photoStatus1")
    private String photoStatus1;

    @Column(name = "photoPath2")
    private String photoPath2;
    @Column(name = "photoStatus2")
    private String photoStatus2;

    @Column(name = "photoPath3")
    private String photoPath3;
    @Column(name = "photoStatus3")
    private String photoStatus3;
}
