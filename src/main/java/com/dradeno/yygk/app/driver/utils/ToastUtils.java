/*
 * Shows messages through one shared Toast, built lazily from the application context on first use
 * and reused after that. Each call resets its text and duration and shows it again, so a new
 * message replaces the one on screen instead of queuing.
 */
package com.dradeno.yygk.app.driver.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ToastUtils {

	/**
	 * Built from the application context, so keeping it static does not hold on to an activity.
	 */
	public static Toast toast;

	public static byte[] lock = new byte[0];

	/**
	 * 显示提示消息
	 * 
	 * @param context
	 * @param text
	 *            提示内容
	 */
	public static void show(Context context, String text) {
		if (toast == null) {
			// Double-checked creation under lock, so only one Toast is built. The first caller's
			// text and duration are also set again below.
			synchronized (lock) {
				if (toast == null) {
					toast = Toast.makeText(context.getApplicationContext(),
							text, Toast.LENGTH_SHORT);
				}
			}
		}
		// Runs on every call, including the first, so the value given to makeText is simply
		// overwritten.
		toast.setText(text);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 显示提示消息
	 * 
	 * @param context
	 * @param resId
	 *            资源ID
	 */
	public static void show(Context context, int resId) {
		if (toast == null) {
			synchronized (lock) {
				if (toast == null) {
					toast = Toast.makeText(context.getApplicationContext(),
							resId, Toast.LENGTH_SHORT);
				}
			}
		}
		// The resource id is resolved through the toast's application context.
		toast.setText(resId);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 显示提示消息
	 * 
	 * @param context
	 * @param resId
	 *            资源ID
	 * @param duration
	 *            显示等待时间
	 */
	public static void show(Context context, int resId, int duration) {
		if (toast == null) {
			synchronized (lock) {
				if (toast == null) {
					toast = Toast.makeText(context.getApplicationContext(),
							resId, duration);
				}
			}
		}
		toast.setText(resId);
		// Applies the caller's duration to the shared toast, and it stays in place until another
		// call resets it.
		toast.setDuration(duration);
		toast.show();
	}

	/**
	 * 显示提示消息
	 * 
	 * @param context
	 * @param text
	 *            提示内容
	 * @param duration
	 *            显示等待时间
	 */
	public static void show(Context context, String text, int duration) {
		if (toast == null) {
			synchronized (lock) {
				if (toast == null) {
					toast = Toast.makeText(context.getApplicationContext(),
							text, duration);
				}
			}
		}
		toast.setText(text);
		toast.setDuration(duration);
		toast.show();
	}
}
