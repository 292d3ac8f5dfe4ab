/*
 * Shows route monitoring rows for one task number in a pull-to-refresh XListView. newInstance
 * stores taskNo in the fragment arguments and onCreate reads it back, so the value survives the
 * framework recreating the fragment. After onCreateView builds the views, onActivityCreated shows
 * the loading layout and starts the first load, and a pull-to-refresh runs the same load. Each
 * load builds a new RouteMonitorPresenter over this fragment, and the IRouteMonitor callbacks then
 * take the rows or a no-data list and end the refresh and loading states.
 */
package com.dradeno.yygk.app.driver.modules.views.monitor.route;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.modules.model.bean.RouteMonitorBean;
import com.dradeno.yygk.app.driver.modules.presenter.monitor.route.RouteMonitorPresenter;
import com.dradeno.yygk.app.driver.modules.views.adapter.NoDataAdapter;
import com.dradeno.yygk.app.driver.modules.views.adapter.RouteMonitorAdapter;
import com.dradeno.yygk.app.driver.utils.ToastUtils;
import com.e6gps.common.utils.views.XListView;

import java.util.List;

public class RouteMonitorFragment extends Fragment implements IRouteMonitor, XListView.XListViewListener{
    private LinearLayout loadingLay;
    private XListView routeMonitorLstView;
    private RouteMonitorAdapter routeAdapter;
    private RouteMonitorPresenter routeMonitorPresenter;

    private String taskNo;

    public static RouteMonitorFragment newInstance(String taskNo){
        RouteMonitorFragment f = new RouteMonitorFragment();
        Bundle bdl = new Bundle();
        bdl.putString("taskNo", taskNo);
        f.setArguments(bdl);
        return f;
    }

    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, as when the fragment is created without newInstance, taskNo stays
        // null.
        if (args != null){
            taskNo = args.getString("taskNo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route_monitor, container, false);
        loadingLay = (LinearLayout)view.findViewById(R.id.lay_loading);
        routeMonitorLstView = (XListView) view.findViewById(R.id.lst_route_monitor);
        // Registers this fragment so that a pull-down on the list reaches onRefresh.
        routeMonitorLstView.setXListViewListener(RouteMonitorFragment.this);
        return view;
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so loadingLay and the list already exist when the loading
        // layout is shown.
        showPageLoding();
        initRouteMoitorData();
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
    public void onRefresh() {
        initRouteMoitorData();
    }

    @Override
    public String getTaskNo() {
        return taskNo;
    }

    @Override
    public void initRouteMoitorData() {
        // Each call builds a new presenter; the previous one is dropped, not reused.
        routeMonitorPresenter = new RouteMonitorPresenter(RouteMonitorFragment.this);
        routeMonitorPresenter.doGetRouteMonitorData();
    }

    @Override
    public void setRouteDataResult(List<RouteMonitorBean> rmbLst) {
        // Each result replaces the adapter with a new one over the given list, so a refresh swaps
        // the whole list content and does not append to it.
        routeAdapter = new RouteMonitorAdapter(getActivity(), rmbLst);
        routeMonitorLstView.setAdapter(routeAdapter);
        routeAdapter.notifyDataSetChanged();
    }

    @Override
    public void finishXlstRefresh() {
        routeMonitorLstView.onRefreshComplete();
    }

    @Override
    public void showPageLoding() {
        loadingLay.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePageLoading() {
        loadingLay.setVisibility(View.GONE);
    }

    @Override
    public void dividePage() {
    }

    @Override
    public void setNoDataAdapter(List<String> list){
        // A null list leaves the current adapter in place.
        if (list != null){
            routeMonitorLstView.setAdapter(new NoDataAdapter(getActivity(), list));
        }
    }
}
