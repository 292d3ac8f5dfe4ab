/*
 * Requests a shift change for one bcdh by posting type "1017" through the shared HTTP client. The
 * sequence matches the other save presenters: log the request, open a dialog, post, then close the
 * dialog in whichever callback runs. On success it toasts and fires EventUtils.updateTaskDetail()
 * so listeners reload the task detail. Unlike the accept and run-car presenters, it does not leave
 * the screen.
 */
package com.dradeno.yygk.app.driver.modules.presenter.task;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.http.MyHttpClient;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.views.IHttpResponse;
import com.dradeno.yygk.app.driver.modules.views.task.ITaskDetailView;
import com.dradeno.yygk.app.driver.utils.E6Log;
import com.dradeno.yygk.app.driver.utils.EventUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeShiftPresenter implements IHttpResponse {
    public static final String TAG = "ChangeShiftPresenter";

    private ITaskDetailView iView;

    public ChangeShiftPresenter(ITaskDetailView iView){
        this.iView = iView;
    }

    public void doSaveData(String bcdh){
        try{
            JSONObject obj = PubBaseParams.getCommonParams(iView.getViewContext());
            JSONObject dataObj = new JSONObject();
            dataObj.put("n_bcdh", bcdh);
            obj.put("type", "1017");
            // As in the other task presenters, data goes out as a nested JSON string.
            obj.put("data", dataObj.toString());
            E6Log.printd(TAG, "ChangeShiftPresenter:" + obj.toString());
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
        iView.showShortToast(iView.getViewContext().getString(R.string.str_hb_success));
        // The refresh is sent as an event, not through a method on iView, so any subscriber to
        // task-detail updates reloads, including this view if it listens.
        EventUtils.updateTaskDetail();
    }

    @Override
    public void onFailure(String strMsg) {
        iView.hideProgressDialog();
        iView.showShortToast(strMsg);
    }
}
