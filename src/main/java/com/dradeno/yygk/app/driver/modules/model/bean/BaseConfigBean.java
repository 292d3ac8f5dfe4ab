/*
 * Holds two configuration values as strings. UserMsgSharedPreference saves them under the keys
 * canUpload and timeVal and reads them back as "" when absent.
 */
package com.dradeno.yygk.app.driver.modules.model.bean;

public class BaseConfigBean {
    private String canUpload;
    private String timeVal;

    public String getCanUpload() {
        return canUpload;
    }

    public void setCanUpload(String canUpload) {
        this.canUpload = canUpload;
    }

    public String getTimeVal() {
        return timeVal;
    }

    public void setTimeVal(String timeVal) {
        this.timeVal = timeVal;
    }
}
