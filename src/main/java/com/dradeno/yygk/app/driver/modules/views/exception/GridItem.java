/*
 * Holds one grid cell's selected flag and its identifying strings, each set and read
 * independently.
 */
package com.dradeno.yygk.app.driver.modules.views.exception;

/**
 * One cell of a selectable grid: an exception type (name/value) or a station
 * (name/stationCode/classDetailCode).
 */
public class GridItem {
    /**
     * select starts false, so a new item is unselected until setSelect(true).
     */
    private boolean select;
    /**
     * exists is initialized to true and never reassigned in this class, so isExists returns true
     * for every GridItem.
     */
    private boolean exists = true;
    private String name;
    private String stationCode;
    private String classDetailCode;
    /**
     * Which of stationCode, classDetailCode and value is filled depends on the kind of cell; the
     * others stay null.
     */
    private String value;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isExists() {
        return exists;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getClassDetailCode() {
        return classDetailCode;
    }

    public void setClassDetailCode(String classDetailCode) {
        this.classDetailCode = classDetailCode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
