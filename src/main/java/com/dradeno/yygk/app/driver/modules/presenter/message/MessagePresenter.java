/*
 * Loads one page of messages for the view, either user messages or alarm messages, and hands the
 * parsed rows back to it. doGetMsgListData records the page mode and the message kind in fields
 * before posting. onSuccess reads those same fields to pick the parser and to tell the view
 * whether to append or replace, so a reply is read with the settings of the latest request. Both
 * parsers report the total count first, then give either a list of beans or a one-item placeholder
 * list when the page is empty.
 */
package com.dradeno.yygk.app.driver.modules.presenter.message;

import android.util.Log;

import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.bean.AlarmMessageBean;
import com.dradeno.yygk.app.driver.modules.model.bean.UserMessageBean;
import com.dradeno.yygk.app.driver.modules.model.http.MyHttpClient;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.views.IHttpResponse;
import com.dradeno.yygk.app.driver.modules.views.message.IMessageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagePresenter implements IHttpResponse {
    private IMessageView iMessageView;
    /**
     * Passed to the view with each non-empty result so it can append a further page (true) or
     * replace the list on refresh (false).
     */
    private boolean isMore = false; // true 加载  false 刷新
    /**
     * 0 selects user messages and 1 selects alarm messages; the value is copied from the view at
     * each request and reused when the reply arrives.
     */
    private int messageType = 0;

    public MessagePresenter(IMessageView iMessageView){
        this.iMessageView = iMessageView;
    }

    /**
     * The page number comes from the view and is sent unchanged, so the view must advance it when
     * loading more.
     */
    public void doGetMsgListData(boolean isMore){
        this.isMore = isMore;
        messageType = iMessageView.getMessageType();

        try {
            JSONObject obj = PubBaseParams.getCommonParams(iMessageView.getViewContext());
            JSONObject dataObj = new JSONObject();
            dataObj.put("n_ym", iMessageView.getPageIndex());
            // The request type code is the only difference between the two kinds; both branches
            // below post to the same URL with the same headers.
            if(messageType == 0){
                obj.put("type", "1021");

            } else if (messageType == 1){
                obj.put("type", "1022");
            }
            obj.put("data", dataObj.toString());

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("paramData", obj.toString());

            if(messageType == 0){
                MyHttpClient.getInstance().doHttpPost(HttpUrlHelper.getUrl(), params, PubBaseParams.getHeaderMap(iMessageView.getViewContext()), this, iMessageView.getViewContext());
            } else if (messageType == 1){
                MyHttpClient.getInstance().doHttpPost(HttpUrlHelper.getUrl(), params, PubBaseParams.getHeaderMap(iMessageView.getViewContext()), this, iMessageView.getViewContext());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hidePageLoading and finishXlstRefresh run on failure just as on success, so the view leaves
     * its loading state either way.
     */
    @Override
    public void onFailure(String strMsg) {
        iMessageView.hidePageLoading();
        iMessageView.finishXlstRefresh();
        iMessageView.showShortToast(strMsg);
    }

    @Override
    public void onSuccess(String strMsg) {
        iMessageView.hidePageLoading();
        iMessageView.finishXlstRefresh();
        Log.i("msg", strMsg);
        // For any other messageType value the reply is not parsed, although the loading indicators
        // have already been cleared.
        if(messageType == 0){
            initUserMsg(strMsg);
        } else if (messageType == 1){
            initAlarmMsg(strMsg);
        }


    }

    public void initUserMsg(String strMsg) {
        try {
            JSONObject obj = new JSONObject(strMsg);
            List<UserMessageBean> msgList = new ArrayList<>();

            JSONObject dataObj = obj.getJSONObject("data");
            // The total arrives as a string in "size" and is parsed with Integer.valueOf. It is
            // set even for an empty page: size "0" with an empty list gives setTotalCount(0)
            // followed by the placeholder.
            iMessageView.setTotalCount(Integer.valueOf(dataObj.getString("size")));
            JSONArray arr = dataObj.getJSONArray("list");
            int len = arr.length();
            if(len > 0){
                for(int i =0;i<len;i++){
                    JSONObject o = arr.getJSONObject(i);
                    UserMessageBean msgBean = new UserMessageBean();
                    // optString yields an empty string for a missing key, so a row with absent
                    // fields still becomes a bean instead of aborting the page.
                    msgBean.setMessageNo(o.optString("n_id"));
                    msgBean.setMessageType(o.optString("n_xxlx"));
                    msgBean.setMessageTypeName(o.optString("name"));
                    msgBean.setMessageCreatTime(o.optString("c_xxfssj"));
                    msgBean.setSendName(o.optString("c_xm"));
                    msgBean.setSendNo(o.optString("c_fszyhid"));
                    msgBean.setMessageContent(o.optString("c_xxnr"));
                    msgList.add(msgBean);
                }
                iMessageView.setUserMessageResult(isMore, msgList);
            } else {
                List<String> list = new ArrayList<>();
                list.add("暂无数据");
                iMessageView.setNodataResult(list);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            iMessageView.showShortToast("调用失败");
        }

    }

    /**
     * Follows the same steps as initUserMsg but maps each row to an AlarmMessageBean. The ACC and
     * door states are each stored twice, from an n_ key into the status setter and from a c_ key
     * into its Name setter.
     */
    public void initAlarmMsg(String strMsg) {
        try {
            JSONObject obj = new JSONObject(strMsg);
            List<AlarmMessageBean> alarmList = new ArrayList<>();

            JSONObject dataObj = obj.getJSONObject("data");
            iMessageView.setTotalCount(Integer.valueOf(dataObj.getString("size")));
            JSONArray arr = dataObj.getJSONArray("list");

            int len = arr.length();
            if(len >0){
                for(int i =0;i<len;i++){
                    JSONObject o = arr.getJSONObject(i);
                    AlarmMessageBean alarmBean = new AlarmMessageBean();
                    alarmBean.setAlarmId(o.optString("n_bjid"));
                    alarmBean.setCarCode(o.optString("c_cldm"));
                    alarmBean.setAlarmTime(o.optString("c_bjsj"));
                    alarmBean.setAlarmType(o.optString("n_bjlx"));
                    alarmBean.setAlarmTypeName(o.optString("c_bjlx"));
                    alarmBean.setRouteCode(o.optString("c_yldm"));
                    alarmBean.setLat(o.optString("n_wd"));
                    alarmBean.setLon(o.optString("n_jd"));
                    alarmBean.setSpeed(o.optString("n_sd"));
                    alarmBean.setDirection(o.optString("n_fx"));
                    alarmBean.setAccStatus(o.optString("n_acczt"));
                    alarmBean.setAccStatusName(o.optString("c_acczt"));
                    alarmBean.setTrailerDoorStatus(o.optString("n_xmzt"));
                    alarmBean.setTrailerDoorStatusName(o.optString("c_xmzt"));
                    alarmBean.setAlarmDes(o.optString("c_bjms"));
                    alarmList.add(alarmBean);
                }
                iMessageView.setAlarmMessageResult(isMore, alarmList);
            } else {
                List<String> list = new ArrayList<>();
                list.add("暂无数据");
                iMessageView.setNodataResult(list);
            }

        } catch (JSONException e) {
            // A JSON error anywhere, including a missing "data" or "list", ends in the same
            // failure toast without a list result reaching the view.
            e.printStackTrace();
            iMessageView.showShortToast("调用失败");
        }
    }
}
