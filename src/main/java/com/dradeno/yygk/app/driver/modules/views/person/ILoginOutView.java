/*
 * View contract for logging out: loading dialog, toast and context support plus toLogin to return
 * to the login screen.
 */
package com.dradeno.yygk.app.driver.modules.views.person;

import com.dradeno.yygk.app.driver.modules.views.IContextSupport;
import com.dradeno.yygk.app.driver.modules.views.ILoadingDialog;
import com.dradeno.yygk.app.driver.modules.views.IShowToast;

public interface ILoginOutView extends ILoadingDialog, IShowToast, IContextSupport {

    public void toLogin();
}
