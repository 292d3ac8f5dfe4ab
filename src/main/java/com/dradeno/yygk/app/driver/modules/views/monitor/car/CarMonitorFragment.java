/*
 * Shows one car on a map: its current position on start, its planned route while the checkbox is
 * ticked, and its history track when the query button is pressed. Each request shows the shared
 * loading dialog and starts a fresh CarMonitorPresenter that is given this fragment as its view,
 * and the set*Ret callbacks draw the results. Drawn overlays are held in fields so that each
 * redraw first removes the previous one. The MapView gets every lifecycle call forwarded, and the
 * overlay handles are cleared when the view is destroyed.
 */
package com.dradeno.yygk.app.driver.modules.views.monitor.car;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.modules.model.bean.CarPositionBean;
import com.dradeno.yygk.app.driver.modules.model.bean.HisBean;
import com.dradeno.yygk.app.driver.modules.presenter.monitor.car.CarMonitorPresenter;
import com.dradeno.yygk.app.driver.utils.StringUtils;
import com.dradeno.yygk.app.driver.utils.ToastUtils;
import com.e6gps.common.utils.views.dialog.ProgressLoadingDialog;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 车辆监控：车辆位置、电子邮路、历史轨迹
 */
@ContentView(R.layout.fragment_car_monitor)
public class CarMonitorFragment extends Fragment implements ICarMonitorView {

    /**
     * Injected from the layout by xUtils in onCreateView and null until then, which is why the
     * lifecycle overrides check it.
     */
    @ViewInject(R.id.map_car_monitor)
    private MapView mMapView;
    @ViewInject(R.id.chk_is_show_plan_route)
    private CheckBox showPlanRouteChk;
    @ViewInject(R.id.btn_queryHis)
    private Button queryHisBtn;

    /**
     * Taken from mMapView once in onCreateView; every overlay is added through it.
     */
    private AMap aMap;
    /**
     * Overlay handles are kept so the next result can remove the old marker or line before
     * drawing; null means nothing is drawn.
     */
    private Marker carPositionMark;
    private Polyline planRouteLine;
    private Polyline hisLine;
    /**
     * hisStartMark and hisEndMark are only assigned in the same call as hisLine, so a non-null
     * hisLine means both markers exist too.
     */
    private Marker hisStartMark;
    private Marker hisEndMark;

    /**
     * Replaced on each request; only the newest presenter is referenced here.
     */
    private CarMonitorPresenter carMonitorPresenter;
    /**
     * Built lazily by showProgressDialog and reused for every later request.
     */
    private Dialog loadingDialog;

    private String carId;
    private String routeCode;
    private String startTime;
    private String endTime;

    /**
     * The arguments go in a Bundle so they survive the system recreating the fragment; onCreate
     * reads them back.
     */
    public static Fragment newInstance(String carId, String routeCode, String startTime, String endTime) {
        CarMonitorFragment f = new CarMonitorFragment();
        Bundle bdl = new Bundle();
        bdl.putString("carId", carId);
        bdl.putString("routeCode", routeCode);
        bdl.putString("startTime", startTime);
        bdl.putString("endTime", endTime);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // args is null when the fragment was built without newInstance, and the four fields then
        // stay null.
        if (args != null) {
            carId = args.getString("carId");
            routeCode = args.getString("routeCode");
            startTime = args.getString("startTime");
            endTime = args.getString("endTime");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the @ContentView layout and binds the @ViewInject fields and @Event handlers,
        // so mMapView is usable on the next line.
        View view = x.view().inject(this, inflater, container);
        // MapView needs its onCreate with the saved state before the map is used.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first position request waits until the activity exists, since getString and the
        // dialog need it.
        getCarPositionData();
    }

    @Event(type = View.OnClickListener.class, value = R.id.btn_queryHis)
    private void toQueryHis(View view) {
        getCarHistoryData();
    }

    @Event(type = CompoundButton.OnCheckedChangeListener.class, value = R.id.chk_is_show_plan_route)
    private void toShowPlanRoute(CompoundButton buttonView, boolean isChecked) {
        // Ticking fetches the route afresh each time; unticking removes the drawn line and nulls
        // the handle so a later redraw does not remove it again.
        if (isChecked) {
            getPlanRouteData();
        } else if (planRouteLine != null) {
            planRouteLine.remove();
            planRouteLine = null;
        }
    }

    /**
     * The map centers on the point first and then applies a fixed zoom level of 12.
     */
    private void setMapCenter(LatLng mLatLng) {
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(mLatLng));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
    }

    @Override
    public String getCarCode() {
        // These four getters expose the newInstance arguments through ICarMonitorView; carId is
        // returned as the car code.
        return carId;
    }

