/*
 * Fetches one page of exception records for a shift, sending interface type "1011" with the page
 * number and shift code taken from the view. The reply's data.size becomes the view's total count,
 * and each entry of data.list becomes an ExceptionBean. The beans go to setExceptionResult with
 * the isMore flag saved at request time. An empty page instead sends a one-item no-data list to
 * setNodataResult. Success and failure both first hide the page loading and end the list refresh.
 */
package com.dradeno.yygk.app.driver.modules.presenter.exception;

import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.bean.ExceptionBean;
import com.dradeno.yygk.app.driver.modules.model.http.MyHttpClient;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.views.IHttpResponse;
import com.dradeno.yygk.app.driver.modules.views.exception.IExceptionListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionListPresenter implements IHttpResponse {
    private IExceptionListView iExceptionlistView = null;
    /**
     * Holds the flag of the latest request; if a second request starts before the first answers,
     * both replies use the second flag.
     */
    private boolean isMore = false;

    public ExceptionListPresenter(IExceptionListView iExceptionlistView) {
        this.iExceptionlistView = iExceptionlistView;
    }

    public void doGetExptionListData(boolean isMore) {
        this.isMore = isMore;

        try {
            JSONObject obj = PubBaseParams.getCommonParams(iExceptionlistView.getViewContext());
            JSONObject dataObj = new JSONObject();
            dataObj.put("n_ym", iExceptionlistView.getPageIndex());//页码
            dataObj.put("n_bcdh", iExceptionlistView.getClassCode());//班次代号
            obj.put("type", "1011");//接口编号
            // data travels as a JSON string inside the outer object, which is itself sent as the
            // form field paramData.
            obj.put("data", dataObj.toString());
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("paramData", obj.toString());
            MyHttpClient.getInstance().doHttpPost(HttpUrlHelper.getUrl(), map,
                    PubBaseParams.getHeaderMap(iExceptionlistView.getViewContext()), this,
                    iExceptionlistView.getViewContext());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String strMsg) {
        iExceptionlistView.hidePageLoading();
        iExceptionlistView.finishXlstRefresh();

        // The loading indicators are cleared before parsing, so they end even when the reply
        // cannot be parsed.
        initExceptionList(strMsg);
    }

    public void initExceptionList(String strMsg) {
        try {
            JSONObject obj = new JSONObject(strMsg);

            List<ExceptionBean> exceptionList = new ArrayList<>();

            JSONObject dataObj = obj.getJSONObject("data");

            //取总记录条数
            iExceptionlistView.setTotalCount(Integer.valueOf(dataObj.getString("size")));

            JSONArray arr = dataObj.getJSONArray("list");
            int len = arr.length();
            // An empty page shows the no-data result whatever isMore is, so an empty follow-up
            // page also reaches setNodataResult.
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    JSONObject o = arr.getJSONObject(i);
                    ExceptionBean bean = new ExceptionBean();
                    // optString turns any missing key into an empty string, so a partial record
                    // still yields a bean.
                    bean.setLat(o.optString("n_ycsjwd"));
                    bean.setLon(o.optString("n_ycsjjd"));
                    bean.setExceptionId(o.optString("n_id"));
                    bean.setClassDetailCode(o.optString("n_bcmxdh"));
                    bean.setClassCode(o.optString("c_cldm"));
                    bean.setCarNo(o.optString("c_cph"));
                    bean.setRouteCode(o.optString("c_yldm"));
                    bean.setRouteName(o.optString("c_ylmc"));
                    bean.setSentJoabCode(o.optString("c_pyjdm"));
                    bean.setSentJoabName(o.optString("c_pyjmc"));
                    bean.setEventType(o.optString("n_ycsjlx"));
                    bean.setEventTypeName(o.optString("c_ycsjlx"));
                    bean.setExceptionBType(o.optString("n_ycsjdl"));
                    bean.setExceptionBTypeName(o.optString("c_ycsjdl"));
                    bean.setEventDesc(o.optString("c_ycsjms"));
                    bean.setOccurTime(o.optString("d_sjfssj"));
                    bean.setPhotoPath(o.optString("c_zplj"));
                    bean.setHandleTime(o.optString("d_sjjcsj"));
                    bean.setHandleStatus(o.optString("n_clzt"));
                    bean.setHandleIdea(o.optString("c_clyj"));
                    bean.setHandlePeopleId(o.optString("n_clryid"));
                    bean.setHandlePeopleName(o.optString("c_clryxm"));
                    bean.setAddress(o.optString("c_ycfsdd"));
                    exceptionList.add(bean);
                }

                iExceptionlistView.setExceptionResult(isMore, exceptionList);
            } else {
                List<String> list = new ArrayList<String>();
                list.add("暂无数据");
                iExceptionlistView.setNodataResult(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(String strMsg) {
        iExceptionlistView.hidePageLoading();
        iExceptionlistView.finishXlstRefresh();
        iExceptionlistView.showShortToast(strMsg);
    }
}
