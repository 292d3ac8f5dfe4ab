/*
 * Holds one driver's account and company details plus a token, all as Strings set and read one
 * field at a time with no validation.
 */
package com.dradeno.yygk.app.driver.modules.model.bean;

public class DriverBean {
    private String driverId;
    private String userAccount;
    private String password;
    /**
     * userCode and userName are an independent code-and-name pair; setting one does not touch the
     * other.
     */
    private String userCode;
    private String userName;
    /**
     * corpCode and corpName form another code-and-name pair, set independently, so nothing keeps
     * them consistent.
     */
    private String corpCode;
    private String corpName;
    /**
     * sysTime is kept as raw text; nothing here parses it as a date.
     */
    private String sysTime;
    /**
     * token is stored as given; this class neither checks nor expires it.
     */
    private String token;

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCorpCode() {
        return corpCode;
    }

    public void setCorpCode(String corpCode) {
        this.corpCode = corpCode;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public String getSysTime() {
        return sysTime;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
