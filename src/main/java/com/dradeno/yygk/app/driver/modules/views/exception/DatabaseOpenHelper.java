package com.dradeno.yygk.app.driver.modules.views.exception;

import org.xutils.DbManager;

/**
 * xUtils database settings for one database file; the tables come from the @Table classes.
 */
public class DatabaseOpenHelper {
    private DbManager.DaoConfig daoConfig;

    public DatabaseOpenHelper(String dbName, int version) {
        daoConfig = new DbManager.DaoConfig()
                .setDbName(dbName)
                .setDbVersion(version);
    }

    public DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }
}
