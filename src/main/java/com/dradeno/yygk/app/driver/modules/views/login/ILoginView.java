/*
 * Contract that LoginActivity implements for LoginPresenter. Besides dialogs, toasts and a
 * context, it exposes the typed account and password, navigation to the main screen, and storage
 * of the returned driver and user beans.
 */
package com.dradeno.yygk.app.driver.modules.views.login;

import com.dradeno.yygk.app.driver.modules.model.bean.DriverBean;
import com.dradeno.yygk.app.driver.modules.model.bean.UserBean;
import com.dradeno.yygk.app.driver.modules.views.IContextSupport;
import com.dradeno.yygk.app.driver.modules.views.ILoadingDialog;
import com.dradeno.yygk.app.driver.modules.views.IShowToast;

public interface ILoginView extends ILoadingDialog, IShowToast, IContextSupport {

    String getUserCode();

    String getPassword();

    /**
     * 跳转到主界面
     */
    void gotoMainActivity();

    /**
     * 保存司机信息
     */
    void saveDriverInf(DriverBean userInfo);


    void setUb(UserBean ub);
}
