/*
 * Maps rows of the xUtils database table "exception" onto objects: each field marked @Column
 * becomes a column with the name given in the annotation, and id, marked isId, is the primary key.
 * All columns are Strings except photoCount, an int. Besides one photoLocalPath and photoStatus
 * pair, the row has three numbered path and status slots and a count, which nothing here keeps in
 * step with each other. The getters and setters only read and assign. PhotoTable.getException
 * loads a row through findById on this class.
 */
package com.dradeno.yygk.app.driver.modules.model.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "exception")
public class ExceptionTable {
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

    /**
     * As an int this reads 0 on a new object, while every String column starts as null.
     */
    @Column(name="photoCount")
    private int photoCount;//保存图片数量
    /**
     * No other constructor is declared, so removing this one would still leave Java's implicit
     * no-argument constructor; adding any other constructor would require keeping this one to
     * create objects empty.
     */
    public ExceptionTable() {
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    @Column(name = "userAccount")
    private String userAccount;//司机账号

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

    @Column(name = "address")
    private String address;

    public String getCarCode() {
        return carCode;
    }

    public void setCarCode(String carCode) {
        this.carCode = carCode;
    }

    @Column(name = "carCode")
    private String carCode ;


    public String getEventTypeName() {
        return eventTypeName;
    }

    public void setEventTypeName(String eventTypeName) {
        this.eventTypeName = eventTypeName;
    }

    @Column(name = "eventTypeName")
    private String eventTypeName;
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * isId without autoGen means the database does not generate this key, so the caller must set a
     * distinct, non-null id before a row is saved; findById matches on this String.
     */
    @Column(isId = true, name = "id")
    private String id;

    public String getClassDetailCode() {
        return classDetailCode;
    }

    public void setClassDetailCode(String classDetailCode) {
        this.classDetailCode = classDetailCode;
    }

    @Column(name = "classDetailCode")
    private String classDetailCode;

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    @Column(name = "classCode")
    private String classCode;

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getEventBType() {
        return eventBType;
    }

    public void setEventBType(String eventBType) {
        this.eventBType = eventBType;
    }

    public String getEventBTypeName() {
        return eventBTypeName;
    }

    public void setEventBTypeName(String eventBTypeName) {
        this.eventBTypeName = eventBTypeName;
    }

    @Column(name = "stationCode")
    private String stationCode;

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

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }

    public String getOccurTime() {
        return occurTime;
    }

    public void setOccurTime(String occurTime) {
        this.occurTime = occurTime;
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

    /**
     * Each annotation's name equals its field name, so changing a name string changes the column,
     * while renaming only the field leaves the column as it was.
     */
    @Column(name = "returnId")
    private String returnId;
    @Column(name = "eventBType")
    private String eventBType;
    @Column(name = "eventBTypeName")
    private String eventBTypeName;
    @Column(name = "lon")
    private String lon;
    @Column(name = "lat")
    private String lat;
    @Column(name = "eventType")
    private String eventType;
    @Column(name = "eventDesc")
    private String eventDesc;
    @Column(name = "eventStatus")
    private String eventStatus;
    @Column(name = "occurTime")
    private String occurTime;
    @Column(name = "handleTime")
    private String handleTime;
    /**
     * This single path and status pair is separate from the numbered slots below; setting one
     * never changes the others.
     */
    @Column(name = "photoLocalPath")
    private String photoLocalPath;
    @Column(name = "photoStatus")
    private String photoStatus;
    @Column(name = "photoPath1")   //推送系统图片路径
    private String photoPath1;
    @Column(name = "photoStatus1")
    private String photoStatus1;
    @Column(name = "photoPath2")   //推送系统图片路径
    private String photoPath2;
    @Column(name = "photoStatus2")
    private String photoStatus2;
    @Column(name = "photoPath3")   //推送系统图片路径
    private String photoPath3;
    @Column(name = "photoStatus3")
    private String photoStatus3;



}
