/*
 * Turns a server status code into a UI reaction, and always logs msg first. Codes -1 and any
 * unlisted codes show msg as a short toast. StatusCode.NEW_VERSION reads version details from the
 * data JSON and opens an update dialog that cannot be dismissed by cancelling. Code -2 asks the
 * user to log in again; on confirm it blanks the stored token and password, then opens
 * LoginActivity.
 */
package com.dradeno.yygk.app.driver.modules.model.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dradeno.yygk.app.driver.application.UserMsgSharedPreference;
import com.dradeno.yygk.app.driver.constans.StatusCode;
import com.dradeno.yygk.app.driver.modules.model.bean.DriverBean;
import com.dradeno.yygk.app.driver.modules.views.dialog.UpdateDialogBuilder;
import com.dradeno.yygk.app.driver.modules.views.login.LoginActivity;
import com.dradeno.yygk.app.driver.utils.E6Log;
import com.dradeno.yygk.app.driver.utils.ToastUtils;
import com.e6gps.common.utils.views.dialog.CommonAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异常码过滤器
 */

public class StatusCodeFiter {

    /**
     * For code -2, context must be an Activity, because toLogin casts it; any other Context throws
     * ClassCastException there.
     */
    public static void doCodeFiter(final Context context, int code, String msg, String data) {
        E6Log.printe("StatusCodeFiter", msg);
        switch (code) {
            case -1:
        	ToastUtils.show(context, msg, Toast.LENGTH_SHORT);
                break;
            case StatusCode.NEW_VERSION:
        	downApk(context, data);
                break;
            case -2:
        	toLogin(context);
                break;
            default:
        	ToastUtils.show(context, msg, Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * Expects data shaped like {"version":{"url":...,"vername":...,"verupdinfo":...}}; if
     * "version" is missing, the JSONException is caught and no dialog appears, while missing inner
     * keys become empty strings through optString.
     */
    private static void downApk(Context context, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject verObj = jsonObject.getJSONObject("version");
            String url = verObj.optString("url");
            String vername = verObj.optString("vername");
            String verupdinfo = verObj.optString("verupdinfo");

            UpdateDialogBuilder dialog = new UpdateDialogBuilder(context, url, verupdinfo, vername, "立即更新", "稍后再说");
            // Not cancellable, so the user has to choose one of the two buttons.
            dialog.setCancleAble(false);
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void toLogin(final Context context) {
        final CommonAlertDialog builder = new CommonAlertDialog((Activity) context, "提示", "您还没有登录，请重新登录", "确定", "取消");
        builder.show();
        builder.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick() {
                builder.hidden();
                // The credentials are blanked and saved back before the login screen starts, so
                // the stored token and password are not reused.
                UserMsgSharedPreference userMsg = new UserMsgSharedPreference(context);
                DriverBean bean = userMsg.getDriverBean();
                bean.setToken("");
                bean.setPassword("");
                userMsg.setDriverBean(bean);
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        });
        builder.setOnCancleClickListener(new CommonAlertDialog.OnCancleClickListener() {
            @Override
            public void onCancleClick() {
                // Cancel only closes the dialog and leaves the stored credentials as they were.
                builder.hidden();
            }
        });

    }
}
