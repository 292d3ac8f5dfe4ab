/*
 * Supplies the pieces that every request shares. Callers fill a fresh JSON object with their
 * interface "type" and "data", and send a header map that carries the stored login token under
 * "authorization". getHeaderParams puts that same header map on image requests made through
 * xUtils.
 */
package com.dradeno.yygk.app.driver.modules.presenter;

import android.content.Context;

import com.dradeno.yygk.app.driver.application.UserMsgSharedPreference;
import com.e6gps.common.utils.views.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;

public class PubBaseParams {


    /**
     * 公共请求参数（当前返回空对象）
     */
    public static JSONObject getCommonParams(Context context) throws JSONException {
        UserMsgSharedPreference userMsg = new UserMsgSharedPreference(context);
        userMsg.getUb().getToken();

        DeviceUtil.getVersionCode(context);

        JSONObject obj = new JSONObject();
        return obj;
    }

    /**
     * A new map is built on each call, so a caller may add to it without affecting others; the
     * token is read from preferences at call time.
     */
    public static Map<String, String> getHeaderMap(Context context) {
        Map<String, String> headerMap = new HashMap<>();
        //取出token
        UserMsgSharedPreference userMsg = new UserMsgSharedPreference(context);
        String token = userMsg.getUb().getToken();
        headerMap.put("authorization", token);
        return headerMap;
    }

    /**
     * The same header on the pictures that xUtils downloads, so that their addresses carry no token.
     */
    public static ImageOptions.ParamsBuilder getHeaderParams(Context context) {
        // The headers are read once here, so a builder created before the token changes keeps
        // sending the old token.
        final Map<String, String> headerMap = getHeaderMap(context);
        return new ImageOptions.ParamsBuilder() {
            @Override
            public RequestParams buildParams(RequestParams params, ImageOptions options) {
                for (Map.Entry<String, String> hentry : headerMap.entrySet()) {
                    params.addHeader(hentry.getKey(), hentry.getValue());
                }
                return params;
            }
        };
    }
}
