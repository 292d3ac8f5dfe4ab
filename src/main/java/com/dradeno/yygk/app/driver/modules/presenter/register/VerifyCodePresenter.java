/*
 * Requests a verification code by posting the view's type, card number and phone with type "1004"
 * through the shared HTTP client, with this presenter as the callback. On success the reply body
 * is not read: the dialog closes and the view is told to saveVerifyCode. On failure the dialog
 * closes and the server's message is shown as a toast.
 */
package com.dradeno.yygk.app.driver.modules.presenter.register;

import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.http.MyHttpClient;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.views.IHttpResponse;
import com.dradeno.yygk.app.driver.modules.views.register.IVerifyCodeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodePresenter implements IHttpResponse{
    private IVerifyCodeView iVerifyCodeView;

    public VerifyCodePresenter(IVerifyCodeView iVerifyCodeView) {
        this.iVerifyCodeView = iVerifyCodeView;
    }

    public void doVerifyCode(){
        try{
            JSONObject obj = PubBaseParams.getCommonParams(iVerifyCodeView.getViewContext());
            JSONObject data = new JSONObject();
            // "data" is nested as a JSON object, so paramData carries it as an object inside the
            // outer JSON, not as an escaped string.
            data.put("n_yycj", iVerifyCodeView.getType());
            data.put("c_sfzh", iVerifyCodeView.getCardNo());
            data.put("c_sjhm", iVerifyCodeView.getPhone());
            obj.put("type", "1004");
            obj.put("data", data);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("paramData", obj.toString());
            iVerifyCodeView.showProgressDialog("正在获取...");
            MyHttpClient.getInstance().doHttpPost(HttpUrlHelper.getUrl(), params, PubBaseParams.getHeaderMap(iVerifyCodeView.getViewContext()), this, iVerifyCodeView.getViewContext());
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String strMsg) {
        iVerifyCodeView.hideProgressDialog();
        // saveVerifyCode takes no argument, so what it stores comes from the view's own state, not
        // from the reply.
        iVerifyCodeView.saveVerifyCode();
    }

    @Override
    public void onFailure(String strMsg) {
        iVerifyCodeView.hideProgressDialog();
        iVerifyCodeView.showShortToast(strMsg);
    }
}
