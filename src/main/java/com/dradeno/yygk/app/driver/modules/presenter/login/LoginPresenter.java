/*
 * Builds a login request from the account and password the view supplies, posts it through
 * MyHttpClient with this presenter as the callback, and turns the reply into the stored session.
 * doLogin shows a progress dialog before posting, and onSuccess and onFailure both hide it first.
 * Success saves the user and driver data and opens the main screen; failure shows the received
 * message as a toast.
 */
package com.dradeno.yygk.app.driver.modules.presenter.login;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.bean.DriverBean;
import com.dradeno.yygk.app.driver.modules.model.bean.UserBean;
import com.dradeno.yygk.app.driver.modules.model.http.MyHttpClient;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.views.IHttpResponse;
import com.dradeno.yygk.app.driver.modules.views.login.ILoginView;
import com.dradeno.yygk.app.driver.utils.TimeBean;
import com.e6gps.common.utils.views.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：登录操作
 **/
public class LoginPresenter implements IHttpResponse {

    public static final String TAG = "LoginPresenter";

    private ILoginView iloginView;

    /**
     * The view supplies every request field and receives every result; the presenter keeps no
     * other state between the request and its callback.
     */
    public LoginPresenter(ILoginView iloginView) {
        this.iloginView = iloginView;
    }

    public void doLogin() {
        try {
            // The common parameters form the outer envelope. The login fields go inside it as a
            // JSON string under "data", not as a nested object, and the whole envelope is then
            // sent as a string in the "paramData" form field.
            JSONObject obj = PubBaseParams.getCommonParams(iloginView.getViewContext());
            JSONObject dataObj = new JSONObject();
            dataObj.put("c_yhzh", iloginView.getUserCode());
            dataObj.put("c_yhmm", iloginView.getPassword());
            dataObj.put("c_zdbbh", DeviceUtil.getVersionCode(iloginView.getViewContext()));
            dataObj.put("c_zdsj", TimeBean.getCurrentTime1());
            obj.put("type", "1001");
            obj.put("data", dataObj.toString());

            Map<String, Object> map = new HashMap<>();
            map.put("paramData", obj.toString());

            iloginView.showProgressDialog(iloginView.getViewContext().getString(R.string.str_login_ing));
            MyHttpClient.getInstance().doHttpPost(HttpUrlHelper.getUrl(), map, PubBaseParams.getHeaderMap(iloginView.getViewContext()), this, iloginView.getViewContext());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String ret) {
        iloginView.hideProgressDialog();
        try {
            JSONObject obj = new JSONObject(ret);
            UserBean userBean = new UserBean();
            DriverBean drb = new DriverBean();
            // A reply without "data" throws here, and the user stays on the login screen with a
            // failure toast.
            JSONObject uobj = obj.getJSONObject("data");

            // The same token goes into both beans: the UserBean handed to the view through setUb
            // and the DriverBean that is saved.
            drb.setToken(uobj.optString("token", ""));
            userBean.setToken(uobj.optString("token", ""));

            drb.setUserAccount(uobj.optString("c_yhzh", ""));
            // The password is copied from the login form, not from the reply, so the saved driver
            // record keeps what the user typed.
            drb.setPassword(iloginView.getPassword());
            drb.setUserCode(uobj.optString("c_yhdm",""));
            drb.setUserName(uobj.optString("c_yhxm",""));
            drb.setCorpCode(uobj.optString("c_dwdm",""));
            drb.setCorpName(uobj.optString("c_dwmc",""));
            drb.setSysTime(uobj.optString("c_xtsj",""));

            // Navigation comes last, after both beans have been handed to the view.
            iloginView.setUb(userBean);
            iloginView.saveDriverInf(drb);
            iloginView.gotoMainActivity();

        } catch (JSONException e) {
            e.printStackTrace();
            iloginView.showShortToast("调用失败");
        }

    }

    @Override
    public void onFailure(String strMsg) {
        iloginView.hideProgressDialog();
        iloginView.showShortToast(strMsg);

    }

}
