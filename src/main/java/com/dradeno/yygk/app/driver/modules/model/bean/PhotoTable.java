/*
 * Maps rows of the xUtils table photoTable, each holding a local path, a status string and an int
 * key that points at an ExceptionTable row. getException follows that key with findById on the
 * DbManager passed in, so it needs an open database and returns whatever findById gives when no
 * row matches.
 */
package com.dradeno.yygk.app.driver.modules.model.bean;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

@Table(name = "photoTable")
public class PhotoTable {
    /**
     * autoGen lets the database assign ID when a row is saved; the three-argument constructor
     * leaves it at 0.
     */
    @Column(name = "ID",isId=true,autoGen=true)
    private int id;

    @Column(name = "photoLocalPath")
    private String photoLocalPath;

    /**
     * Any DbException from the lookup is passed to the caller; the key used is exceptionId as it
     * is stored on this object.
     */
    public ExceptionTable getException(DbManager db) throws DbException {
        ExceptionTable exceptionTable=db.findById(ExceptionTable.class, exceptionId);
        return exceptionTable;
    }

    @Column(name = "photoStatus")
    private String photoStatus;

    @Column(name = "exceptionId")
    private int exceptionId;

    public PhotoTable(String photoLocalPath, String photoStatus, int exceptionId) {
        this.photoLocalPath = photoLocalPath;
        this.photoStatus = photoStatus;
        this.exceptionId = exceptionId;
    }

    /**
     * Allows an object to be created empty and filled through the setters.
     */
    public PhotoTable() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getExceptionId() {
        return exceptionId;
    }

    public void setExceptionId(int exceptionId) {
        this.exceptionId = exceptionId;
    }
}
