/*
 * Requests three kinds of map data: a car's latest position, its track between two times, and a
 * planned route. Each reply is converted into beans and LatLng points for the view. Each request
 * method stores its kind in the shared type field before posting, and onSuccess branches on that
 * field, so every reply is parsed in the format of the most recently issued request. Both
 * callbacks hide the page loading view and the progress dialog before doing anything else.
 */
package com.dradeno.yygk.app.driver.modules.presenter.monitor.car;

import android.util.Log;

import com.amap.api.maps2d.model.LatLng;
import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.bean.CarPositionBean;
import com.dradeno.yygk.app.driver.modules.model.bean.HisBean;
import com.dradeno.yygk.app.driver.modules.model.http.MyHttpClient;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.views.IHttpResponse;
import com.dradeno.yygk.app.driver.modules.views.monitor.car.ICarMonitorView;
import com.dradeno.yygk.app.driver.utils.StringUtils;
import com.dradeno.yygk.app.driver.utils.TimeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarMonitorPresenter implements IHttpResponse {
    private ICarMonitorView icarMonitorView;

    /**
     * Starts at -1 before the first request. While it holds -1, or any value other than 1, 2 or 3,
     * onSuccess parses the reply but hands nothing to the view.
     */
    private int type = -1; // 1 位置信息 2 轨迹信息 3 电子邮路

    public CarMonitorPresenter(ICarMonitorView icarMonitorView) {
        this.icarMonitorView = icarMonitorView;
    }

    /**
     * Sends type "1018" with only the car code from the view; the reply's "data" object holds a
     * single position.
     */
    public void doGetCarPositionData() {
        type = 1;
        try {
            JSONObject obj = PubBaseParams.getCommonParams(icarMonitorView.getViewContext());
            obj.put("type", "1018");
            JSONObject dataObj = new JSONObject();
            dataObj.put("c_cldm", icarMonitorView.getCarCode());

            obj.put("data", dataObj.toString());
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("paramData", obj.toString());
            MyHttpClient.getInstance().doHttpPost(HttpUrlHelper.getUrl(), params, PubBaseParams.getHeaderMap(icarMonitorView.getViewContext()), this, icarMonitorView.getViewContext());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the car code together with the start and end times exactly as the view returns them;
     * the reply lists the track points under data.list.
     */
    public void doGetCarHistoryData() {
        type = 2;
        try {
            JSONObject obj = PubBaseParams.getCommonParams(icarMonitorView.getViewContext());
            obj.put("type", "1019");
            JSONObject dataObj = new JSONObject();
            dataObj.put("c_cldm", icarMonitorView.getCarCode());
            dataObj.put("c_kssj", icarMonitorView.getStartTime());
            dataObj.put("c_jssj", icarMonitorView.getEndTime());
            obj.put("data", dataObj.toString());
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("paramData", obj.toString());
            MyHttpClient.getInstance().doHttpPost(HttpUrlHelper.getUrl(), params, PubBaseParams.getHeaderMap(icarMonitorView.getViewContext()), this, icarMonitorView.getViewContext());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks by route code rather than car code; the reply carries the whole route as one coordinate
     * string.
     */
    public void doGetPlanRouteData() {
        type = 3;
        try {
            JSONObject obj = PubBaseParams.getCommonParams(icarMonitorView.getViewContext());
            obj.put("type", "1013");
            JSONObject dataObj = new JSONObject();
            dataObj.put("c_yldm", icarMonitorView.getRouteCode());
            obj.put("data", dataObj.toString());
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("paramData", obj.toString());
            MyHttpClient.getInstance().doHttpPost(HttpUrlHelper.getUrl(), params, PubBaseParams.getHeaderMap(icarMonitorView.getViewContext()), this, icarMonitorView.getViewContext());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String strMsg) {
        icarMonitorView.hidePageLoading();
        icarMonitorView.hideProgressDialog();
        try {
            Log.i("msg", strMsg);
            JSONObject obj = new JSONObject(strMsg);
            if (type == 1) {

                JSONObject dobj = obj.getJSONObject("data");
                CarPositionBean cpb = new CarPositionBean();
                cpb.setLat(dobj.optString("n_wd"));
                cpb.setLon(dobj.optString("n_jd"));
                cpb.setSpeed(dobj.optString("n_sd"));
                cpb.setDirection(dobj.optString("n_fx"));
                cpb.setGpsTime(dobj.optString("c_wzsj"));
                icarMonitorView.setCarPositionRet(cpb);
            } else if (type == 2) {

                // Each point is added to two lists in the same order, HisBean rows with speed,
                // direction and time and bare LatLng points, so index i refers to the same point
                // in both.
                JSONArray dArr = obj.getJSONObject("data").getJSONArray("list");
                if (dArr.length() > 0) {
                    List<HisBean> hisDataLst = new ArrayList<>();
                    List<LatLng> hisLinesLst = new ArrayList<>();

                    for (int i = 0; i < dArr.length(); i++) {
                        JSONObject o = dArr.getJSONObject(i);
                        // optDouble gives NaN when a coordinate is missing or not numeric; no row
                        // is skipped because of it.
                        double lat = o.optDouble("n_wd");
                        double lon = o.optDouble("n_jd");
                        String time = o.optString("c_wzsj");
                        String speed = o.optString("n_sd");
                        String direct = o.optString("n_fx");


                        HisBean hb = new HisBean();
                        hb.setLat(lat);
                        hb.setLon(lon);
                        hb.setSpeed(speed);
                        // The time string becomes epoch milliseconds through
                        // TimeBean.converCalendar, Calendar.getTime and Date.getTime.
                        hb.setGpsTime(TimeBean.converCalendar(time).getTime().getTime());
                        hb.setDirection(direct);
                        hisDataLst.add(hb);
                        hisLinesLst.add(new LatLng(lat, lon));
                    }
                    icarMonitorView.setCarHistoryRet(hisDataLst, hisLinesLst);
                } else {
                    // An empty list produces only this toast; setCarHistoryRet is not called.
                    icarMonitorView.showShortToast("没有车辆轨迹");
                }
            } else if (type == 3) {
                String jwdjh = obj.getJSONObject("data").optString("c_jwdjh");
                // When StringUtils.isNull reports no coordinate string, a toast replaces the route.
                if (!StringUtils.isNull(jwdjh)) {
                    // 格式：经度,纬度;经度,纬度...
                    String[] latlons = jwdjh.split(";");
                    List<LatLng> hisLinesLst = new ArrayList<>();
                    for (int i = 0; i < latlons.length; i++) {
                        String[] s = latlons[i].split(",");
                        // Each pair is longitude first, so the indexes are swapped for LatLng:
                        // "116.40,39.90" gives LatLng(39.90, 116.40). Points keep the order they
                        // have in the string.
                        LatLng ll = new LatLng(Double.valueOf(s[1]), Double.valueOf(s[0]));
                        hisLinesLst.add(ll);
                    }
                    icarMonitorView.setPlanRouteRet(hisLinesLst);
                } else {
                    icarMonitorView.showShortToast("没有获取到电子邮路");
                }
            }
        } catch (JSONException e) {
            // Any JSON error in the three branches, such as a missing "data", is only logged. The
            // view then gets neither a result nor a toast, though its loading indicators are
            // already hidden.
            e.printStackTrace();
        }
    }

    /**
     * Failure clears both indicators as success does and shows the message text as received.
     */
    @Override
    public void onFailure(String strMsg) {
        icarMonitorView.hidePageLoading();
        icarMonitorView.hideProgressDialog();
        icarMonitorView.showShortToast(strMsg);
    }
}
