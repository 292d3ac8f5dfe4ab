/*
 * Clears or keeps the saved login and then closes the app's screens. When clearUserDate is true,
 * the stored driver record is read, its password and token are blanked, and it is written back
 * before ActivityManager's screen manager pops all activities.
 */
package com.dradeno.yygk.app.driver.modules.views.exit;

import android.content.Context;

import com.dradeno.yygk.app.driver.application.UserMsgSharedPreference;
import com.dradeno.yygk.app.driver.modules.model.bean.DriverBean;
import com.e6gps.common.utils.views.ActivityManager;

public class AppExit {

    public static void close(Context context, boolean clearUserDate) {
        if (clearUserDate) {
            UserMsgSharedPreference userMsg = new UserMsgSharedPreference(context);
            DriverBean driverBean = userMsg.getDriverBean();
            // Only the password and token are blanked; the account stays, so the login screen can
            // still prefill the account name.
            driverBean.setPassword("");
            driverBean.setToken("");
            userMsg.setDriverBean(driverBean);
        }
        ActivityManager.getScreenManager().popAllActivity();
    }
}
