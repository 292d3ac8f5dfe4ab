/*
 * Routes JPush broadcasts by action. Registration is ignored and notification receipts are only
 * logged, while custom messages and opened notifications go to dealMessage. dealMessage parses the
 * payload as JSON, reads the c_sjms text under its data object, and shows it as a local notice
 * that opens MessageListActivity. The two callers pass different extras: a custom message hands
 * over EXTRA_MESSAGE, and an opened notification hands over EXTRA_EXTRA.
 */
package com.dradeno.yygk.app.driver.modules.views.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.modules.views.message.MessageListActivity;
import com.dradeno.yygk.app.driver.utils.MyNotificationManger;
import com.dradeno.yygk.app.driver.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光消息广播
 *
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // registration needs no handling
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            processCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            processNotificationMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            processNotificationOpenedMessage(context, bundle);
        }
    }

    /***处理自定义消息***/
    private void processCustomMessage(Context context, Bundle bd) {
        // The EXTRA_MESSAGE text, held in title, is what gets parsed; EXTRA_EXTRA is only logged.
        String title = bd.getString(JPushInterface.EXTRA_MESSAGE);
        String message = bd.getString(JPushInterface.EXTRA_EXTRA);
        Log.i(TAG, "processCustomMessage " + title + "=-" + message);
        dealMessage(context, title, true);
    }

    /***处理通知栏消息***/
    private void processNotificationMessage(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.i(TAG, "processNotificationMessage: " + title + "=-" + message);
    }

    /***处理通知栏打开后消息***/
    private void processNotificationOpenedMessage(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String message = bundle.getString(JPushInterface.EXTRA_EXTRA);

        // Here EXTRA_EXTRA is the parsed payload, not EXTRA_MESSAGE as in processCustomMessage.
        dealMessage(context, message, true);
    }

    private void dealMessage(Context context, String message, boolean open) {
        String msg = null;
        // A payload that StringUtils.isNull flags is skipped, and no notice is shown.
        if (!StringUtils.isNull(message)) {
            try {
                JSONObject jo = new JSONObject(message);
                // getJSONObject throws when data is missing or is not an object, so nothing is
                // shown. optString returns an empty string for a missing c_sjms. Example:
                // {"data":{"c_sjms":"hi"}} shows hi, {"data":{}} shows an empty notice, and
                // {"x":1} shows nothing.
                JSONObject jo1 = jo.getJSONObject("data");
                msg = jo1.optString("c_sjms");
                Intent intent = new Intent();
                // Both callers pass true, so the notice always targets MessageListActivity; with
                // false the intent would carry no target.
                if (open) {
                    intent = new Intent(context, MessageListActivity.class);
                }
                MyNotificationManger.showNotice(context, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u606f", msg, intent,
                        R.drawable.ic_open,
                        1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
