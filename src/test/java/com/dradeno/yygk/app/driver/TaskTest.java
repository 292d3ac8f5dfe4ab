/*
 * Drives the driver app's task screens end to end under Robolectric, with a logged-in session and
 * the server coming from AppTest. Each test logs in, waits for a list adapter to reach an expected
 * state, opens the next screen from the intent the current one started, and then checks views,
 * toasts and dialogs. The helpers unwrap the ListView's adapter, build row views on demand, and
 * search the view trees of shown dialogs by text. frames advances the main looper's clock and also
 * sleeps in real time, so scrolling and replies can arrive between steps.
 */
package com.dradeno.yygk.app.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradeno.yygk.app.driver.modules.model.bean.TaskBean;
import com.dradeno.yygk.app.driver.modules.views.adapter.NoDataAdapter;
import com.dradeno.yygk.app.driver.modules.views.adapter.TaskAreaAdapter;
import com.dradeno.yygk.app.driver.modules.views.adapter.TaskLstAdapter;
import com.dradeno.yygk.app.driver.modules.views.task.TaskHistoryActitivy;
import com.dradeno.yygk.app.driver.modules.views.task.TaskInfoActivity;
import com.e6gps.common.utils.views.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task jobs: list, find, accept, details, change shift, history and navigation. */
public class TaskTest extends AppTest {

