/*
 * Ends the user's session: close() blanks the password on the driver bean read from
 * UserMsgSharedPreference when type is "1", then pops every activity from the shared screen
 * manager; the constructor only stores its arguments.
 */
package com.dradeno.yygk.app.driver.utils;

import android.app.Activity;
import com.e6gps.common.utils.views.ActivityManager;

import com.dradeno.yygk.app.driver.application.UserMsgSharedPreference;

/**
*  退出系统，关闭所有界面
 */
 public class AppExit {
	public Activity activity = null;
	public String type;
	/**
	 * 参数Activity
	 */
	public  AppExit(Activity activity,String type) {
		this.activity = activity;
		this.type = type;  
	}
	/**
	 * 退出该用户，并关闭所有界面
	 */
	public void close() {
		// type为"1"时清空密码
		if("1".equals(type)){
			// Any other type, including null, skips this and leaves the password alone.
			UserMsgSharedPreference userMsg = new UserMsgSharedPreference(
					activity);
			userMsg.getDriverBean().setPassword("");
		}
		ActivityManager.getScreenManager().popAllActivity();
	}
}
