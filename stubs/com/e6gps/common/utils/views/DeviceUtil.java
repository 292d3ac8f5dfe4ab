/*
 * Stand-in for the maker's common library (com.e6gps.common): device and app information.
 * getVersionCode gives the app's versionCode from its package info (sent at login as c_zdbbh).
 */
package com.e6gps.common.utils.views;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtil {

    /** The app's versionCode, or 0 when the package info cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
