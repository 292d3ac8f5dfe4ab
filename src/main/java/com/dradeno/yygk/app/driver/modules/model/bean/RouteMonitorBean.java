/*
 * Holds four text fields for one route point (piontName, planStr, resultStr, statusStr), read and
 * written as given with no parsing or checks.
 */
package com.dradeno.yygk.app.driver.modules.model.bean;

public class RouteMonitorBean {
    private String piontName;
    /**
     * planStr and resultStr are stored side by side as text, so any comparison between them is
     * left to the caller.
     */
    private String planStr;
    private String resultStr;
    private String statusStr;

    public String getPiontName() {
        return piontName;
    }

    public void setPiontName(String piontName) {
        this.piontName = piontName;
    }

    public String getPlanStr() {
        return planStr;
    }

    public void setPlanStr(String planStr) {
        this.planStr = planStr;
    }

    public String getResultStr() {
        return resultStr;
    }

    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }
}
