package com.dradeno.yygk.app.driver;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.dradeno.yygk.app.driver.modules.presenter.monitor.route.RouteMonitorPresenter;
import com.dradeno.yygk.app.driver.modules.views.monitor.RunMonitorActivity;
import com.dradeno.yygk.app.driver.modules.views.monitor.car.CarMonitorFragment;
import com.dradeno.yygk.app.driver.modules.views.monitor.route.RouteMonitorFragment;
import com.e6gps.common.utils.views.XListView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class MonitorTest extends AppTest {

    @Test
    public void carTabShowsPositionPlannedRouteAndTrack() throws Exception {
        Activity monitor = monitor("5100000001");
        assertTrue(monitor instanceof RunMonitorActivity);
        CarMonitorFragment car = fragment(monitor, CarMonitorFragment.class);
        MapView map = monitor.findViewById(R.id.map_car_monitor);
        AMap aMap = map.getMap();
        Marker mark = await(() -> (Marker) field(car, "carPositionMark"));
        System.out.println("mark " + mark.getPosition() + " " + mark.getTitle() + " screen=" + aMap.getMapScreenMarkers().size()
                + " cam " + aMap.getCameraPosition());
        ((CheckBox) monitor.findViewById(R.id.chk_is_show_plan_route)).setChecked(true);
        Object plan = await(() -> field(car, "planRouteLine"));
        System.out.println("plan " + plan);
        monitor.findViewById(R.id.btn_queryHis).performClick();
        Object his = await(() -> field(car, "hisLine"));
        System.out.println("his " + his + " cam " + aMap.getCameraPosition());
    }

    @Test
    public void routeTabShowsEachStopsTimesAndStatus() throws Exception {
        Activity monitor = monitor("5100000001");
        monitor.findViewById(R.id.rd_routeMonitor).performClick();
        XListView lv = monitor.findViewById(R.id.lst_route_monitor);
        ListAdapter rows = await(() -> rows(lv));
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, lv);
            System.out.println(text(row, R.id.tv_point_name) + " | " + text(row, R.id.tv_plan) + " | "
                    + text(row, R.id.tv_result) + " | " + text(row, R.id.tv_status) + " " + row.findViewById(R.id.tv_status).getVisibility());
        }
        pull(lv);
        ListAdapter again = await(() -> rows(lv) != rows ? rows(lv) : null);
        assertNotSame(rows, again);
    }

    private static ListAdapter rows(XListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Pulls the list down from its top in small moves and lets go, as a driver refreshes it. */
    private static void pull(View lv) {
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 30; y <= 400; y += 20) {
            lv.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @SuppressWarnings("unchecked")
    private static <F> F fragment(Activity a, Class<F> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (F) f;
            }
        }
        return null;
    }

    /** Logs in as D001, opens the waybill's details from the task list and taps its location button. */
    private Activity monitor(String waybill) throws Exception {
        Activity main = login("13800000001", "123456");
        XListView tasks = main.findViewById(R.id.lst_result);
        View row = await(() -> {
            ListAdapter a = tasks.getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                View v = a.getView(i, null, tasks);
                TextView pcdh = v.findViewById(R.id.tv_pcdh);
                if (pcdh != null && waybill.contentEquals(pcdh.getText())) {
                    return v;
                }
            }
            return null;
        });
        row.findViewById(R.id.lay_item).performClick();
        Activity detail = open(next(main));
        await(() -> ((TextView) detail.findViewById(R.id.tv_bcCode)).getText().length() > 0);
        detail.findViewById(R.id.btn_location).performClick();
        return open(next(detail));
    }
}
