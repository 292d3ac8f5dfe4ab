/*
 * Keeps one process-wide handle to an xUtils database for TaskAreaStateTable rows, opened through
 * DatabaseOpenHelper with DB_NAME and VERSION. Callers get the single instance from getIntance,
 * then save, list, query, delete or update rows. The public methods catch DbException and return
 * nothing or null. The protected ones let it propagate to the caller.
 */
package com.dradeno.yygk.app.driver.modules.views.task;

import android.util.Log;

import com.dradeno.yygk.app.driver.modules.model.bean.TaskAreaStateTable;
import com.dradeno.yygk.app.driver.modules.views.exception.DatabaseOpenHelper;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class AreaStateDB {

    /**
     * 数据库名
     */
    public static final String DB_NAME = "areaState.db";

    /**
     * 数据库版本
     */
    public static final int VERSION = 1;

    /**
     * Static, yet assigned only in the private constructor, so it stays null until getIntance has
     * run once; every data method depends on that first call.
     */
    private static DbManager db;
    private static AreaStateDB areaStateDB = null;

    private AreaStateDB () {
        // 初始化数据库
        DatabaseOpenHelper mDaoConfig = new DatabaseOpenHelper(DB_NAME, VERSION);

        db = x.getDb(mDaoConfig.getDaoConfig());

    }

    //单例对象
    public static synchronized AreaStateDB getIntance () {
        // The method is synchronized, so two threads calling it for the first time still build
        // only one instance and open the database once.
        if(areaStateDB == null)
        {
            areaStateDB = new AreaStateDB();
        }
        return areaStateDB;
    }

    /*单条数据存储*/
    public void saveData (final TaskAreaStateTable t) {
        // A failed save is only logged, so the caller cannot tell success from failure.
        try {
            db.saveBindingId(t);
            Log.d("xyz", "save succeed!");
        } catch (DbException e) {
            Log.d("xyz", e.toString());
        }
    }

    public List<TaskAreaStateTable> loadEntity () {
        // Stays null when the query throws, so callers must handle null as well as an empty list.
        List<TaskAreaStateTable> list = null;
        try {
            list = db.selector(TaskAreaStateTable.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 增加
     */
    protected void dbAdd(final TaskAreaStateTable t) {
        try {
            db.saveBindingId(t);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有，无数据时返回null
     */
    protected List<TaskAreaStateTable> dbFindAll() throws DbException {
        // An empty or null result both come back as null, so callers test a single case.
        List<TaskAreaStateTable> list = db.selector(TaskAreaStateTable.class).findAll();
        if (list == null  || list.size() == 0)
            return null;
        else
            return list;
    }

    /**
     * 根据条件查询，无数据时返回null
     * @param where 查询条件
     */
    protected List<TaskAreaStateTable> dbFindByWhere(WhereBuilder where) throws DbException {
        List<TaskAreaStateTable> list = db.selector(TaskAreaStateTable.class).where(where).findAll();
        if (list == null  || list.size() == 0)
            return null;
        else
            return list;
    }

    /**
     * 删除
     * @param where 删除条件
     */
    protected void dbDelete(WhereBuilder where) throws DbException {
        // The whole table is read only to check that it has rows; on an empty table the delete is
        // skipped.
        List<TaskAreaStateTable> list = db.findAll(TaskAreaStateTable.class);
        if (list != null && list.size() != 0) {
            db.delete(TaskAreaStateTable.class, where);
        }
    }

    /**
     * 更新
     * @param where 更新的条件
     * @param nameValuePairs 更新的字段
     */
    protected void dbUpdate(WhereBuilder where, KeyValue... nameValuePairs) throws DbException {
        // As in dbDelete, the update runs only when at least one row exists; the loaded rows are
        // otherwise unused.
        List<TaskAreaStateTable> list = db.findAll(TaskAreaStateTable.class);
        if (list != null && list.size() != 0) {
            db.update(TaskAreaStateTable.class,where,nameValuePairs);
        }
    }

}