    @Override
    public String getRouteCode() {
        return routeCode;
    }

    @Override
    public String getStartTime() {
        return startTime;
    }

    @Override
    public String getEndTime() {
        return endTime;
    }

    // Each request gets its own presenter: the presenter parses a reply by the type of its last
    // request, so one shared presenter would misread a reply when two requests overlap.
    @Override
    public void getCarPositionData() {
        showProgressDialog(getString(R.string.str_loading));
        carMonitorPresenter = new CarMonitorPresenter(CarMonitorFragment.this);
        carMonitorPresenter.doGetCarPositionData();
    }

    @Override
    public void getCarHistoryData() {
        showProgressDialog(getString(R.string.str_loading));
        carMonitorPresenter = new CarMonitorPresenter(CarMonitorFragment.this);
        carMonitorPresenter.doGetCarHistoryData();
    }

    @Override
    public void getPlanRouteData() {
        showProgressDialog(getString(R.string.str_loading));
        carMonitorPresenter = new CarMonitorPresenter(CarMonitorFragment.this);
        carMonitorPresenter.doGetPlanRouteData();
    }

    @Override
    public void setCarPositionRet(CarPositionBean bean) {
        // When StringUtils.isNull reports lat or lon, only a toast is shown and any earlier marker
        // stays in place; non-numeric text makes Double.valueOf throw NumberFormatException.
        if (StringUtils.isNull(bean.getLat()) || StringUtils.isNull(bean.getLon())) {
            showShortToast("没有车辆位置");
            return;
        }
        LatLng mLatLng = new LatLng(Double.valueOf(bean.getLat()), Double.valueOf(bean.getLon()));
        // The old marker is removed before the new one is added, so only one car marker is on the
        // map.
        if (carPositionMark != null) {
            carPositionMark.remove();
        }
        // 在地图上标出车的位置
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(mLatLng);
        // Tapping the marker shows gpsTime as its title and speed as its snippet in the info
        // window.
        markerOption.title(bean.getGpsTime());
        markerOption.snippet(bean.getSpeed());
        carPositionMark = aMap.addMarker(markerOption);
        // Each new position also re-centers the map and resets the zoom to 12, undoing any zoom
        // the user made.
        setMapCenter(mLatLng);
    }

    @Override
    public void setPlanRouteRet(List<LatLng> latLngs) {
        // The box may have been unchecked while the request was running.
        if (!showPlanRouteChk.isChecked()) {
            return;
        }
        // The previous line is removed first, so ticking the box twice with both replies arriving
        // leaves one route line, not two.
        if (planRouteLine != null) {
            planRouteLine.remove();
        }
        planRouteLine = aMap.addPolyline(new PolylineOptions().addAll(latLngs).color(Color.BLUE).width(8));
    }

    @Override
    public void setCarHistoryRet(List<HisBean> pointList, List<LatLng> latLngList) {
        // A non-null hisLine means the start and end markers from the same call exist, so all
        // three are removed together.
        if (hisLine != null) {
            hisLine.remove();
            hisStartMark.remove();
            hisEndMark.remove();
        }
        hisLine = aMap.addPolyline(new PolylineOptions().addAll(latLngList).color(Color.RED).width(8));
        // latLngList needs at least one point: its first entry gets the green start marker and its
        // last entry the red end marker, and with one point both sit at the same spot.
        LatLng start = latLngList.get(0);
        LatLng end = latLngList.get(latLngList.size() - 1);
        hisStartMark = aMap.addMarker(new MarkerOptions().position(start)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
        hisEndMark = aMap.addMarker(new MarkerOptions().position(end)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        setMapCenter(start);
    }

    @Override
    public void showPageLoding() {
        // No page loading view in this layout; requests show the progress dialog.
    }

    @Override
    public void hidePageLoading() {
    }

    @Override
    public void showProgressDialog(String msg) {
        // The dialog is created once with the first msg; later calls reuse it and do not pass msg
        // again.
        if (loadingDialog == null)
            loadingDialog = ProgressLoadingDialog.createLoadingDialog(getActivity(), msg, true);
        loadingDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void showLongToast(String msg) {
        ToastUtils.show(getActivity(), msg, Toast.LENGTH_LONG);
    }

    @Override
    public void showShortToast(String msg) {
        ToastUtils.show(getActivity(), msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mMapView is null if the view was never created, so each call forwarded to the map checks
        // it first.
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's own state is saved into the same Bundle that onCreateView later passes to
        // mMapView.onCreate.
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is hidden before the map is destroyed so it does not stay on screen after the
        // view is gone.
        hideProgressDialog();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        // The overlays belonged to the destroyed map.
        carPositionMark = null;
        planRouteLine = null;
        hisLine = null;
        super.onDestroyView();
    }
}
