/*
 * Thin wrappers over android.util.Log, each writing at one level only while the static mIsRelease
 * flag is false, so setting that flag once silences every call.
 */
package com.dradeno.yygk.app.driver.utils;

import android.content.Context;
import android.util.Log;

public class E6Log {

    /**
     * Public and mutable; false by default, so logging stays on until some code sets it.
     */
    public static boolean mIsRelease = false;

    public static void printe(String tag, String msg) {
        if (!mIsRelease) {
            Log.e(tag, msg);
        }
    }

    public static void printd(String tag, String msg) {
        if (!mIsRelease) {
            Log.d(tag, msg);
        }
    }

    public static void printi(String tag, String msg) {
        if (!mIsRelease) {
            Log.i(tag, msg);
        }
    }

    public static void printv(String tag, String msg) {
        if (!mIsRelease) {
            Log.v(tag, msg);
        }
    }

    public static void printw(String tag, String msg) {
        if (!mIsRelease) {
            Log.w(tag, msg);
        }
    }

    /**
     * The tag is the context's simple class name, such as the calling activity's.
     */
    public static void printI(Context context, String msg) {
        if (!mIsRelease) {
            Log.i(context.getClass().getSimpleName(), msg);
        }
    }
}
