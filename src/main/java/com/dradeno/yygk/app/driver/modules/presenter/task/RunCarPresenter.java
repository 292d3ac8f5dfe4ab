/*
 * Reports a vehicle event for a task by posting bcmxdh, bcdh, zddm, cljd, clwd, cllx and fjsj,
 * plus the device's current time as c_clsj, with type "1014". On success it toasts, leaves the
 * screen via back(), and then fires both updateTaskDetail and updateTaskLst so the detail and list
 * screens reload. On failure the screen stays open and the message is shown.
 */
package com.dradeno.yygk.app.driver.modules.presenter.task;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.http.MyHttpClient;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.views.IHttpResponse;
import com.dradeno.yygk.app.driver.modules.views.task.IRunCarView;
import com.dradeno.yygk.app.driver.utils.E6Log;
import com.dradeno.yygk.app.driver.utils.EventUtils;
import com.dradeno.yygk.app.driver.utils.TimeBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RunCarPresenter implements IHttpResponse {
    public static final String TAG = "RunCarPresenter";

    private IRunCarView iView;

    public RunCarPresenter(IRunCarView iView){
        this.iView = iView;
    }

    public void doSaveData(String bcmxdh, String bcdh, String zddm, String cljd,String clwd, String cllx, String fjsj){
        try{
            JSONObject obj = PubBaseParams.getCommonParams(iView.getViewContext());
            JSONObject dataObj = new JSONObject();
            dataObj.put("n_bcmxdh", bcmxdh);
            dataObj.put("n_bcdh", bcdh);
            dataObj.put("c_zddm", zddm);
            // cljd and clwd are put in as the caller's strings, not parsed as numbers, so their
            // text is sent unchanged.
            dataObj.put("n_cljd", cljd);
            dataObj.put("n_clwd", clwd);
            dataObj.put("n_cllx",cllx);
            // c_clsj is stamped by TimeBean.getCurrentTime1() when the request is built, so it
            // records the time of sending, not anything supplied by the caller.
            dataObj.put("c_clsj", TimeBean.getCurrentTime1());
            dataObj.put("c_fjsj",fjsj);
            obj.put("type", "1014");
            obj.put("data", dataObj.toString());
            E6Log.printd(TAG, obj.toString());
            Map<String, Object> map = new HashMap<>();
            map.put("paramData", obj.toString());
            iView.showProgressDialog(iView.getViewContext().getString(R.string.str_save_data_ing));
            MyHttpClient.getInstance().doHttpPost(HttpUrlHelper.getUrl(), map, PubBaseParams.getHeaderMap(iView.getViewContext()), this, iView.getViewContext());
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String ret) {
        iView.hideProgressDialog();
        iView.showShortToast(iView.getViewContext().getString(R.string.str_run_car_succes));
        // back() runs before the two events are posted, and both events are still sent after the
        // screen is left.
        iView.back();
        EventUtils.updateTaskDetail();
        EventUtils.updateTaskLst();
    }

    @Override
    public void onFailure(String strMsg) {
        iView.hideProgressDialog();
        iView.showShortToast(strMsg);
    }
}
