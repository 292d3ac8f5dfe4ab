/*
 * Checks a vehicle by posting regName as c_cph, the view's getRegColor() value as n_cpys, and the
 * bcdh and pcdh, with type "1010". The reply's data object supplies c_cldm, the n_jd and n_wd
 * numbers, and the paired n_sbzxzt and c_sbzxzt status values, which are pushed back into the
 * view. The progress dialog brackets the request. A reply that cannot be parsed is routed to
 * onFailure, so the user sees the parse message instead of stale fields.
 */
package com.dradeno.yygk.app.driver.modules.presenter.task;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.http.MyHttpClient;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.views.IHttpResponse;
import com.dradeno.yygk.app.driver.modules.views.task.IRegCheckView;
import com.dradeno.yygk.app.driver.utils.E6Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegCheckPresenter implements IHttpResponse {
    public static final String TAG = "RegCheckPresenter";

    private IRegCheckView iView;

    public RegCheckPresenter(IRegCheckView iView){
        this.iView = iView;
    }

    public void doSaveData(String regName, String bcdh, String pcdh){
        try{
            JSONObject obj = PubBaseParams.getCommonParams(iView.getViewContext());
            JSONObject dataObj = new JSONObject();
            dataObj.put("n_bcdh", bcdh);
            dataObj.put("c_pcdh",pcdh);
            dataObj.put("c_cph",regName);
            // getRegColor() is read from the view at send time, so whatever value the view holds
            // when doSaveData is called is sent.
            dataObj.put("n_cpys",iView.getRegColor());
            obj.put("type", "1010");
            obj.put("data", dataObj.toString());
            E6Log.printd(TAG, "RegCheckPresenter:" + obj.toString());
            Map<String, Object> map = new HashMap<>();
            map.put("paramData", obj.toString());
            // The dialog opens only after the request JSON has been built; a failure before this
            // point shows nothing.
            iView.showProgressDialog(iView.getViewContext().getString(R.string.str_check_car_ing));
            MyHttpClient.getInstance().doHttpPost(HttpUrlHelper.getUrl(), map, PubBaseParams.getHeaderMap(iView.getViewContext()), this, iView.getViewContext());
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String ret) {
        // The dialog is closed before parsing; a parse failure takes the failure path and shows
        // its message.
        iView.hideProgressDialog();
        E6Log.printd(TAG,"扫描车牌接口返回:" + ret);
        try {
            // Every field is read before any setter runs. A missing key or a non-numeric n_jd/n_wd
            // throws here and leaves the view untouched, and the failure path runs.
            JSONObject retObj = new JSONObject(ret).getJSONObject("data");
            String cldm = retObj.getString("c_cldm");
            double lon = retObj.getDouble("n_jd");
            double lat = retObj.getDouble("n_wd");
            // n_sbzxzt and c_sbzxzt are both taken as strings and handed to setGPS together, so
            // the view gets the status in two forms.
            String nGpsStatus = retObj.getString("n_sbzxzt");
            String cGpsStatus = retObj.getString("c_sbzxzt");
            iView.setJd(lon);
            iView.setWd(lat);
            iView.setGPS(nGpsStatus, cGpsStatus);
            iView.setRegName(cldm);
        } catch (JSONException e) {
            e.printStackTrace();
            // onFailure closes the dialog again, although it was already closed above, and then
            // toasts the exception's message.
            onFailure(e.getMessage());
        }
    }

    @Override
    public void onFailure(String strMsg) {
        iView.hideProgressDialog();
        iView.showShortToast(strMsg);
    }
}
