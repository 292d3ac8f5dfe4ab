/*
 * Asks the server (type 1023) about a newer app version, sending the view's local version number
 * as c_zdbbh. The reply's data object is mapped onto a VersionBean and handed to saveVersionInfo.
 * Both callbacks hide the view's progress dialog, and failure also shows the message as a short
 * toast.
 */
package com.dradeno.yygk.app.driver.modules.presenter.person;

import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.bean.VersionBean;
import com.dradeno.yygk.app.driver.modules.model.http.MyHttpClient;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.views.IHttpResponse;
import com.dradeno.yygk.app.driver.modules.views.person.IUpdateVersionView;
import com.dradeno.yygk.app.driver.utils.E6Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersionPresenter implements IHttpResponse {

    /**
     * Gives callers the same view that was passed to the constructor.
     */
    public IUpdateVersionView getiUpdateVersionView() {
        return iUpdateVersionView;
    }

    private IUpdateVersionView iUpdateVersionView;

    public UpdateVersionPresenter(IUpdateVersionView iUpdateVersionView) {
        this.iUpdateVersionView = iUpdateVersionView;
    }

    public void doUpdateVersion() {
        try {
            JSONObject obj = PubBaseParams.getCommonParams(iUpdateVersionView.getViewContext());
            JSONObject dataObj = new JSONObject();
            dataObj.put("c_zdbbh", iUpdateVersionView.getLocalVersion());
            obj.put("type", "1023");
            obj.put("data", dataObj.toString());

            Map<String, Object> params = new HashMap<>();
            params.put("paramData", obj.toString());

            MyHttpClient.getInstance().doHttpPost(HttpUrlHelper.getUrl(), params,
                    PubBaseParams.getHeaderMap(iUpdateVersionView.getViewContext()), this, iUpdateVersionView.getViewContext());

        } catch (JSONException e) {
            // A failure while building the params sends no request and leaves the view untouched.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String strMsg) {
        E6Log.printd("msg", "versionData:" + strMsg);
        iUpdateVersionView.hideProgressDialog();

        try {
            // A missing data object throws here, so saveVersionInfo is not called and the error is
            // only printed.
            String data = new JSONObject(strMsg).getJSONObject("data").toString();
            VersionBean version = new VersionBean();
            JSONObject o = new JSONObject(data);
            // optString yields an empty string for any missing key, so absent fields reach the
            // bean as empty strings instead of failing the parse; n_sfyxbb is kept as a string.
            version.setIsNew(o.optString("n_sfyxbb"));
            version.setPath(o.optString("c_xbblj_jsyapp"));
            version.setTime(o.optString("c_xbbfbsj_jsyapp"));
            version.setContent(o.optString("n_xbbgxnr_jsyapp"));

            iUpdateVersionView.saveVersionInfo(version);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String strMsg) {
        iUpdateVersionView.hideProgressDialog();
        iUpdateVersionView.showShortToast(strMsg);
    }
}
