/*
 * Builds a registration request from the fields the register view exposes and posts it through the
 * shared HTTP client, with this presenter as the response callback. doResigter puts the view's
 * password, card number, phone and verify code under "data" on top of the common parameters, tags
 * the request with type "1005", and sends it as the single form field paramData. The view's
 * progress dialog opens just before the post and is closed by whichever callback runs. Success
 * shows a toast and moves to login, and failure shows the server's message.
 */
package com.dradeno.yygk.app.driver.modules.presenter.register;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.http.MyHttpClient;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.views.IHttpResponse;
import com.dradeno.yygk.app.driver.modules.views.register.IRegisterView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResigterPresenter implements IHttpResponse{
    private IRegisterView iRegisterView;

    public ResigterPresenter(IRegisterView iRegisterView) {
        this.iRegisterView = iRegisterView;
    }

    public void doResigter(){
        try{
            JSONObject obj = PubBaseParams.getCommonParams(iRegisterView.getViewContext());
            JSONObject data = new JSONObject();
            data.put("c_yhmm", iRegisterView.getPwd());
            data.put("c_sfzh", iRegisterView.getCardNo());
            data.put("c_sjhm", iRegisterView.getPhone());
            data.put("c_yzm", iRegisterView.getVerifyCode());
            obj.put("data", data);
            obj.put("type", "1005");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("paramData", obj.toString());
            // The dialog opens only after the JSON is built, so a JSONException skips both the
            // dialog and the request, and the error is only printed.
            iRegisterView.showProgressDialog(iRegisterView.getViewContext().getString(R.string.str_register_ing));
            MyHttpClient.getInstance().doHttpPost(HttpUrlHelper.getUrl(), params, PubBaseParams.getHeaderMap(iRegisterView.getViewContext()), this, iRegisterView.getViewContext());
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String strMsg) {
        iRegisterView.hideProgressDialog();
        // The reply text in strMsg is not read; any successful response counts as a completed
        // registration.
        iRegisterView.showShortToast(iRegisterView.getViewContext().getString(R.string.str_register_success));
        iRegisterView.toLogin();
    }

    @Override
    public void onFailure(String strMsg) {
        iRegisterView.hideProgressDialog();
        iRegisterView.showShortToast(strMsg);
    }
}
