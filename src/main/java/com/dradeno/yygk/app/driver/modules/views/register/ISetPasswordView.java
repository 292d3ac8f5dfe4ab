/*
 * Gives a password-setting presenter the phone, password type, verification code and old and new
 * passwords, plus toLogin, together with the loading-dialog, toast and context callbacks.
 */
package com.dradeno.yygk.app.driver.modules.views.register;

import com.dradeno.yygk.app.driver.modules.views.IContextSupport;
import com.dradeno.yygk.app.driver.modules.views.ILoadingDialog;
import com.dradeno.yygk.app.driver.modules.views.IShowToast;

public interface ISetPasswordView extends ILoadingDialog, IShowToast,IContextSupport {

    // 手机号码
    public String getPhone();
    // 密码类型
    public String getPasswordType();
    // 验证码
    public String getVerifyCode();
    // 原密码，不需要传空
    public String getOldPwd();
    // 新密码
    public String getNewPwd();

    public void toLogin();
}
