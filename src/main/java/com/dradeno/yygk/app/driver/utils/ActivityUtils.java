package com.dradeno.yygk.app.driver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dradeno.yygk.app.driver.R;

public class ActivityUtils {

    /**
     * The app's versionName, or "" when the package cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Opens the screen {@code to}; with isAnim it slides in from the right, with isFinish the
     * calling screen is closed.
     */
    public static void startActivity(Activity from, Class<?> to, boolean isAnim, boolean isFinish) {
        from.startActivity(new Intent(from, to));
        if (isAnim) {
            from.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        if (isFinish) {
            from.finish();
        }
    }
}
