/*
 * Logs the driver out through a type 1002 request whose data is empty. loginOut builds the common
 * params, shows a progress dialog and posts with itself as callback. Both callbacks hide that
 * dialog; success then moves the view to login, and failure shows the message as a short toast.
 */
package com.dradeno.yygk.app.driver.modules.presenter.person;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.http.MyHttpClient;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.views.IHttpResponse;
import com.dradeno.yygk.app.driver.modules.views.person.ILoginOutView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOutPresenter implements IHttpResponse {

    /**退出登录相关UI接口*/
    private ILoginOutView iLoginOutView;

    public LoginOutPresenter(ILoginOutView iLoginOutView){

        this.iLoginOutView = iLoginOutView;
    }

    public void loginOut(){

        try {
            JSONObject obj = PubBaseParams.getCommonParams(iLoginOutView.getViewContext());
            obj.put("type", "1002");
            obj.put("data", "");

            Map<String, Object> params = new HashMap<>();
            params.put("paramData", obj.toString());

            // The dialog is shown only after the params are built, so a JSON failure above leaves
            // no dialog open.
            iLoginOutView.showProgressDialog(iLoginOutView.getViewContext().getString(R.string.str_out_login_ing));
            MyHttpClient.getInstance().doHttpPost(HttpUrlHelper.getUrl(), params, PubBaseParams.getHeaderMap(iLoginOutView.getViewContext()), this, iLoginOutView.getViewContext());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSuccess(String strMsg) {

        iLoginOutView.hideProgressDialog();
        // The response body is not read; any success reply counts as logged out.
        iLoginOutView.toLogin();
    }

    @Override
    public void onFailure(String strMsg) {

        iLoginOutView.hideProgressDialog();
        iLoginOutView.showShortToast(strMsg);
    }

}
