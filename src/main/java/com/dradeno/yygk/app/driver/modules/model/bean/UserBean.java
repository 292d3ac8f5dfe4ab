/*
 * Holds two Strings, token and jpushid, which are stored and returned unchanged with no
 * validation.
 */
package com.dradeno.yygk.app.driver.modules.model.bean;

public class UserBean {
    private String token;
    private String jpushid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getJpushid() {
        return jpushid;
    }

    public void setJpushid(String jpushid) {
        this.jpushid = jpushid;
    }
}