    @Test
    public void taskListPagesByTenAndPullToRefreshReloadsPageOne() throws Exception {
        // The first page gives ten rows, and the single footer stays while more pages can still
        // come.
        Activity main = login("13800000001", "123456");
        ListView list = main.findViewById(R.id.lst_result);
        TaskLstAdapter first = rows(main, 10);
        assertEquals(1, list.getFooterViewsCount());
        // Row 0 carries the in-progress icon and row 1 the not-started icon, so the first page
        // orders them this way.
        assertEquals(R.drawable.icon_task_status_execution, icon(first, list, 0));
        assertEquals(R.drawable.icon_task_status_notstart, icon(first, list, 1));

        // Selecting the last row scrolls to the bottom, which makes the list ask for the next
        // page; frames lets that request finish.
        list.setSelection(list.getCount() - 1);
        frames();
        // The second page adds only two rows, 10 + 2 = 12, into the same adapter instance; a page
        // that short removes the footer and shows the short all-loaded toast.
        assertSame("the next page is added to the rows", first, rows(main, 12));
        assertEquals(0, list.getFooterViewsCount());
        assertEquals(app.getString(R.string.str_all_data_loaded), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        list.setSelection(0);
        frames();
        // A downward drag from the top of the list: a down event at y=10, then eight moves 50 px
        // apart up to y=410, with event times that follow y.
        long t = SystemClock.uptimeMillis();
        for (int y = 10; y <= 410; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Releasing at y=410 after a 400 px pull starts the refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 410, 0));
        // The refresh brings a new adapter holding only page one again, and the footer comes back.
        TaskLstAdapter again = rows(main, 10);
        assertNotSame(first, again);
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void typedWaybillOpensTheTaskAndAcceptingReloadsPageOne() throws Exception {
        Activity main = login("13800000001", "123456");
        TaskLstAdapter before = rows(main, 10);
        ListView list = main.findViewById(R.id.lst_result);
        // Page two is loaded first, so the reload after accepting has to replace the twelve-row
        // adapter.
        list.setSelection(list.getCount() - 1);
        frames();
        rows(main, 12);
        // The spaces are there on purpose; query checks that the intent extra and the shown number
        // are trimmed.
        Activity info = query(main, " 5300000001 ");
        assertEquals("LD630001", text(info, R.id.tv_lsh));
        assertEquals("中心处理场", text(info, R.id.tv_qsd));
        assertEquals("港口仓储点", text(info, R.id.tv_mdd));
        // The accept button starts disabled; a role is chosen with the main-driver radio button
        // before accepting.
        assertFalse(info.findViewById(R.id.btn_accept_task).isEnabled());
        info.findViewById(R.id.radioBtn_zDriver).performClick();
        accept(info);
        assertEquals(app.getString(R.string.str_accept_task_success), ShadowToast.getTextOfLatestToast());
        // The lambda returns null while the list still holds the old adapter; once page one is
        // reloaded, the accepted waybill sits at index 3.
        assertEquals(3, (int) await(() -> {
            TaskLstAdapter now = adapter(list, TaskLstAdapter.class);
            return now == before ? null : indexOf(now, "5300000001");
        }));
    }

    @Test
    public void driverWithoutTasksSeesNoDataRowThenAcceptsAsCoDriver() throws Exception {
        // This account has no tasks, so the list gets the no-data adapter with a single message
        // row.
        Activity main = login("13800000003", "123456");
        ListView list = main.findViewById(R.id.lst_result);
        NoDataAdapter none = await(() -> adapter(list, NoDataAdapter.class));
        assertEquals("您暂时没有配送任务", none.getItem(0));
        Activity info = query(main, "5300000002");
        assertEquals("赵强", text(info, R.id.tv_jhzj));
        info.findViewById(R.id.radioBtn_fDriver).performClick();
        accept(info);
        // After accepting, the list shows exactly one row, the accepted task.
        Activity detail = openRow(main, rows(main, 1), "5300000002");
        // Accepting with the co-driver radio puts the logged-in driver into the co-driver field,
        // while the main-driver field keeps the name shown on the info screen.
        await(() -> "王芳".equals(text(detail, R.id.tv_fDriver)));
        assertEquals("赵强", text(detail, R.id.tv_zDriver));
    }

    @Test
    public void scannedQrCodeOpensTheTask() throws Exception {
        Activity main = login("13800000001", "123456");
        main.findViewById(R.id.btn_scan).performClick();
        // The scan button starts the capture screen for a result, and the request code has to
        // match for the reply to be handled.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1632, scan.requestCode);
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // the capture screen answers with the code it read
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("qrCode", "5300000001"));
        // The scanned code is written into the search field and the task screen opens without
        // tapping query.
        assertEquals("5300000001", text(main, R.id.et_search));
        Intent intent = next(main);
        assertEquals(TaskInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("5300000001", intent.getStringExtra("wayBillNo"));
    }

    @Test
    public void listRowOpensDetailsWithDriversVehicleAndStopActions() throws Exception {
        Activity detail = details("13800000001", "5100000001");
        assertEquals("LD610001", text(detail, R.id.tv_lsh));
        assertEquals("中心处理场", text(detail, R.id.tv_qsd));
        assertEquals("城郊集散点", text(detail, R.id.tv_mdd));
        assertEquals(app.getString(R.string.str_status_zxz), text(detail, R.id.tv_task_status));
        assertEquals("张建国", text(detail, R.id.tv_zDriver));
        assertEquals("京A12345", text(detail, R.id.tv_regName));
        assertEquals("610001", text(detail, R.id.tv_bcCode));
        // The shift-change row shows for a task that is in progress.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lay_hb).getVisibility());
        // left the first stop, at the second one, not yet at the last
        assertEquals(View.GONE, stop(detail, 0).findViewById(R.id.lay_btn).getVisibility());
        assertEquals(app.getString(R.string.str_area_state_lk), text(stop(detail, 1), R.id.tv_state));
        assertEquals(app.getString(R.string.str_area_state_dd), text(stop(detail, 2), R.id.tv_state));
    }

    @Test
    public void taskNotStartedOffersDepartureAtEveryStopAndNoShiftChange() throws Exception {
        // For a task that has not started, the shift-change row is hidden.
        Activity detail = details("13800000001", "5100000002");
        assertEquals(View.GONE, detail.findViewById(R.id.lay_hb).getVisibility());
        // Each of the three stops offers its button row and shows the departure state.
        for (int i = 0; i < 3; i++) {
            View stop = stop(detail, i);
            assertEquals(View.VISIBLE, stop.findViewById(R.id.lay_btn).getVisibility());
            assertEquals(app.getString(R.string.str_area_state_fc), text(stop, R.id.tv_state));
        }
    }

    @Test
    public void exceptionReportWaitsForTheDetails() throws Exception {
        Activity main = login("13800000001", "123456");
        TaskLstAdapter rows = rows(main, 10);
        // The list is already loaded, so only the details request meets the stopped server.
        server.stop();
        Activity detail = openRow(main, rows, "5100000001");
        assertEquals("网络异常，请稍后再试！", await(ShadowToast::getTextOfLatestToast));
        // The details never arrived, so tapping the exception button starts no screen.
        detail.findViewById(R.id.btn_exception).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void changeShiftSwapsMainAndCoDriver() throws Exception {
        Activity detail = details("13800000001", "5100000001");
        assertEquals("李明", text(detail, R.id.tv_fDriver));
        detail.findViewById(R.id.lay_hb).performClick();
        // The confirm dialog is found by its question text; its time field ends with the hours
        // unit.
        View dialog = await(() -> dialogWith(app.getString(R.string.str_is_hb)));
        assertTrue(text(dialog, R.id.tv_time).endsWith("小时"));
        find(dialog, app.getString(R.string.str_btn_confirm)).performClick();
        // The wait lasts until the reply swaps the two drivers on screen.
        await(() -> "李明".equals(text(detail, R.id.tv_zDriver)));
        assertEquals("张建国", text(detail, R.id.tv_fDriver));
        assertEquals(app.getString(R.string.str_hb_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeShiftWithoutCoDriverOnlyTellsSo() throws Exception {
        // This account's task has no co-driver.
        Activity detail = details("13800000002", "5200000001");
        detail.findViewById(R.id.lay_hb).performClick();
        View dialog = await(() -> dialogWith(app.getString(R.string.str_no_fdriver)));
        // The notice has only a confirm button.
        assertNull(find(dialog, app.getString(R.string.str_btn_cancle)));
        find(dialog, app.getString(R.string.str_btn_confirm)).performClick();
        frames();
        // Confirming just closes the notice; both driver fields stay as they were and no success
        // toast is shown.
        assertNull(dialogWith(app.getString(R.string.str_no_fdriver)));
        assertEquals("李明", text(detail, R.id.tv_zDriver));
        assertEquals(app.getString(R.string.str_no_driver), text(detail, R.id.tv_fDriver));
        assertNotEquals(app.getString(R.string.str_hb_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void navigationOpensTheMapAppOrOffersItsDownload() throws Exception {
        Activity detail = details("13800000001", "5100000001");
        // No map app is installed yet, so tapping the route shows the download offer and starts
        // nothing.
        stop(detail, 1).findViewById(R.id.tv_locus).performClick();
        assertNotNull(dialogWith(app.getString(R.string.str_gd_load)));
        assertNull(shadowOf(detail).getNextStartedActivity());

        // Registering the package with the shadow package manager makes the app see the map app as
        // installed.
        PackageInfo map = new PackageInfo();
        map.packageName = "com.autonavi.minimap";
        map.applicationInfo = new ApplicationInfo();
        map.applicationInfo.packageName = map.packageName;
        shadowOf(app.getPackageManager()).installPackage(map);
        stop(detail, 1).findViewById(R.id.tv_locus).performClick();
        Intent navi = next(detail);
        assertEquals(Intent.ACTION_VIEW, navi.getAction());
        assertEquals("com.autonavi.minimap", navi.getPackage());
        // The URI uses the map app's scheme and carries the second stop's name and coordinates as
        // query parameters.
        Uri uri = navi.getData();
        assertEquals("androidamap", uri.getScheme());
        assertEquals("北区分拨站", uri.getQueryParameter("poiname"));
        assertEquals("40.050", uri.getQueryParameter("lat"));
        assertEquals("116.410", uri.getQueryParameter("lon"));
    }

    @Test
    public void historyListsFinishedTasksWhoseDetailsOfferNoActions() throws Exception {
        Activity main = login("13800000001", "123456");
        rows(main, 10);
        // History is reached through the person tab.
        main.findViewById(R.id.rd_menu_person).performClick();
        main.findViewById(R.id.lay_historyTask).performClick();
        Intent intent = next(main);
        assertEquals(TaskHistoryActitivy.class.getName(), intent.getComponent().getClassName());
        Activity history = open(intent);
        // The history screen hides the lay_s section.
        assertEquals(View.GONE, history.findViewById(R.id.lay_s).getVisibility());
        ListView list = history.findViewById(R.id.lst_result);
        TaskLstAdapter rows = rows(history, 3);
        // Three finished tasks fit in one page, so no footer is added.
        assertEquals(0, list.getFooterViewsCount());
        assertEquals(Integer.valueOf(0), indexOf(rows, "5100000021"));
        // The first row gets the done icon and the third row gets the undone icon.
        assertEquals(R.drawable.icon_task_status_done, icon(rows, list, 0));
        assertEquals(R.drawable.icon_task_status_undone, icon(rows, list, 2));
        Activity detail = openRow(history, rows, "5100000021");
        await(() -> app.getString(R.string.str_status_ywc).equals(text(detail, R.id.tv_task_status)));
        // A finished task offers no shift change, and no stop shows its button row.
        assertEquals(View.GONE, detail.findViewById(R.id.lay_hb).getVisibility());
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, stop(detail, i).findViewById(R.id.lay_btn).getVisibility());
        }
    }

    // ---- helpers

    /** Types the waybill number on the list, taps query and opens the task it shows. */
    private static Activity query(Activity main, String waybill) throws Exception {
        ((EditText) main.findViewById(R.id.et_search)).setText(waybill);
        // The extra must be the trimmed number, and the screen counts as loaded once it shows that
        // number.
        main.findViewById(R.id.btn_query).performClick();
        Intent intent = next(main);
        assertEquals(waybill.trim(), intent.getStringExtra("wayBillNo"));
        Activity info = open(intent);
        await(() -> waybill.trim().equals(text(info, R.id.tv_pcdh)));
        return info;
    }

    /** Taps accept and confirms; the screen closes. */
    private static void accept(Activity info) throws Exception {
        // Confirming in the dialog sends the accept request; the wait lasts until the screen is
        // finishing.
        info.findViewById(R.id.btn_accept_task).performClick();
        View dialog = dialogWith(info.getString(R.string.str_is_accept_task));
        find(dialog, info.getString(R.string.str_btn_confirm)).performClick();
        assertEquals(Boolean.TRUE, await(info::isFinishing));
    }

    /** Logs in and opens the details of the task from the list's row. */
    private Activity details(String account, String waybill) throws Exception {
        Activity main = login(account, "123456");
        // Waits for the list adapter before looking up a row, then waits for the detail screen's
        // stop adapter before returning it.
        TaskLstAdapter rows = await(() -> adapter(main.findViewById(R.id.lst_result), TaskLstAdapter.class));
        Activity detail = openRow(main, rows, waybill);
        await(() -> adapter(detail.findViewById(R.id.lst_result), TaskAreaAdapter.class));
        return detail;
    }

    private static Activity openRow(Activity screen, TaskLstAdapter rows, String waybill) throws Exception {
        // A row view is built fresh for the waybill's index and its item area is clicked; if the
        // waybill is not in the adapter, the null index throws NullPointerException on unboxing.
        rows.getView(indexOf(rows, waybill), null, screen.findViewById(R.id.lst_result)).findViewById(R.id.lay_item).performClick();
        Intent intent = next(screen);
        assertEquals(waybill, intent.getStringExtra("wayBillNo"));
        return open(intent);
    }

    private static View stop(Activity detail, int i) {
        ListView list = detail.findViewById(R.id.lst_result);
        // The view is built from a null convert view, so it shows the adapter's current data for
        // stop i.
        return adapter(list, TaskAreaAdapter.class).getView(i, null, list);
    }

    private static TaskLstAdapter rows(Activity screen, int count) throws Exception {
        ListView list = screen.findViewById(R.id.lst_result);
        return await(() -> {
            TaskLstAdapter a = adapter(list, TaskLstAdapter.class);
            // The lambda gives the adapter only when it holds exactly count rows, and null before
            // that.
            return a != null && a.getCount() == count ? a : null;
        });
    }

    private static Integer indexOf(TaskLstAdapter rows, String waybill) {
        // A null adapter or a missing waybill gives null, which the await lambdas treat as not
        // ready yet.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            if (waybill.equals(((TaskBean) rows.getItem(i)).getPcdh())) {
                return i;
            }
        }
        return null;
    }

    private static int icon(TaskLstAdapter rows, ListView list, int i) {
        ImageView icon = rows.getView(i, null, list).findViewById(R.id.iv_task_status);
        // The shadow records which drawable resource the icon was loaded from, so it can be
        // compared with R.drawable ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static <T> T adapter(ListView list, Class<T> type) {
        ListAdapter a = list.getAdapter();
        // A ListView with headers or footers wraps its adapter, so the wrapped one is unwrapped
        // before the type check.
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        // Any other adapter type gives null instead of a cast failure.
        return type.isInstance(a) ? type.cast(a) : null;
    }

    /** The content of the showing dialog that has a view with this text. */
    private static View dialogWith(String text) {
        // Only dialogs that are still showing count, and the decor view returned is the whole
        // dialog window.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                return d.getWindow().getDecorView();
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        // Depth-first search: the first TextView whose text matches exactly wins, and non-groups
        // end the branch.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the main looper draw frames (layout and scrolling) and deliver replies. */
    private static void frames() throws Exception {
        // Ten rounds give 200 ms of looper time plus about 300 ms of real sleep, so replies from
        // other threads can be posted before the next round.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(30);
        }
    }
}
