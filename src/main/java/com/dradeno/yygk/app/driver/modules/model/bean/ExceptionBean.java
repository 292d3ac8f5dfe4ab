/*
 * Holds one exception report as Strings: where it happened, the routeCode, carNo, classCode and
 * classDetailCode it belongs to, its event and exception types, a description with photo path and
 * occurrence time, and the handling details. Each field is set on its own with no checks, so empty
 * or null values pass through unchanged.
 */
package com.dradeno.yygk.app.driver.modules.model.bean;

public class ExceptionBean {
    /**
     * Position is kept as text, not as doubles like in HisBean, so a consumer must parse lat and
     * lon and handle empty values.
     */
    private String lat;
    private String lon;
    private String exceptionId;
    private String classDetailCode;
    private String classCode;
    private String carNo;
    /**
     * The code-and-name pairs here (routeCode/routeName, sentJoabCode/sentJoabName,
     * eventType/eventTypeName, exceptionBType/exceptionBTypeName, handlePeopleId/handlePeopleName)
     * are set separately, so nothing keeps a name matching its code.
     */
    private String routeCode;
    private String routeName;
    private String sentJoabCode;
    private String sentJoabName;
    private String eventType;
    private String eventTypeName;
    private String exceptionBType;
    private String exceptionBTypeName;
    private String eventDesc;
    /**
     * occurTime and handleTime are raw text; no date parsing, and no check that one comes before
     * the other, happens here.
     */
    private String occurTime;
    /**
     * photoPath holds the path string as given; this class does not check that it exists.
     */
    private String photoPath;
    /**
     * The handle fields stay null until their own setters are called, independent of the
     * occurrence fields.
     */
    private String handleTime;
    private String handleStatus;
    private String handleIdea;
    private String handlePeopleId;
    private String handlePeopleName;
    /**
     * address is separate text from lat and lon; setting one does not update the others.
     */
    private String address;

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getExceptionId() {
        return exceptionId;
    }

    public void setExceptionId(String exceptionId) {
        this.exceptionId = exceptionId;
    }

    public void setClassDetailCode(String classDetailCode) {
        this.classDetailCode = classDetailCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setRouteCode(String routeCode) {
        this.routeCode = routeCode;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setSentJoabCode(String sentJoabCode) {
        this.sentJoabCode = sentJoabCode;
    }

    public void setSentJoabName(String sentJoabName) {
        this.sentJoabName = sentJoabName;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventTypeName() {
        return eventTypeName;
    }

    public void setEventTypeName(String eventTypeName) {
        this.eventTypeName = eventTypeName;
    }

    public void setExceptionBType(String exceptionBType) {
        this.exceptionBType = exceptionBType;
    }

    public String getExceptionBTypeName() {
        return exceptionBTypeName;
    }

    public void setExceptionBTypeName(String exceptionBTypeName) {
        this.exceptionBTypeName = exceptionBTypeName;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public String getOccurTime() {
        return occurTime;
    }

    public void setOccurTime(String occurTime) {
        this.occurTime = occurTime;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }

    public void setHandleStatus(String handleStatus) {
        this.handleStatus = handleStatus;
    }

    public void setHandleIdea(String handleIdea) {
        this.handleIdea = handleIdea;
    }

    public void setHandlePeopleId(String handlePeopleId) {
        this.handlePeopleId = handlePeopleId;
    }

    public void setHandlePeopleName(String handlePeopleName) {
        this.handlePeopleName = handlePeopleName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
