/*
 * Plain data holder of nineteen String fields, each with one getter and one setter that only read
 * or assign it. Nothing is validated, converted or defaulted, so every field stays null until its
 * setter runs, and any parsing of a value falls to the code that reads it.
 */
package com.dradeno.yygk.app.driver.modules.model.bean;

/**
 * Declares no constructor, so Java supplies a public no-argument one and an instance can be
 * created empty and filled through the setters.
 */
public class AreaBean {
    /**
     * Field names are used as they stand; each getter and setter pair is named after its field, so
     * renaming a field means renaming its pair to keep that match.
     */
    private String cpdm;
    private String zdbj;
    private String cph;
    private String pcdh;
    private String bcdh;
    private String bcmxCode;
    private String zddm;
    private String zdmc;
    private String zxxh;
    private String zdjd;
    private String zdwd;
    private String jhddsj;
    private String jhlksj;
    private String sjddsj;
    private String sjlksj;
    private String sjddjd;
    private String sjddwd;
    private String sjlkjd;
    private String sjlkwd;

    /**
     * Every setter accepts null and empty strings without a check, and the getter then returns
     * exactly that value.
     */
    public String getCpdm() {
        return cpdm;
    }

    public void setCpdm(String cpdm) {
        this.cpdm = cpdm;
    }

    public String getZdbj() {
        return zdbj;
    }

    public void setZdbj(String zdbj) {
        this.zdbj = zdbj;
    }

    public String getCph() {
        return cph;
    }

    public void setCph(String cph) {
        this.cph = cph;
    }

    public String getPcdh() {
        return pcdh;

    }

    public void setPcdh(String pcdh) {
        this.pcdh = pcdh;
    }

    public String getBcdh() {
        return bcdh;
    }

    public void setBcdh(String bcdh) {
        this.bcdh = bcdh;
    }

    public String getBcmxCode() {
        return bcmxCode;
    }

    public void setBcmxCode(String bcmxCode) {
        this.bcmxCode = bcmxCode;
    }

    public String getZddm() {
        return zddm;
    }

    public void setZddm(String zddm) {
        this.zddm = zddm;
    }

    public String getZdmc() {
        return zdmc;
    }

    public void setZdmc(String zdmc) {
        this.zdmc = zdmc;
    }

    public String getZxxh() {
        return zxxh;
    }

    public void setZxxh(String zxxh) {
        this.zxxh = zxxh;
    }

    public String getZdjd() {
        return zdjd;
    }

    public void setZdjd(String zdjd) {
        this.zdjd = zdjd;
    }

    public String getZdwd() {
        return zdwd;
    }

    public void setZdwd(String zdwd) {
        this.zdwd = zdwd;
    }

    public String getJhddsj() {
        return jhddsj;
    }

    public void setJhddsj(String jhddsj) {
        this.jhddsj = jhddsj;
    }

    public String getJhlksj() {
        return jhlksj;
    }

    public void setJhlksj(String jhlksj) {
        this.jhlksj = jhlksj;
    }

    public String getSjddsj() {
        return sjddsj;
    }

    public void setSjddsj(String sjddsj) {
        this.sjddsj = sjddsj;
    }

    public String getSjlksj() {
        return sjlksj;
    }

    public void setSjlksj(String sjlksj) {
        this.sjlksj = sjlksj;
    }

    public String getSjddjd() {
        return sjddjd;
    }

    public void setSjddjd(String sjddjd) {
        this.sjddjd = sjddjd;
    }

    public String getSjddwd() {
        return sjddwd;
    }

    public void setSjddwd(String sjddwd) {
        this.sjddwd = sjddwd;
    }

    public String getSjlkjd() {
        return sjlkjd;
    }

    public void setSjlkjd(String sjlkjd) {
        this.sjlkjd = sjlkjd;
    }

    public String getSjlkwd() {
        return sjlkwd;
    }

    public void setSjlkwd(String sjlkwd) {
        this.sjlkwd = sjlkwd;
    }
}
