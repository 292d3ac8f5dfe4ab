/*
 * View contract for version updates: besides loading dialog, toast and context support, it returns
 * a local version string and stores a given VersionBean.
 */
package com.dradeno.yygk.app.driver.modules.views.person;

import com.dradeno.yygk.app.driver.modules.model.bean.VersionBean;
import com.dradeno.yygk.app.driver.modules.views.IContextSupport;
import com.dradeno.yygk.app.driver.modules.views.ILoadingDialog;
import com.dradeno.yygk.app.driver.modules.views.IShowToast;

public interface IUpdateVersionView extends ILoadingDialog, IShowToast,IContextSupport{

    String getLocalVersion();

    void saveVersionInfo(VersionBean vb);

}
