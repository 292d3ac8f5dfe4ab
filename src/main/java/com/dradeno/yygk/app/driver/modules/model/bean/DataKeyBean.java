/*
 * Holds one name, type and value triple, all Strings with no checks, so a null or empty entry
 * passes through unchanged.
 */
package com.dradeno.yygk.app.driver.modules.model.bean;

public class DataKeyBean {
    private String name;
    private String type;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
