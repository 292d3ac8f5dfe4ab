/*
 * Fetches the monitoring data for one task and turns it into display rows for an IRouteMonitor
 * view. doGetRouteMonitorData posts a type 1008 request keyed by the view's task number and passes
 * itself as the callback, so the reply arrives in onSuccess or onFailure. onSuccess reads only the
 * first entry of data.rw_bc and builds one RouteMonitorBean per element of its rw_zx array. Each
 * bean holds plan text, actual text and an early, on-time or late status, and the list goes to the
 * view; empty arrays produce a no-data message instead.
 */
package com.dradeno.yygk.app.driver.modules.presenter.monitor.route;

import android.util.Log;

import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.bean.RouteMonitorBean;
import com.dradeno.yygk.app.driver.modules.model.http.MyHttpClient;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.views.IHttpResponse;
import com.dradeno.yygk.app.driver.modules.views.monitor.route.IRouteMonitor;
import com.dradeno.yygk.app.driver.utils.StringUtils;
import com.dradeno.yygk.app.driver.utils.TimeBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteMonitorPresenter implements IHttpResponse {

    private IRouteMonitor iRouteMonitor;

    public RouteMonitorPresenter(IRouteMonitor iRouteMonitor) {
        this.iRouteMonitor = iRouteMonitor;
    }

    public void doGetRouteMonitorData() {
        try {
            JSONObject obj = PubBaseParams.getCommonParams(iRouteMonitor.getViewContext());

            obj.put("type", "1008");

            JSONObject dataObj = new JSONObject();
            dataObj.put("c_pcdh", iRouteMonitor.getTaskNo());

            // The inner data object is stringified before being put, so it travels as a JSON
            // string nested in the outer object, which is itself stringified under paramData.
            obj.put("data", dataObj.toString());
            Map<String, Object> params = new HashMap<>();
            params.put("paramData", obj.toString());
            MyHttpClient.getInstance().doHttpPost(HttpUrlHelper.getUrl(), params, PubBaseParams.getHeaderMap(iRouteMonitor.getViewContext()), this, iRouteMonitor.getViewContext());
        } catch (JSONException e) {
            // A JSONException while building the params means no request is sent and the view is
            // not notified.
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String strMsg) {
        // Loading and refresh are ended before parsing, so they stop even when the reply fails to
        // parse below.
        iRouteMonitor.hidePageLoading();
        iRouteMonitor.finishXlstRefresh();
        try {
            Log.i("msg", strMsg);
            JSONObject obj = new JSONObject(strMsg);

            // A missing data object or rw_bc array throws JSONException, which is only printed at
            // the end, so the view then gets neither rows nor a message.
            JSONArray bcArr = obj.getJSONObject("data").getJSONArray("rw_bc");
            if (bcArr.length() > 0) {

                // Only the first rw_bc entry is shown; any further entries are ignored.
                JSONObject bcObj = bcArr.getJSONObject(0);

                String c_jhfbsj = bcObj.optString("c_jhfbsj");
                String c_sjfbsj = bcObj.optString("c_sjfbsj");
                String c_jhsbsj = bcObj.optString("c_jhsbsj");
                String c_sjsbsj = bcObj.optString("c_sjsbsj");

                JSONArray arr = bcObj.getJSONArray("rw_zx");
                List<RouteMonitorBean> rmbLst = new ArrayList<>();
                if (arr != null && arr.length() > 0) {

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject pointObj = arr.getJSONObject(i);

                        String c_zdmc = pointObj.optString("c_zdmc");
                        String c_jhddsj = pointObj.optString("c_jhddsj");
                        String c_jhlksj = pointObj.optString("c_jhlksj");
                        String c_sj_sgddsj = pointObj.optString("c_sj_sgddsj");
                        String c_sj_sglksj = pointObj.optString("c_sj_sglksj");

                        RouteMonitorBean rmb = new RouteMonitorBean();
                        /*名称*/
                        rmb.setPiontName(c_zdmc);
                        // The first point's status compares its c_sj_sglksj with the entry-level
                        // c_jhfbsj, not with the point's own plan fields.
                        if (i == 0) {/*第一个点，发车显示*/
                            // substring(5, length - 3) drops the first five and last three
                            // characters, so a value shaped like yyyy-MM-dd HH:mm:ss shows as
                            // MM-dd HH:mm. An empty planned departure shows no plan.
                            if (!StringUtils.isNull(c_jhfbsj)) {
                                rmb.setPlanStr(c_jhfbsj.substring(5, c_jhfbsj.length() - 3) + "\n" + "发车");
                            } else {
                                rmb.setPlanStr("");
                            }
                            if (!StringUtils.isNull(c_sj_sglksj)) {/*已发车*/
                                rmb.setResultStr(c_sj_sglksj.substring(5, c_sj_sglksj.length() - 3) + "\n" + "发车");

                                Calendar cPlanStart = TimeBean
                                        .converCalendar(c_sj_sglksj);
                                Calendar cStrip = TimeBean
                                        .converCalendar(c_jhfbsj);
                                // Subtracting epoch milliseconds gives actual minus plan: positive
                                // means late (晚点发), zero means on time, negative means early. On
                                // time needs the two parsed instants to match exactly.
                                long gt = cPlanStart.getTime().getTime()
                                        - cStrip.getTime().getTime();
                                if (gt > 0) {
                                    rmb.setStatusStr("晚点发");
                                } else if (gt == 0) {
                                    rmb.setStatusStr("准点发");
                                } else {
                                    rmb.setStatusStr("提前发");
                                }
                            } else if (!StringUtils.isNull(c_sj_sgddsj)) {/*已到未发*/
                                // With an arrival but no departure, the arrival time is shown
                                // marked 完成 and no status is given.
                                String rts = c_sj_sgddsj.substring(5, c_sj_sgddsj.length() - 3) + "\n" + "完成";
                                rmb.setStatusStr("");
                                rmb.setResultStr(rts);
                            } else {
                                // With neither time present, the row shows only its name and plan.
                                rmb.setStatusStr("");
                                rmb.setResultStr("");
                            }
                        } else {/*非第一个点*/
                            /*计划*/
                            if (!StringUtils.isNull(c_jhddsj)) {
                                // Later points take their plan from their own c_jhddsj and are
                                // judged on arrival rather than departure.
                                rmb.setPlanStr(c_jhddsj.substring(5, c_jhddsj.length() - 3) + "\n" + "到达");
                            } else {
                                rmb.setPlanStr("");
                            }
                            /*实际*/
                            /*有到达时间*/
                            if (!StringUtils.isNull(c_sj_sgddsj)) {
                                String rts = c_sj_sgddsj.substring(5, c_sj_sgddsj.length() - 3) + "\n" + "到达";
                                rmb.setResultStr(rts);

                                Calendar cPlanStart = TimeBean
                                        .converCalendar(c_sj_sgddsj);
                                Calendar cStrip = TimeBean
                                        .converCalendar(c_jhddsj);
                                long gt = cPlanStart.getTime().getTime()
                                        - cStrip.getTime().getTime();
                                // Same sign rule as the departure case: positive difference is
                                // late (晚点到), zero on time, negative early.
                                if (gt > 0) {
                                    rmb.setStatusStr("晚点到");
                                } else if (gt == 0) {
                                    rmb.setStatusStr("准点到");
                                } else {
                                    rmb.setStatusStr("提前到");
                                }

                                /*如果有发车时间并且停卸时间大于1分钟,显示停卸时长*/
                                if (!StringUtils.isNull(c_sj_sglksj)) {

                                    Calendar cPlanEnd = TimeBean
                                            .converCalendar(c_sj_sglksj);
                                    Calendar cEnd = TimeBean
                                            .converCalendar(c_sj_sgddsj);
                                    // Stop time is leave minus arrive in milliseconds. For
                                    // example, 5 minutes 30 seconds apart gives 330000, which
                                    // exceeds 60000, and integer division appends (停5分钟); exactly
                                    // one minute appends nothing.
                                    long sgt = cPlanEnd.getTime().getTime()
                                            - cEnd.getTime().getTime();
                                    if (sgt > 1000L * 60L) {
                                        rts += "(停" + sgt / (1000L * 60L) + "分钟)";
                                        rmb.setResultStr(rts);
                                    }

                                }

                                /*未到达*/
                            } else {
                                // Not yet arrived: status and result stay empty even if
                                // c_sj_sglksj is set.
                                rmb.setStatusStr("");
                                rmb.setResultStr("");
                            }
                        }

                        rmbLst.add(rmb);
                    }

                    // The list keeps rw_zx order, so row i matches point i.
                    iRouteMonitor.setRouteDataResult(rmbLst);
                } else {
                    List<String> list = new ArrayList<>();
                    // An empty rw_zx gets a one-line placeholder list through setNoDataAdapter,
                    // whereas an empty rw_bc only shows a toast.
                    list.add("没有邮路监控数据");
                    iRouteMonitor.setNoDataAdapter(list);
                }

            } else {
                iRouteMonitor.showLongToast("没有邮路监控数据");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String strMsg) {
        // Failure ends loading and refresh just as success does, then shows the failure text as a
        // long toast.
        iRouteMonitor.hidePageLoading();
        iRouteMonitor.finishXlstRefresh();
        iRouteMonitor.showLongToast(strMsg);
    }
}
