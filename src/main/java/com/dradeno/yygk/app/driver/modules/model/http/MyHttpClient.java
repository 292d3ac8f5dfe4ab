/*
 * Posts requests to the server through one of two HTTP libraries: xUtils in doHttpPost or afinal
 * in doHttpPostAfinal. Each reply body goes to dealRetData. dealRetData reads the body's status
 * field and calls the caller's IHttpResponse: onSuccess with the whole body when the status equals
 * StatusCode.STATUS_OK, and onFailure followed by StatusCodeFiter otherwise. Transport errors
 * reach onFailure with a fixed network-error text, and callers share the one instance that
 * getInstance creates lazily.
 */
package com.dradeno.yygk.app.driver.modules.model.http;

import android.content.Context;

import com.dradeno.yygk.app.driver.constans.StatusCode;
import com.dradeno.yygk.app.driver.modules.model.filter.StatusCodeFiter;
import com.dradeno.yygk.app.driver.modules.views.IHttpResponse;
import com.dradeno.yygk.app.driver.utils.E6Log;

import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyHttpClient {
    private static MyHttpClient myHttpClient = null;

    public static MyHttpClient getInstance() {
        if (myHttpClient == null) {
            myHttpClient = new MyHttpClient();
        }
        return myHttpClient;
    }

    /**
     * Each map entry becomes a request parameter and each header entry a request header; a null
     * map or null header simply adds none.
     */
    public void doHttpPost(String url, Map<String, Object> map,
                           Map<String, String> header, final IHttpResponse response, final Context context) {
        RequestParams params = new RequestParams(url);
        //添加参数
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                params.addParameter(entry.getKey(), entry.getValue());
            }
        }
        //添加头部
        if (header != null) {
            for (Map.Entry<String, String> hentry : header.entrySet()) {
                params.addHeader(hentry.getKey(), hentry.getValue());
            }
        }
        //连接超时时间
        params.setConnectTimeout(30 * 1000);
        // Only onSuccess and onError pass anything to the caller, so a cancelled request leaves
        // the response with no callback at all.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dealRetData(result, response, context);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                // The throwable is only printed, so the caller always sees the same fixed message
                // whatever went wrong.
                response.onFailure("网络异常，请稍后再试！");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void doHttpPostAfinal(String url, AjaxParams params, Map<String, String> header,
                                 final IHttpResponse response, final Context context) {
        // A new FinalHttp per call keeps one request's headers out of the next. The timeout is 5 ×
        // 60 × 1000 = 300000 ms, five minutes, against the 30-second connect timeout of
        // doHttpPost.
        FinalHttp fh = new FinalHttp();
        //设置超时时间，毫秒为单位
        fh.configTimeout(5 * 60 * 1000);

        //添加头部
        if (header != null) {
            for (Map.Entry<String, String> hentry : header.entrySet()) {
                fh.addHeader(hentry.getKey(), hentry.getValue());
            }
        }

        fh.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                dealRetData(t, response, context);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                t.printStackTrace();
                response.onFailure("网络异常，请稍后再试！");
            }
        });

    }

    private void dealRetData(String t, IHttpResponse response, Context context) {
        try {
            E6Log.printI(context, t);
            JSONObject obj = new JSONObject(t);
            // optInt yields 0 when the status field is missing or not numeric, and that 0 is what
            // gets compared with STATUS_OK.
            if (StatusCode.STATUS_OK == obj.optInt(StatusCode.STATUS_STR)) {
                //请求成功
                response.onSuccess(t);
            } else {
                // The caller gets only the generic text. The code, the server's msg (defaulting to
                // that same text) and the raw body go to StatusCodeFiter afterwards.
                response.onFailure("调用失败");
                StatusCodeFiter.doCodeFiter(context, obj.optInt(StatusCode.STATUS_STR), obj.optString("msg", "调用失败"), t);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not a JSON object is reported to the caller with the parser's own
            // message.
            response.onFailure(e.getMessage());
        }
    }

}
