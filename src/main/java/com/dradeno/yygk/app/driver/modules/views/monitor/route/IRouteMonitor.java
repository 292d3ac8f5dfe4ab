/*
 * Contract for the route monitoring list view: supplies the task number, starts a load, takes
 * RouteMonitorBean rows or a no-data string list, and ends a pull refresh.
 */
package com.dradeno.yygk.app.driver.modules.views.monitor.route;

import com.dradeno.yygk.app.driver.modules.model.bean.RouteMonitorBean;
import com.dradeno.yygk.app.driver.modules.views.IContextSupport;
import com.dradeno.yygk.app.driver.modules.views.IPageLoading;
import com.dradeno.yygk.app.driver.modules.views.IShowToast;

import java.util.List;

public interface IRouteMonitor extends IContextSupport, IShowToast, IPageLoading{

    public String getTaskNo();

    public void initRouteMoitorData();

    public void setRouteDataResult(List<RouteMonitorBean> rmbLst);

    public void finishXlstRefresh();

    public void setNoDataAdapter(List<String> list);

}
