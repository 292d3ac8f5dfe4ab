/*
 * Holds one task record as plain strings, plus a list of AreaBean entries, with no annotations,
 * validation or logic beyond getters and setters. Several values come in Code/Name pairs (pbxz,
 * yljb, pyj, cl, sfj, zdj, zj, fj), stored as two independent fields. The class has only a
 * no-argument constructor, so an instance starts with every field null and is filled one setter at
 * a time.
 */
package com.dradeno.yygk.app.driver.modules.model.bean;

import java.util.List;

public class TaskBean {
    /**
     * These two field names keep their c_ and d_ prefixes, and their accessors carry the same
     * underscores, so any code or mapping that relies on field or accessor names must use them
     * exactly as written.
     */
    private String c_dqgzjsydm;
    private String d_dqjsyjbsj;

    private String bcdh;

    private String pcdh;
    private String ldlsh;

    /**
     * The code and name of each pair are set separately, so nothing keeps them in step if only one
     * is changed.
     */
    private String pbxzCode;
    private String pbxzName;

    private String yldm;
    private String ylmc;
    private String yljbCode;
    private String yljbName;

    private String pyjCode;

    private String pyjName;
    private String clName;
    private String clCode;
    private String sfjCode;
    private String sfjName;
    private String zdjCode;
    private String zdjName;
    private String zjCode;
    private String zjName;
    private String fjCode;
    private String fjName;
    /**
     * Kept as a String even where it might hold a number, so callers must parse it before doing
     * arithmetic.
     */
    private String bzlc;

    /**
     * These values are stored as raw strings; no parsing or format checking happens in this class.
     */
    private String jhfbsj;
    private String jhsbsj;
    private String jhddsj;
    private String sjfbsj;
    private String sjsbsj;
    private String wcqk;
    private String cpys;
    private String ycph;
    /**
     * The area list is the only non-String field, and it is null until setArealist is called.
     */
    private List<AreaBean> arealist;

    /**
     * Returns the stored list itself rather than a copy, so a caller that adds or removes entries
     * changes this bean, and the result may be null.
     */
    public List<AreaBean> getArealist() {
        return arealist;
    }

    public String getJhddsj() {
        return jhddsj;
    }

    public void setJhddsj(String jhddsj) {
        this.jhddsj = jhddsj;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes the caller makes to
     * that list show through getArealist.
     */
    public void setArealist(List<AreaBean> arealist) {
        this.arealist = arealist;
    }

    /**
     * The only constructor takes no arguments and sets nothing, so every field begins as null.
     */
    public TaskBean() {
    }

    public String getC_dqgzjsydm() {
        return c_dqgzjsydm;
    }

    public void setC_dqgzjsydm(String c_dqgzjsydm) {
        this.c_dqgzjsydm = c_dqgzjsydm;
    }

    public String getD_dqjsyjbsj() {
        return d_dqjsyjbsj;
    }

    public void setD_dqjsyjbsj(String d_dqjsyjbsj) {
        this.d_dqjsyjbsj = d_dqjsyjbsj;
    }

    public String getBcdh() {
        return bcdh;
    }

    public void setBcdh(String bcdh) {
        this.bcdh = bcdh;
    }

    public String getPcdh() {
        return pcdh;
    }

    public void setPcdh(String pcdh) {
        this.pcdh = pcdh;
    }

    public String getLdlsh() {
        return ldlsh;
    }

    public void setLdlsh(String ldlsh) {
        this.ldlsh = ldlsh;
    }

    public String getPbxzCode() {
        return pbxzCode;
    }

    public void setPbxzCode(String pbxzCode) {
        this.pbxzCode = pbxzCode;
    }

    public String getPbxzName() {
        return pbxzName;
    }

    public void setPbxzName(String pbxzName) {
        this.pbxzName = pbxzName;
    }

    public String getYldm() {
        return yldm;
    }

    public void setYldm(String yldm) {
        this.yldm = yldm;
    }

    public String getYlmc() {
        return ylmc;
    }

    public void setYlmc(String ylmc) {
        this.ylmc = ylmc;
    }

    public String getYljbCode() {
        return yljbCode;
    }

    public void setYljbCode(String yljbCode) {
        this.yljbCode = yljbCode;
    }

    public String getYljbName() {
        return yljbName;
    }

    public void setYljbName(String yljbName) {
        this.yljbName = yljbName;
    }

    public String getPyjCode() {
        return pyjCode;
    }

    public void setPyjCode(String pyjCode) {
        this.pyjCode = pyjCode;
    }

    public String getPyjName() {
        return pyjName;
    }

    public void setPyjName(String pyjName) {
        this.pyjName = pyjName;
    }

    public String getClName() {
        return clName;
    }

    public void setClName(String clName) {
        this.clName = clName;
    }

    public String getClCode() {
        return clCode;
    }

    public void setClCode(String clCode) {
        this.clCode = clCode;
    }

    public String getSfjCode() {
        return sfjCode;
    }

    public void setSfjCode(String sfjCode) {
        this.sfjCode = sfjCode;
    }

    public String getSfjName() {
        return sfjName;
    }

    public void setSfjName(String sfjName) {
        this.sfjName = sfjName;
    }

    public String getZdjCode() {
        return zdjCode;
    }

    public void setZdjCode(String zdjCode) {
        this.zdjCode = zdjCode;
    }

    public String getZdjName() {
        return zdjName;
    }

    public void setZdjName(String zdjName) {
        this.zdjName = zdjName;
    }

    public String getZjCode() {
        return zjCode;
    }

    public void setZjCode(String zjCode) {
        this.zjCode = zjCode;
    }

    public String getZjName() {
        return zjName;
    }

    public void setZjName(String zjName) {
        this.zjName = zjName;
    }

    public String getFjCode() {
        return fjCode;
    }

    public void setFjCode(String fjCode) {
        this.fjCode = fjCode;
    }

    public String getFjName() {
        return fjName;
    }

    public void setFjName(String fjName) {
        this.fjName = fjName;
    }

    public String getBzlc() {
        return bzlc;
    }

    public void setBzlc(String bzlc) {
        this.bzlc = bzlc;
    }

    public String getJhfbsj() {
        return jhfbsj;
    }

    public void setJhfbsj(String jhfbsj) {
        this.jhfbsj = jhfbsj;
    }

    public String getJhsbsj() {
        return jhsbsj;
    }

    public void setJhsbsj(String jhsbsj) {
        this.jhsbsj = jhsbsj;
    }

    public String getSjfbsj() {
        return sjfbsj;
    }

    public void setSjfbsj(String sjfbsj) {
        this.sjfbsj = sjfbsj;
    }

    public String getSjsbsj() {
        return sjsbsj;
    }

    public void setSjsbsj(String sjsbsj) {
        this.sjsbsj = sjsbsj;
    }

    public String getWcqk() {
        return wcqk;
    }

    public void setWcqk(String wcqk) {
        this.wcqk = wcqk;
    }

    public String getCpys() {
        return cpys;
    }

    public void setCpys(String cpys) {
        this.cpys = cpys;
    }

    public String getYcph() {
        return ycph;
    }

    public void setYcph(String ycph) {
        this.ycph = ycph;
    }
}
