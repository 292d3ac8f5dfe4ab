/*
 * Contract for a car monitoring view, on top of page loading, loading dialog, context and toast
 * support. The getters supply the car code, the route code and the start and end of the time
 * window, and the three get...Data methods start loads. The set...Ret methods take back the
 * current position, the planned route as map points, and the history both as HisBean records and
 * as map points.
 */
package com.dradeno.yygk.app.driver.modules.views.monitor.car;

import com.amap.api.maps2d.model.LatLng;
import com.dradeno.yygk.app.driver.modules.model.bean.CarPositionBean;
import com.dradeno.yygk.app.driver.modules.model.bean.HisBean;
import com.dradeno.yygk.app.driver.modules.views.IContextSupport;
import com.dradeno.yygk.app.driver.modules.views.ILoadingDialog;
import com.dradeno.yygk.app.driver.modules.views.IPageLoading;
import com.dradeno.yygk.app.driver.modules.views.IShowToast;

import java.util.List;

public interface ICarMonitorView extends IPageLoading, ILoadingDialog, IContextSupport, IShowToast{
    public String getCarCode();

    public String getRouteCode();

    public String getStartTime();

    public String getEndTime();

    public void getCarHistoryData();

    public void getCarPositionData();

    public void getPlanRouteData();

    public void setCarPositionRet(CarPositionBean bean);

    public void setPlanRouteRet(List<LatLng> latLngs);

    public void setCarHistoryRet(List<HisBean> pointList, List<LatLng> latLngList);
}
