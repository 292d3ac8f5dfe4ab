/*
 * Lets a verification-code presenter read the phone, type and card number and call back
 * saveVerifyCode, with loading-dialog, toast and context support.
 */
package com.dradeno.yygk.app.driver.modules.views.register;

import com.dradeno.yygk.app.driver.modules.views.IContextSupport;
import com.dradeno.yygk.app.driver.modules.views.ILoadingDialog;
import com.dradeno.yygk.app.driver.modules.views.IShowToast;

public interface IVerifyCodeView extends ILoadingDialog, IShowToast,IContextSupport {

    public String getPhone();

    public String getType();

    public void saveVerifyCode();

    public String getCardNo();
}
