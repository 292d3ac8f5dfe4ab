/*
 * Sends a set-password or change-password request (type 1006) built from fields read from an
 * ISetPasswordView. The password type is fixed in the constructor, and doSetPwd uses it to choose
 * where the phone number comes from, then shows a progress dialog and posts with itself as
 * callback. Both callbacks hide the dialog; success shows a success toast and sends the view to
 * login, failure shows the message.
 */
package com.dradeno.yygk.app.driver.modules.presenter.person;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.application.UserMsgSharedPreference;
import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.http.MyHttpClient;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.views.IHttpResponse;
import com.dradeno.yygk.app.driver.modules.views.register.ISetPasswordView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdPresenter implements IHttpResponse {

    private ISetPasswordView iSetPasswordView;

    private UserMsgSharedPreference userMsg;

    private String passwordType;

    public ModifyPwdPresenter(ISetPasswordView iSetPasswordView) {

        this.iSetPasswordView = iSetPasswordView;
        userMsg = new UserMsgSharedPreference(iSetPasswordView.getViewContext());

        // Read once here, so a later change of type in the view is not seen by doSetPwd.
        passwordType = iSetPasswordView.getPasswordType();
    }

    /**设置密码或修改密码*/
    public void doSetPwd() {
        try {

            JSONObject obj = PubBaseParams.getCommonParams(iSetPasswordView.getViewContext());

            JSONObject dataObj = new JSONObject();
            dataObj.put("n_yycj", passwordType);/*1:修改密码，2：设置密码*/
            dataObj.put("c_yzm", iSetPasswordView.getVerifyCode());
            // Type 1 takes the number from the stored driver account, type 2 from the view's
            // input; any other value sends no c_sjhm at all.
            if("1".equals(passwordType)) {
                dataObj.put("c_sjhm", userMsg.getDriverBean().getUserAccount());
            } else if("2".equals(passwordType)){
                dataObj.put("c_sjhm", iSetPasswordView.getPhone());
            }
            // Old and new password fields are sent for either type.
            dataObj.put("c_yhmm_old", iSetPasswordView.getOldPwd());
            dataObj.put("c_yhmm_new", iSetPasswordView.getNewPwd());

            obj.put("type", "1006");
            obj.put("data", dataObj.toString());

            Map<String, Object> params = new HashMap<>();
            params.put("paramData", obj.toString());

            // The dialog appears only after the request body is complete, so a JSON failure above
            // leaves no dialog open.
            iSetPasswordView.showProgressDialog(iSetPasswordView.getViewContext().getString(R.string.str_change_pw_ing));

            MyHttpClient.getInstance().doHttpPost(HttpUrlHelper.getUrl(), params, PubBaseParams.getHeaderMap(iSetPasswordView.getViewContext()), this, iSetPasswordView.getViewContext());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSuccess(String strMsg) {

        iSetPasswordView.hideProgressDialog();
        iSetPasswordView.showShortToast(iSetPasswordView.getViewContext().getString(R.string.str_change_success));
        // The response body is not read; any success reply leads to the login screen.
        iSetPasswordView.toLogin();
    }

    @Override
    public void onFailure(String strMsg) {
        iSetPasswordView.hideProgressDialog();
        iSetPasswordView.showShortToast(strMsg);
    }
}
