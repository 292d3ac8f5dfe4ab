/*
 * Singleton access to the exception.db xUtils database, which stores ExceptionTable records.
 * getIntance lazily creates the one instance, and its constructor opens the database into a static
 * field that every method uses. loadException and dbAdd catch DbException and print it. The
 * filtered query, delete and update methods pass DbException on to the caller.
 */
package com.dradeno.yygk.app.driver.modules.views.exception;

import com.dradeno.yygk.app.driver.modules.model.bean.ExceptionTable;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class ExceptionDB {

    /**
     * Assigned once, when getIntance first builds the instance.
     */
    private static DbManager db;

    private ExceptionDB() {
        DatabaseOpenHelper daoConfig = new DatabaseOpenHelper(DB_NAME, VERSION);
        db = x.getDb(daoConfig.getDaoConfig());
    }

    public static final String DB_NAME = "exception.db";
    public static final int VERSION = 1;

    private static ExceptionDB exceptionDB;

    /**
     * 获取ExceptionDB的实例。
     */
    public synchronized static ExceptionDB getIntance() {
        // Because the method is synchronized, concurrent first calls still create only one
        // instance.
        if (exceptionDB == null) {
            exceptionDB = new ExceptionDB();
        }
        return exceptionDB;
    }

    /**
     * 从数据库读取所有异常记录信息。
     */
    public List<ExceptionTable> loadException() {
        // Remains null if the query throws, so callers must handle null.
        List<ExceptionTable> list = null;
        try {
            list = db.selector(ExceptionTable.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 将一条异常记录存储到数据库。
     */
    public void dbAdd(ExceptionTable exception) {
        try {
            // Saves the record and writes the generated id back into the passed object.
            db.saveBindingId(exception);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据条件查询数据
     *
     * @throws DbException
     */
    public List<ExceptionTable> dbFindByWhere(WhereBuilder whereBuilder) throws DbException {
        List<ExceptionTable> exceptions = db.selector(ExceptionTable.class).where(whereBuilder).findAll();
        // An empty result becomes null, so callers check for null instead of an empty list.
        if (exceptions == null || exceptions.size() == 0) {
            return null;
        }
        return exceptions;
    }

    /**
     * 根据条件删除数据
     */
    public void dbDelete(WhereBuilder whereBuilder) throws DbException {
        // The whole table is read only to skip the delete when it is empty; otherwise the where
        // clause decides which rows go.
        List<ExceptionTable> exceptions = db.findAll(ExceptionTable.class);
        if (exceptions == null || exceptions.size() == 0) return;
        db.delete(ExceptionTable.class, whereBuilder);
    }

    /**
     * 根据条件更新数据
     */
    public void dbUpdate(WhereBuilder whereBuilder, KeyValue... keyValues) throws DbException {
        // Same empty-table check as dbDelete, and only matching rows receive the key values.
        List<ExceptionTable> exceptions = db.findAll(ExceptionTable.class);
        if (exceptions == null || exceptions.size() == 0) return;
        db.update(ExceptionTable.class, whereBuilder, keyValues);
    }

}
