/*
 * Keeps a static reference to the running Application, set in onCreate, and initializes xUtils
 * with it at startup.
 */
package com.dradeno.yygk.app.driver.application;

import android.app.Application;

import org.xutils.x;

public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
    }
}
