/*
 * Requests the base configuration with interface type "1003" and an empty data object, and handles
 * the reply itself. On success it stores the "zdjz" and "ycxl" arrays as JSON text in
 * UserMsgSharedPreference. It also stores a BaseConfigBean built from the "xtpz" object. A failed
 * request changes nothing.
 */
package com.dradeno.yygk.app.driver.modules.presenter.conf;

import android.content.Context;
import android.util.Log;

import com.dradeno.yygk.app.driver.application.UserMsgSharedPreference;
import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.bean.BaseConfigBean;
import com.dradeno.yygk.app.driver.modules.model.http.MyHttpClient;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.views.IHttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseConfDataPresenter implements IHttpResponse {
    private Context context = null;

    public BaseConfDataPresenter(Context context) {
        this.context = context;
    }

    /**
     * 请求基础配置数据
     */
    public void doGetConfData() {
        try {
            JSONObject obj = PubBaseParams.getCommonParams(context);

            // The data object is nested as a JSON string rather than an object, and the whole
            // request travels as the single form field paramData.
            obj.put("type", "1003");
            JSONObject dataObj = new JSONObject();
            obj.put("data", dataObj.toString());
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("paramData", obj.toString());
            MyHttpClient.getInstance().doHttpPost(HttpUrlHelper.getUrl(), map, PubBaseParams.getHeaderMap(context), this, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String strMsg) {
        Log.i("msg",strMsg);
        try {
            JSONObject obj = new JSONObject(strMsg);

            // getJSONObject and getJSONArray throw when data, zdjz, ycxl or xtpz is missing. Every
            // store comes after these reads, so in that case nothing is saved.
            String dataKeys=obj.getJSONObject("data").getJSONArray("zdjz").toString();
            String sdataKeys=obj.getJSONObject("data").getJSONArray("ycxl").toString();
            BaseConfigBean bcb = new BaseConfigBean();
            bcb.setCanUpload(obj.getJSONObject("data").getJSONObject("xtpz").optString("n_scwzkg"));
            // The interval falls back to "10000" when n_scwzpl is absent; the upload switch falls
            // back to an empty string.
            bcb.setTimeVal(obj.getJSONObject("data").getJSONObject("xtpz").optString("n_scwzpl", "10000"));

            new UserMsgSharedPreference(context).setsDataKeyLst(sdataKeys);
            new UserMsgSharedPreference(context).setDataKeyLst(dataKeys);
            new UserMsgSharedPreference(context).setBaseConf(bcb);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onFailure(String strMsg) {

    }
}
