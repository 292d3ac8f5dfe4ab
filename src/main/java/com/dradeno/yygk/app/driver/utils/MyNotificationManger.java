/*
 * Builds and posts a system notification using two counters stored in UserMsgSharedPreference: the
 * PendingIntent request code and the notification id. Each is read, used, then stored back plus
 * one, so successive calls post under different ids rather than replacing one another.
 */
package com.dradeno.yygk.app.driver.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dradeno.yygk.app.driver.application.UserMsgSharedPreference;

public class MyNotificationManger {
	/**
	 * Null until showNotice has run once; removeNotification does nothing before that.
	 */
	private static NotificationManager mNotificationManager;

	public static void showNotice(Context context, String titile,
			String content, Intent intent, int ioc, int userSound) {

		Notification notification = new Notification();

		UserMsgSharedPreference uspf = new UserMsgSharedPreference(context);

		// 设置提示音
		if (userSound == 1) {// 默认提示音
			// Only 1 selects the default sound; any other value is used as a raw resource id
			// inside an android.resource URI.
			notification.defaults = Notification.DEFAULT_SOUND;
		} else {// 自定义提示音
			notification.sound = Uri.parse("android.resource://"
					+ context.getPackageName() + "/" + userSound);
		}
		// The |= adds vibration to any sound default instead of replacing it.
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// 点击后自动清除通知
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 定义显示通知默认图标
		notification.icon = ioc;
		notification.when = System.currentTimeMillis();
		int requestId = uspf.getRequestId();
		// A new request code keeps each notification's PendingIntent separate; with a repeated
		// code and an equal intent, FLAG_UPDATE_CURRENT would overwrite the earlier one's extras.
		PendingIntent contentItent = PendingIntent.getActivity(context,
				requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, titile, content, contentItent);
		requestId++;
		uspf.setRequestId(requestId);// 更新每次的RequestId值，即提交意图的requestId
		// 发送该通知

		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id passed here is the one removeNotification needs to cancel this notification.
		int notifyId = uspf.getNotifyId();
		mNotificationManager.notify(notifyId, notification);
		notifyId++;
		uspf.setNotifyId(notifyId);
	}

	/**
	 * 清除通知
	 * 
	 */
	public static void removeNotification(int notifyId) {
		if (null != mNotificationManager) {
			mNotificationManager.cancel(notifyId);
		}

	}

}
