/*
 * Submits acceptance of a task for a given bcdh and driverType by posting type "1009" built on the
 * common parameters through the shared HTTP client. doSaveData logs the full request, opens a
 * progress dialog and posts, with this presenter as the callback. onSuccess closes the dialog,
 * toasts success and calls the view's back(). onFailure closes the dialog and shows the server's
 * message, leaving the screen open.
 */
package com.dradeno.yygk.app.driver.modules.presenter.task;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.http.MyHttpClient;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.views.IHttpResponse;
import com.dradeno.yygk.app.driver.modules.views.task.IAcceptTaskView;
import com.dradeno.yygk.app.driver.utils.E6Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptTaskPresenter implements IHttpResponse {
    public static final String TAG = "AcceptTaskPresenter";

    private IAcceptTaskView iView;

    public AcceptTaskPresenter(IAcceptTaskView iView){
        this.iView = iView;
    }

    public void doSaveData(String bcdh, String driverType){
        try{
            JSONObject obj = PubBaseParams.getCommonParams(iView.getViewContext());
            JSONObject dataObj = new JSONObject();
            dataObj.put("n_bcdh", bcdh);
            dataObj.put("n_zjhfj", driverType);
            obj.put("type", "1009");
            // data is stored as dataObj.toString(), so the server receives it as a JSON string
            // nested in the outer object, unlike the register requests, which nest an object.
            obj.put("data", dataObj.toString());
            E6Log.printd(TAG, "SaveAcceptTaskPresenter:" + obj.toString());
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
        iView.showShortToast(iView.getViewContext().getString(R.string.str_accept_task_success));
        iView.back();
    }

    @Override
    public void onFailure(String strMsg) {
        iView.hideProgressDialog();
        iView.showShortToast(strMsg);
    }
}
