/*
 * Exposes the registration form values a presenter reads (phone, verification code, card number,
 * password), toLogin to move to the login screen, and the dialog, toast and context callbacks.
 */
package com.dradeno.yygk.app.driver.modules.views.register;

import com.dradeno.yygk.app.driver.modules.views.IContextSupport;
import com.dradeno.yygk.app.driver.modules.views.ILoadingDialog;
import com.dradeno.yygk.app.driver.modules.views.IShowToast;

public interface IRegisterView extends ILoadingDialog, IShowToast,IContextSupport {

    public String getPhone();

    public String getVerifyCode();

    public String getCardNo();

    public String getPwd();

    public void toLogin();
}
