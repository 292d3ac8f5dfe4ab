/*
 * Drives the exception screens end to end through the app's own views. Each test logs in and walks
 * from a task list to a waybill's details and its exception list, then checks rows, reports,
 * resends and the photo viewer against what the in-process server and the local exception.db hold.
 * The helpers at the bottom find and build rows through the unwrapped list adapters, simulate the
 * pull-down gesture and seed exception.db. They also talk to the server over HTTP. call and photo
 * send the token that login stores, so they work only after a login.
 */
package com.dradeno.yygk.app.driver;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradeno.yygk.app.driver.application.UserMsgSharedPreference;
import com.dradeno.yygk.app.driver.modules.model.bean.ExceptionBean;
import com.dradeno.yygk.app.driver.modules.model.bean.ExceptionTable;
import com.dradeno.yygk.app.driver.modules.views.exception.ExceptionDB;
import com.dradeno.yygk.app.driver.modules.views.exception.ExceptionListActivity;
import com.dradeno.yygk.app.driver.modules.views.exception.TaskExceptionListActivity;
import com.dradeno.yygk.app.driver.modules.views.exception.UploadExceptionActivity;
import com.e6gps.common.utils.views.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.db.sqlite.WhereBuilder;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExceptionTest extends AppTest {
    /** A 2x2 PNG, the photo the camera or the album hands back. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAFklEQVR4nGP8z8DAwMDAxMDAwMDAAAANHQEDasKb6QAAAABJRU5ErkJggg==");

    @Test
    public void shiftListPagesRefreshesAndShowsRowsWithServerPhotos() throws Exception {
        Activity main = login("13800000001", "123456");
        // Adds ten more exceptions for shift 610001, described old 0 to old 9 with times 08:00 to
        // 08:09. Together with the two the server already holds for that shift (see the check in
        // the report test), the shift has twelve: a first page of ten and a second page of two.
        for (int i = 0; i < 10; i++) {
            call("1015", new JSONObject().put("n_bcdh", "610001").put("n_ycsjzt", "1").put("n_ycsjlx", "5")
                    .put("c_ycsjms", "old " + i).put("c_ycsjfssj", "2000-01-01 08:0" + i + ":00"));
        }
        Activity list = shiftList(main, "5100000001");
        XListView lv = list.findViewById(R.id.lv_exception);
        // Until the first page arrives, rows gives an empty list, so the condition stays false and
        // await keeps idling the looper.
        await(() -> rows(lv).size() == 10);
        View open = row(lv, 0);
        assertEquals("车辆异常(轮胎问题)", text(open, R.id.tv_exceptionTypeName));
        assertEquals("右后轮胎压偏低，到站后检查", text(open, R.id.tv_exceptionDetail));
        assertEquals("北区分拨站", text(open, R.id.tv_address));
        assertTrue(text(open, R.id.tv_time).endsWith(" 07:20"));
        assertTrue(open.findViewById(R.id.tv_clear).isEnabled());
        assertFalse(row(lv, 1).findViewById(R.id.tv_clear).isEnabled());
        ImageView thumb = open.findViewById(R.id.imageView2);
        // Waits until the thumbnail holds a drawable loaded from the server rather than the
        // placeholder. await gives null after its 200 tries, which fails the assertion.
        assertNotNull(await(() -> fromServer(thumb)));

        // Selecting the last row scrolls to the end. The list then loads its next page, the
        // remaining two rows, and the app toasts that all data is loaded.
        lv.setSelection(lv.getCount() - 1);
        assertNotNull(await(() -> rows(lv).size() == 12));
        assertEquals(app.getString(R.string.str_all_data_loaded), ShadowToast.getTextOfLatestToast());

        // A pull-down refresh reloads from the first page, so the list drops back from twelve rows
        // to ten.
        pull(lv);
        assertNotNull(await(() -> rows(lv).size() == 10));
    }

    @Test
    public void clearingAnExceptionReloadsTheListWithTheRowCleared() throws Exception {
        Activity list = shiftList(login("13800000001", "123456"), "5100000001");
        XListView lv = list.findViewById(R.id.lv_exception);
        await(() -> rows(lv).size() == 2);
        // Clearing asks for confirmation in a dialog; confirm taps its confirm button and returns
        // the dialog's text.
        row(lv, 0).findViewById(R.id.tv_clear).performClick();
        confirm();
        // The app reloads the list after clearing. The first row's freshly built view shows its
        // clear button disabled only once the reload has landed.
        assertNotNull(await(() -> !row(lv, 0).findViewById(R.id.tv_clear).isEnabled()));
        assertEquals("9002", rows(lv).get(0).getExceptionId());
        assertFalse(rows(lv).get(0).getHandleTime().isEmpty());
    }

    @Test
    public void reportSavesTheRowSendsItUploadsItsPhotosAndRefreshesTheShiftList() throws Exception {
        Activity main = login("13800000001", "123456");
        // Location permission is granted and a network fix is simulated before the shift list
        // opens, so the report can take up the position. The fix's longitude, 116.4, is checked on
        // the server at the end.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.95);
        here.setLongitude(116.4);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(here);
        Activity list = shiftList(main, "5100000001");
        XListView lv = list.findViewById(R.id.lv_exception);
        await(() -> rows(lv).size() == 2);
        Activity report = reportScreen(list);

        GridView types = report.findViewById(R.id.grid_type);
        // Six types are offered, and position 1 is picked; the saved row carries it as 轮胎问题. The
        // station grid then offers a single stop, which the saved row carries as 61000103.
        assertEquals(6, types.getAdapter().getCount());
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        GridView stops = report.findViewById(R.id.grid_station);
        assertEquals(1, stops.getAdapter().getCount());
        ((TextView) report.findViewById(R.id.et_exceptionContent)).setText("后门锁坏了");

        // First photo, through the camera: the add button opens a dialog, and its photo option
        // starts the capture intent for a result.
        report.findViewById(R.id.btn_img_add).performClick();
        pick(R.id.tv_photo_graph);
        Intent camera = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the PNG to the image path the app keeps in its preferences, then delivers
        // RESULT_OK with no data, so the app picks the photo up from that path.
        Files.write(new File(new UserMsgSharedPreference(app).getmImgPath()).toPath(), PNG);
        shadowOf(report).receiveResult(camera, Activity.RESULT_OK, null);
        // Second photo, through the album. The picked item's content URI is answered by Album,
        // registered under the authority media before the result arrives. Album points at a PNG in
        // the files directory.
        report.findViewById(R.id.iv_take_select).performClick();
        pick(R.id.tv_album_sel);
        Intent album = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Robolectric.setupContentProvider(Album.class, "media");
        Album.path = photoFile("album.png");
        shadowOf(report).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The panel holds one view per attached photo, so two views means both photos were taken
        // in.
        assertEquals(2, ((LinearLayout) report.findViewById(R.id.lay_pic_panel)).getChildCount());

        report.findViewById(R.id.btn_comfirm).performClick();
        // Waits until exactly one row with this description is in exception.db and both its photo
        // statuses are "1". That is the value a pending "0" photo takes after a resend in the
        // stored-list test below.
        ExceptionTable saved = await(() -> {
            List<ExceptionTable> mine = stored("后门锁坏了");
            return mine.size() == 1 && "1".equals(mine.get(0).getPhotoStatus1())
                    && "1".equals(mine.get(0).getPhotoStatus2()) ? mine.get(0) : null;
        });
        assertNotNull(saved);
        assertTrue(report.isFinishing());
        assertEquals("轮胎问题", saved.getEventTypeName());
        assertEquals("61000103", saved.getClassDetailCode());
        // The shift list refreshes to three rows: the two seeded ones plus the new report.
        assertNotNull(await(() -> rows(lv).size() == 3));
        // The list is pulled to reload. Then the row with the id the server returned for the
        // report is polled for until its photo path lists two entries separated by ";".
        pull(lv);
        ExceptionBean sent = await(() -> {
            ExceptionBean b = find(rows(lv), saved.getReturnId());
            return b != null && b.getPhotoPath().split(";").length == 2 ? b : null;
        });
        assertEquals("后门锁坏了", sent.getEventDesc());
        assertEquals("轮胎问题", sent.getEventTypeName());
        // the stop and the place, as the server holds them
        JSONArray all = call("1011", new JSONObject().put("n_bcdh", "610001").put("n_ym", 1)).getJSONObject("data").getJSONArray("list");
        JSONObject held = null;
        // Keeps the entry whose n_id equals the report's returned id; held stays null if no entry
        // matches.
        for (int i = 0; i < all.length(); i++) {
            held = saved.getReturnId().equals(all.getJSONObject(i).getString("n_id")) ? all.getJSONObject(i) : held;
        }
        assertEquals("61000103", held.getString("n_bcmxdh"));
        // The longitude of the simulated fix, compared within 1e-6.
        assertEquals(116.4, held.getDouble("n_ycsjjd"), 1e-6);
    }

    @Test
    public void reportChecksSayWhatIsMissingFirstAndSendNothing() throws Exception {
        // With nothing chosen, the first check to fail is the type: its toast comes first. Once a
        // type is picked, the content check fails next.
        Activity report = reportScreen(shiftList(login("13800000001", "123456"), "5100000001"));
        report.findViewById(R.id.btn_comfirm).performClick();
        assertEquals(app.getString(R.string.remind_exception_small_notnull), ShadowToast.getTextOfLatestToast());
        GridView types = report.findViewById(R.id.grid_type);
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        report.findViewById(R.id.btn_comfirm).performClick();
        assertEquals(app.getString(R.string.remind_exception_notnull), ShadowToast.getTextOfLatestToast());
        // The screen stays open, and the server still lists only the two seeded exceptions for the
        // shift, so neither attempt sent anything.
        assertFalse(report.isFinishing());
        assertEquals(2, call("1011", new JSONObject().put("n_bcdh", "610001").put("n_ym", 1))
                .getJSONObject("data").getInt("size"));
    }

    @Test
    public void finishedTaskRefusesAReport() throws Exception {
        // Waybill 5100000021 is reached through the history tasks, opened from the person page,
        // not from the main task list.
        Activity main = login("13800000001", "123456");
        main.findViewById(R.id.rd_menu_person).performClick();
        main.findViewById(R.id.lay_historyTask).performClick();
        Activity list = shiftList(open(next(main)), "5100000021");
        // On this finished task, the exception button toasts station_over and starts no screen.
        list.findViewById(R.id.btn_exception).performClick();
        assertEquals(app.getString(R.string.station_over), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void storedExceptionsShowThisAccountsRowsAndResendOnlyTheUnsentPhotos() throws Exception {
        Activity main = login("13800000001", "123456");
        // Reads the server's pictures 1 and 2 before any resend, so that afterwards the test can
        // tell which one a resend replaced.
        byte[] first = photo("1");
        byte[] second = photo("2");
        // Seeds four records. Statuses 1,0 leave the second photo pending and 0,1 leave the first
        // pending. One record belongs to another account, and the last has a single, already-sent
        // photo.
        store("13800000001", "重传第二张", "9002", "1", "0");
        store("13800000002", "别人的异常", "9002", "0", "0");
        store("13800000001", "重传第一张", "9001", "0", "1");
        store("13800000001", "一张照片", "9001", "1");
        // The stored list shows only the logged-in account's records. A record with a pending
        // photo shows its upload button.
        Activity stored = storedList(main);
        XListView lv = stored.findViewById(R.id.lv_exception);
        View mine = storedRow(lv, "重传第二张");
        assertNotNull(mine);
        assertNull(storedRow(lv, "别人的异常"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_upload).getVisibility());

        // The resend marks the second photo "1" in exception.db and hides the button. On the
        // server it replaces picture 2 only; picture 1 keeps its bytes.
        mine.findViewById(R.id.tv_upload).performClick();
        assertNotNull(await(() -> "1".equals(stored("重传第二张").get(0).getPhotoStatus2())));
        assertNotNull(await(() -> storedRow(lv, "重传第二张").findViewById(R.id.tv_upload).getVisibility() == View.GONE));
        assertArrayEquals(first, photo("1"));
        assertFalse(Arrays.equals(second, photo("2")));

        // only the first of two photos pending: its resend also hides the button
        storedRow(lv, "重传第一张").findViewById(R.id.tv_upload).performClick();
        assertNotNull(await(() -> storedRow(lv, "重传第一张").findViewById(R.id.tv_upload).getVisibility() == View.GONE));
        // a row view that showed two photos, reused for a record with one, shows and opens only that one
        assertOnlyFirstPhoto(reused(lv, index(lv, "一张照片"), index(lv, "重传第二张")));
        // so does the shift list's row view of 9002 reused for 9001, which now has the resent photo
        XListView shift = shiftList(main, "5100000001").findViewById(R.id.lv_exception);
        // Row 1 of the shift list (9001) has a photo path only once the resend above has reached
        // the server. Waiting for it gives the reused view exactly one photo to show.
        assertNotNull(await(() -> rows(shift).size() == 2 && !rows(shift).get(1).getPhotoPath().isEmpty()));
        assertOnlyFirstPhoto(reused(shift, 1, 0));
    }

    @Test
    public void photoViewerShowsLocalPhotosZoomableServerPhotosLoadedAndSwipingMovesTheDots() throws Exception {
        Activity main = login("13800000001", "123456");
        // A stored record with both photos sent is opened from its first picture. The local viewer
        // shows two dots, the first marked current.
        store("13800000001", "看照片", "9002", "1", "1");
        Activity stored = storedList(main);
        storedRow((XListView) stored.findViewById(R.id.lv_exception), "看照片").findViewById(R.id.imageView1).performClick();
        Activity local = open(next(stored));
        View zoom = await(() -> local.findViewById(R.id.dynamicImgView));
        assertEquals(View.VISIBLE, zoom.getVisibility());
        assertNotNull(((ImageView) zoom).getDrawable());
        LinearLayout dots = local.findViewById(R.id.lay_view_group);
        assertEquals(2, dots.getChildCount());
        assertEquals(R.drawable.ad_dot_now, dotOf(dots, 0));
        ((ViewPager) local.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals(R.drawable.ad_dot, dotOf(dots, 0));
        assertEquals(R.drawable.ad_dot_now, dotOf(dots, 1));

        Activity list = shiftList(main, "5100000001");
        XListView lv = list.findViewById(R.id.lv_exception);
        await(() -> rows(lv).size() == 2);
        row(lv, 0).findViewById(R.id.imageView1).performClick();
        // The server photo viewer gets its picture URLs in the picUrls extra, and none of them may
        // contain the driver's token.
        Intent viewer = next(list);
        assertFalse(viewer.getStringArrayListExtra("picUrls").toString().contains(new UserMsgSharedPreference(app).getUb().getToken()));
        Activity server = open(viewer);
        // The big image view turns up once the viewer has been built. Its drawable is then polled
        // until it comes from the server and not the placeholder.
        ImageView big = await(() -> server.findViewById(R.id.imgView));
        assertEquals(View.VISIBLE, big.getVisibility());
        assertNotNull(await(() -> fromServer(big)));
    }

    /** The album as the media store serves it: one picture, at path. */
    public static class Album extends ContentProvider {
        /**
         * Set by the test before the album result is delivered. It is static because Robolectric
         * creates the provider instance, not the test.
         */
        static String path;

        @Override public boolean onCreate() { return true; }

        /**
         * Answers every query, whatever the URI, projection or selection, with one row whose DATA
         * column is path.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override public String getType(Uri uri) { return "image/png"; }

        @Override public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The waybill's details, opened from its row on the screen's task list, then their exception button. */
    private static Activity shiftList(Activity tasks, String waybill) throws Exception {
        // Waits for the task list to hold a row showing the waybill number. Views without tv_pcdh
        // are skipped, and each candidate is built fresh from the adapter rather than read from
        // the screen.
        ListView lv = tasks.findViewById(R.id.lst_result);
        View row = await(() -> {
            for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                View v = lv.getAdapter().getView(i, null, lv);
                if (v.findViewById(R.id.tv_pcdh) != null && waybill.equals(text(v, R.id.tv_pcdh))) {
                    return v;
                }
            }
            return null;
        });
        row.findViewById(R.id.lay_item).performClick();
        Activity detail = open(next(tasks));
        // The exception button is pressed only after the details have loaded, which tv_bcCode
        // getting text shows.
        await(() -> ((TextView) detail.findViewById(R.id.tv_bcCode)).getText().length() > 0);
        detail.findViewById(R.id.btn_exception).performClick();
        Activity list = open(next(detail));
        assertTrue(list instanceof TaskExceptionListActivity);
        return list;
    }

    private Activity reportScreen(Activity list) throws Exception {
        list.findViewById(R.id.btn_exception).performClick();
        Activity report = open(next(list));
        assertTrue(report instanceof UploadExceptionActivity);
        return report;
    }

    private Activity storedList(Activity main) throws Exception {
        main.findViewById(R.id.lay_exception).performClick();
        Activity stored = open(next(main));
        assertTrue(stored instanceof ExceptionListActivity);
        return stored;
    }

    /** Pulls the list down from its top and lets go. */
    private static void pull(XListView lv) throws Exception {
        // Scrolls up by one list height per try until the list cannot scroll further up, so the
        // drag below starts at the top.
        assertNotNull(await(() -> {
            lv.scrollListBy(-lv.getHeight());
            return !lv.canScrollVertically(-1);
        }));
        // Sends a drag at x 100 from y 10 to y 400: down, move, then up, all stamped with the same
        // time.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            lv.onTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
    }

    private static List<ExceptionBean> rows(XListView lv) {
        List<ExceptionBean> out = new ArrayList<>();
        // XListView wraps the app's adapter in a HeaderViewListAdapter, and rows come from the
        // wrapped adapter. Positions therefore skip the header, and items other than ExceptionBean
        // are dropped. Before any adapter is set, this gives an empty list.
        ListAdapter a = lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof ExceptionBean) {
                out.add((ExceptionBean) a.getItem(i));
            }
        }
        return out;
    }

    private static View row(XListView lv, int i) {
        // Builds a new view for position i with nothing to recycle, so it reflects the item's
        // current state rather than what is on screen.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
    }

    private static View storedRow(XListView lv, String desc) {
        int i = index(lv, desc);
        return i < 0 ? null : row(lv, i);
    }

    /** The position of the stored record with this description. */
    private static int index(XListView lv, String desc) {
        // Every item is cast to ExceptionTable, so this serves only the stored list. It returns -1
        // when no record has the description.
        ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (desc.equals(((ExceptionTable) a.getItem(i)).getEventDesc())) {
                return i;
            }
        }
        return -1;
    }

    /** Row i drawn into the view that row j gave up, as a scrolled list reuses row views. */
    private static View reused(XListView lv, int i, int j) {
        ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // Row j's fresh view is passed as the convertView for row i. Anything row j set that row
        // i's binding does not reset stays visible.
        return a.getView(i, a.getView(j, null, lv), lv);
    }

    /** The row shows its one photo, and its second and third picture show nothing and open nothing. */
    private static void assertOnlyFirstPhoto(View row) {
        assertNotNull(((ImageView) row.findViewById(R.id.imageView1)).getDrawable());
        for (int id : new int[]{R.id.imageView2, R.id.imageView3}) {
            assertNull(((ImageView) row.findViewById(id)).getDrawable());
            // performClick returns false when the view has no click listener, so this asserts the
            // picture opens nothing.
            assertFalse(row.findViewById(id).performClick());
        }
    }

    private static ExceptionBean find(List<ExceptionBean> rows, String id) {
        for (ExceptionBean b : rows) {
            if (b.getExceptionId().equals(id)) {
                return b;
            }
        }
        return null;
    }

    /** The picture came from the server: a drawable other than the loading/failure placeholder. */
    private static boolean fromServer(ImageView v) {
        // Compares the resource the drawable was created from with img_default, the placeholder.
        return v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() != R.drawable.img_default;
    }

    private static int dotOf(LinearLayout dots, int i) {
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    private static void pick(int option) {
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    private String photoFile(String name) throws Exception {
        // A file of the same name is overwritten, so every stored record shares p1.png and p2.png.
        File f = new File(app.getFilesDir(), name);
        Files.write(f.toPath(), PNG);
        return f.getAbsolutePath();
    }

    /** A row of exception.db as a report leaves it, for a seeded exception, with one photo per status (1 or 2). */
    private void store(String account, String desc, String returnId, String... status) throws Exception {
        ExceptionTable e = new ExceptionTable();
        // nanoTime keeps apart the ids of the records seeded within one test.
        e.setId(String.valueOf(System.nanoTime()));
        e.setUserAccount(account);
        e.setReturnId(returnId);
        e.setClassCode("610001");
        e.setEventDesc(desc);
        e.setOccurTime("2024-05-06 07:20:00");
        // The photo count follows the number of statuses given. At least one status is required,
        // since status[0] is read.
        e.setPhotoCount(status.length);
        e.setPhotoPath1(photoFile("p1.png"));
        e.setPhotoStatus1(status[0]);
        if (status.length > 1) {
            e.setPhotoPath2(photoFile("p2.png"));
            e.setPhotoStatus2(status[1]);
        }
        ExceptionDB.getIntance().dbAdd(e);
    }

    private static List<ExceptionTable> stored(String desc) throws Exception {
        // A null result is treated as no rows.
        List<ExceptionTable> rows = ExceptionDB.getIntance().dbFindByWhere(WhereBuilder.b("eventDesc", "=", desc));
        return rows == null ? new ArrayList<>() : rows;
    }

    /** A request to the server stand-in with the logged-in driver's token. */
    private JSONObject call(String type, JSONObject data) throws Exception {
        // Posts a form field paramData holding type and data, with data nested inside as a JSON
        // string. The token goes in the authorization header, and the reply body is parsed as
        // JSON.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/app_yzjsy/request").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("authorization", new UserMsgSharedPreference(app).getUb().getToken());
        String env = new JSONObject().put("type", type).put("data", data.toString()).toString();
        c.getOutputStream().write(("paramData=" + URLEncoder.encode(env, "UTF-8")).getBytes("UTF-8"));
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    private byte[] photo(String id) throws Exception {
        // Downloads the picture with this id, passing the token in the query string rather than a
        // header.
        URL url = new URL("http://127.0.0.1:" + server.getPort() + "/app_yzjsy/downPic?authorization="
                + new UserMsgSharedPreference(app).getUb().getToken() + "&c_tpid=" + id);
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }
}
