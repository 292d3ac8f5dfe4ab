/*
 * Robolectric tests of the run monitor, reached by opening a waybill's details from the task list
 * and tapping its location button. The car tab's map is checked for the position marker, the
 * planned route polyline toggled by a checkbox, and the history track. The route tab's list is
 * checked for each stop's planned and actual times, the stay time and the early, on-time or late
 * status. Map objects are read from the fragment's private fields by reflection, fragments are
 * found by type in the support fragment manager, and lists are waited on through the unwrapped
 * adapter's row count. One test passes a JSON reply straight to RouteMonitorPresenter.onSuccess to
 * reach status cases the seeded data lacks.
 */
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
import com.amap.api.maps2d.model.Polyline;
import com.dradeno.yygk.app.driver.modules.presenter.monitor.route.RouteMonitorPresenter;
import com.dradeno.yygk.app.driver.modules.views.monitor.RunMonitorActivity;
import com.dradeno.yygk.app.driver.modules.views.monitor.car.CarMonitorFragment;
import com.dradeno.yygk.app.driver.modules.views.monitor.route.RouteMonitorFragment;
import com.e6gps.common.utils.views.XListView;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MonitorTest extends AppTest {

    @Test
    public void carTabShowsPositionPlannedRouteAndTrack() throws Exception {
        Activity monitor = monitor("13800000001", "5100000001");
        assertTrue(monitor instanceof RunMonitorActivity);
        // fragment() returns the attached fragment of that class, or null if none is attached.
        CarMonitorFragment car = fragment(monitor, CarMonitorFragment.class);
        AMap map = ((MapView) monitor.findViewById(R.id.map_car_monitor)).getMap();
        // 1018: V001's last position is marked and centred
        Marker mark = await(() -> (Marker) field(car, "carPositionMark"));
        assertAt(40.05, 116.41, mark.getPosition());
        // Only one marker is on screen, the car's, and the camera is centred on it.
        assertEquals(1, map.getMapScreenMarkers().size());
        assertAt(40.05, 116.41, map.getCameraPosition().target);

        // 1013: route YL01's nine points, longitude first in the reply
        CheckBox plan = monitor.findViewById(R.id.chk_is_show_plan_route);
        // Checking the box adds the polyline. Unchecking must also set the field back to null, not
        // just hide the line.
        plan.setChecked(true);
        Polyline route = await(() -> (Polyline) field(car, "planRouteLine"));
        assertEquals(9, route.getPoints().size());
        // The reply lists longitude first, so latitude 39.909 and longitude 116.397 here show the
        // pair was swapped into LatLng order.
        assertAt(39.909, 116.397, route.getPoints().get(0));
        plan.setChecked(false);
        assertNull(field(car, "planRouteLine"));

        // 1019: the track from the actual departure (06:05) to the planned arrival (08:30) today
        monitor.findViewById(R.id.btn_queryHis).performClick();
        Polyline track = await(() -> (Polyline) field(car, "hisLine"));
        // The track has eight points, and the camera moves to the track's first point, away from
        // the car position checked above.
        assertEquals(8, track.getPoints().size());
        assertAt(39.909, 116.397, track.getPoints().get(0));
        assertAt(39.909, 116.397, map.getCameraPosition().target);
    }

    @Test
    public void routeTabListsEachStopsPlannedAndActualTimes() throws Exception {
        Activity monitor = monitor("13800000001", "5100000001");
        // rd_routeMonitor switches to the route tab.
        monitor.findViewById(R.id.rd_routeMonitor).performClick();
        XListView lv = monitor.findViewById(R.id.lst_route_monitor);
        ListAdapter rows = await(() -> rows(lv, 3));
        View first = rows.getView(0, null, lv);
        assertEquals("中心处理场", text(first, R.id.tv_point_name));
        // the server dates its run on the day it starts (MM-dd as shown)
        String day = text(first, R.id.tv_plan).substring(0, 5);
        // Each cell is the day, a time, a newline and an action label; the first stop's plan and
        // result both carry the departure label.
        assertEquals(day + " 06:00\n发车", text(first, R.id.tv_plan));
        assertEquals(day + " 06:05\n发车", text(first, R.id.tv_result));
        assertEquals(day + " 07:15\n到达", text(rows.getView(1, null, lv), R.id.tv_result));
        View last = rows.getView(2, null, lv);
        assertEquals(day + " 08:30\n到达", text(last, R.id.tv_plan));
        // The last stop has no actual arrival yet, so its result cell is empty.
        assertEquals("", text(last, R.id.tv_result));

        pull(lv);
        // After the pull, a different adapter object holding three rows shows that the list was
        // reloaded.
        assertNotNull(await(() -> rows(lv) != rows ? rows(lv, 3) : null));
    }

    @Test
    public void stopIsEarlyOnTimeOrLateByItsActualTime() throws Exception {
        Activity monitor = monitor("13800000001", "5100000001");
        XListView lv = monitor.findViewById(R.id.lst_route_monitor);
        RouteMonitorFragment route = fragment(monitor, RouteMonitorFragment.class);
        // the seeded run left its first stop 5 minutes late and has not reached its last: no status
        ListAdapter seeded = await(() -> rows(lv, 3));
        assertEquals("晚点发", text(seeded.getView(0, null, lv), R.id.tv_status));
        // INVISIBLE, not GONE, is expected for the last stop's status view.
        assertEquals(View.INVISIBLE, seeded.getView(2, null, lv).findViewById(R.id.tv_status).getVisibility());
        // Worked cases: A leaves at 05:58 before the 06:00 shift start, so it is early. B arrives
        // at its planned 07:10, so it is on time, and leaves at 07:13:30. C arrives at 08:20
        // before 08:30, so it is early, and stays exactly one minute. D arrives at 09:45 after
        // 09:30, so it is late.
        String reply = "{\"status\":1,\"data\":{\"rw_bc\":[{\"c_jhfbsj\":\"2024-05-01 06:00:00\",\"rw_zx\":["
                + "{\"c_zdmc\":\"A\",\"c_sj_sglksj\":\"2024-05-01 05:58:00\"},"
                + "{\"c_zdmc\":\"B\",\"c_jhddsj\":\"2024-05-01 07:10:00\",\"c_sj_sgddsj\":\"2024-05-01 07:10:00\",\"c_sj_sglksj\":\"2024-05-01 07:13:30\"},"
                + "{\"c_zdmc\":\"C\",\"c_jhddsj\":\"2024-05-01 08:30:00\",\"c_sj_sgddsj\":\"2024-05-01 08:20:00\",\"c_sj_sglksj\":\"2024-05-01 08:21:00\"},"
                + "{\"c_zdmc\":\"D\",\"c_jhddsj\":\"2024-05-01 09:30:00\",\"c_sj_sgddsj\":\"2024-05-01 09:45:00\"}]}]}}";
        // A new presenter around the same fragment pushes the reply through the normal success
        // path, which replaces the three seeded rows with four.
        new RouteMonitorPresenter(route).onSuccess(reply);
        // The rows are read without waiting, so the test expects onSuccess to have refreshed the
        // adapter before it returns.
        ListAdapter rows = rows(lv, 4);
        String[] status = {"提前发", "准点到", "提前到", "晚点到"};
        for (int i = 0; i < 4; i++) {
            assertEquals(status[i], text(rows.getView(i, null, lv), R.id.tv_status));
        }
        // a stay over one minute is added in whole minutes; one of exactly a minute is not
        assertEquals("05-01 07:10\n到达(停3分钟)", text(rows.getView(1, null, lv), R.id.tv_result));
        // C's stay from 08:20 to 08:21 is exactly one minute, so its result gets no stay note.
        assertEquals("05-01 08:20\n到达", text(rows.getView(2, null, lv), R.id.tv_result));
    }

    @Test
    public void shiftWithoutPlannedDepartureShowsNoPlanAtItsFirstStop() throws Exception {
        Activity monitor = monitor("13800000002", "5200000002");
        XListView lv = monitor.findViewById(R.id.lst_route_monitor);
        ListAdapter rows = await(() -> rows(lv, 3));
        // This account's shift has no planned departure, so the first stop's plan cell is empty
        // while later stops keep their planned times.
        assertEquals("", text(rows.getView(0, null, lv), R.id.tv_plan));
        assertTrue(text(rows.getView(1, null, lv), R.id.tv_plan).endsWith(" 10:10\n到达"));
    }

    private static void assertAt(double lat, double lon, LatLng at) {
        // The 1e-5 degree tolerance absorbs rounding as coordinates pass through the map's LatLng.
        assertEquals(lat, at.latitude, 1e-5);
        assertEquals(lon, at.longitude, 1e-5);
    }

    private static ListAdapter rows(XListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The list's rows once it holds the given number of them. */
    private static ListAdapter rows(XListView lv, int count) {
        ListAdapter a = rows(lv);
        return a != null && a.getCount() == count ? a : null;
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
        // getDeclaredField only sees fields declared on the object's own class, not inherited
        // ones, and throws NoSuchFieldException if the name changes.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @SuppressWarnings("unchecked")
    private static <F> F fragment(Activity a, Class<F> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            // isInstance guards the unchecked cast to F.
            if (type.isInstance(f)) {
                return (F) f;
            }
        }
        // Returns null when no fragment of that type is attached, so the caller fails on first
        // use.
        return null;
    }

    /** Logs in, opens the waybill's details from the task list and taps its location button. */
    private Activity monitor(String account, String waybill) throws Exception {
        Activity main = login(account, "123456");
        XListView tasks = main.findViewById(R.id.lst_result);
        View row = await(() -> {
            ListAdapter a = tasks.getAdapter();
            // Each row is built fresh by getView with a null convertView. The loop also copes with
            // the adapter not being set yet, in which case null keeps the wait going.
            for (int i = 0; a != null && i < a.getCount(); i++) {
                View v = a.getView(i, null, tasks);
                TextView pcdh = v.findViewById(R.id.tv_pcdh);
                // contentEquals compares against the CharSequence directly, without turning it
                // into a String.
                if (pcdh != null && waybill.contentEquals(pcdh.getText())) {
                    return v;
                }
            }
            return null;
        });
        row.findViewById(R.id.lay_item).performClick();
        Activity detail = open(next(main));
        // The details screen filling tv_bcCode shows its data has loaded before the location
        // button is tapped.
        await(() -> ((TextView) detail.findViewById(R.id.tv_bcCode)).getText().length() > 0);
        detail.findViewById(R.id.btn_location).performClick();
        return open(next(detail));
    }
}
