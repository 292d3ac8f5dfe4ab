/*
 * Sends one exception event to the server with interface type "1015", built from the view's
 * fields. The event status chooses the wording of the progress dialog and the success toast: "1"
 * reports a new exception and "2" clears one. On success the id in the reply's data goes to
 * toFinishAct. On failure the message is shown and toFail is called.
 */
package com.dradeno.yygk.app.driver.modules.presenter.exception;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.http.MyHttpClient;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.views.IHttpResponse;
import com.dradeno.yygk.app.driver.modules.views.exception.IExceptionView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionPresenter implements IHttpResponse {
    private IExceptionView iExceptionView = null;
    /**
     * Saved when the request is built, so onSuccess picks the toast for the status that was
     * actually sent.
     */
    private String eventStatus;

    public ExceptionPresenter(IExceptionView iExceptionView) {
        this.iExceptionView = iExceptionView;
    }

    /**
     * 上传异常
     */
    public void doUploadException() {
        eventStatus = iExceptionView.getEventStatus();
        try {
            JSONObject obj = PubBaseParams.getCommonParams(iExceptionView.getViewContext());
            JSONObject dataObj = new JSONObject();
            dataObj.put("n_id", iExceptionView.getExceptionId());//异常Id
            dataObj.put("c_ycfsdd", iExceptionView.getAddress());//地址
            dataObj.put("c_cldm", iExceptionView.getCarCode());
            dataObj.put("n_bcmxdh", iExceptionView.getClassDetailCode());
            dataObj.put("n_bcdh", iExceptionView.getClassCode());
            dataObj.put("c_zddm", iExceptionView.getStationCode());
            dataObj.put("n_ycsjjd", iExceptionView.getLon());
            dataObj.put("n_ycsjwd", iExceptionView.getLat());
            dataObj.put("n_ycsjlx", iExceptionView.getEventType());
            dataObj.put("c_ycsjms", iExceptionView.getEventDesc());
            dataObj.put("n_ycsjzt", iExceptionView.getEventStatus());
            dataObj.put("c_ycsjfssj", iExceptionView.getOccurTime());
            dataObj.put("c_ycsjclwsj", iExceptionView.getHandleTime());
            obj.put("type", "1015");//接口类型
            obj.put("data", dataObj.toString());
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("paramData", obj.toString());
            // Any status other than "1" or "2" still sends the request but shows no dialog, and
            // onSuccess then shows no toast.
            if ("1".equals(eventStatus)) {
                iExceptionView.showProgressDialog(iExceptionView.getViewContext().getString(R.string.str_uploading));
            } else if ("2".equals(eventStatus)) {
                //解除异常
                iExceptionView.showProgressDialog(iExceptionView.getViewContext().getString(R.string.str_clearing_exception));
            }

            MyHttpClient.getInstance().doHttpPost(HttpUrlHelper.getUrl(), map,
                    PubBaseParams.getHeaderMap(iExceptionView.getViewContext()), this, iExceptionView.getViewContext());
        } catch (JSONException e) {
            // Errors while building or sending the request are only printed, so the view gets no
            // callback.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String strMsg) {
        iExceptionView.hideProgressDialog();
        if ("1".equals(eventStatus)) {
            iExceptionView.showShortToast("异常上报成功");
        } else if ("2".equals(eventStatus)) {
            //解除异常
            iExceptionView.showShortToast("异常解除成功");
        }


        try {
            // The toast is already shown before this parse. A reply without data throws here and
            // toFinishAct is not called, while a missing n_id passes an empty string.
            JSONObject uobj = new JSONObject(strMsg).getJSONObject("data");
            iExceptionView.toFinishAct(uobj.optString("n_id",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(String strMsg) {
        iExceptionView.hideProgressDialog();
        iExceptionView.showShortToast(strMsg);
        iExceptionView.toFail();
    }
}
