/*
 * Robolectric tests of the departure screen with its plate check, the stop reports (arrival,
 * leaving and completion) with up to three photos, and a one-shot location helper that answers
 * through EventBus. Each report test logs in, opens a waybill's details, taps a stop's state label
 * and opens the screen that label sends. It then drives that screen with simulated location fixes,
 * camera and album results and confirm dialogs. Results are checked on the screens, in the test
 * server's in-memory JSON db read by reflection, and in the local areaState database. Shadows make
 * the geocoder return a fixed street address or fail offline and make the location manager refuse
 * access, and a ContentProvider registered under the media store's authority answers album picks.
 */
package com.dradeno.yygk.app.driver;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.dradeno.yygk.app.driver.application.UserMsgSharedPreference;
import com.dradeno.yygk.app.driver.modules.model.bean.E6EventType;
import com.dradeno.yygk.app.driver.modules.model.bean.TaskAreaStateTable;
import com.dradeno.yygk.app.driver.modules.views.service.GetOneLocation;
import com.dradeno.yygk.app.driver.modules.views.task.AreaStateDB;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import server.DriverServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Depart with the plate check (RunCarActivity) and the stop reports with photos (TaskStateReportActivity). */
@Config(shadows = StopReportTest.StreetGeocoder.class)
public class StopReportTest extends AppTest {
    /**
     * The task list activity from the latest detail() login, kept so later checks can read the
     * task list's rows.
     */
    private Activity main;
    /**
     * Number of fixes simulated so far. Each locate() raises it, so every fix is dated 10 seconds
     * further ahead of the clock than the one before.
     */
    private int fixes;

    @Test
    public void departChecksThePlateThenStartsTheRun() throws Exception {
        Activity detail = detail("13800000001", "5100000002");
        // This waybill's first stop offers departure, and tapping its label opens the departure
        // screen.
        Activity run = open(stop(detail, "中心处理场", "发车"));
        assertEquals("京A12345(黄色)", text(run, R.id.et_jhcp));
        run.findViewById(R.id.btn_scan).performClick();
        // btn_scan starts the plate camera for a result, and the test opens that Intent itself.
        IntentForResult scan = shadowOf(run).getNextStartedActivityForResult();
        // the plate engine has no licence: it refuses and says so, and the screen stays locked
        Activity camera = open(scan.intent);
        camera.findViewById(R.id.take_pic_btn).performClick();
        // The shutter button disables itself on the first tap.
        assertFalse(camera.findViewById(R.id.take_pic_btn).isEnabled());
        // the camera device answers with its picture
        ((Camera.PictureCallback) ReflectionHelpers.getField(camera, "pictureCallback")).onPictureTaken(new byte[]{1},
                ReflectionHelpers.getField(camera, "camera"));
        assertEquals("车牌识别引擎授权验证失败(2)", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
        // The cancelled result is handed back to the departure screen, which must leave the plate
        // field empty.
        shadowOf(run).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        assertEquals("", text(run, R.id.et_regName));
        // as the camera answers on success
        shadowOf(run).receiveResult(scan.intent, Activity.RESULT_OK, plate("京A12345", "黄色"));
        // The confirm dialog's text names the scanned plate.
        assertTrue(confirm().contains("京A12345"));
        Button go = run.findViewById(R.id.btn_run_car);
        // Enabling happens asynchronously, so holds waits for it instead of reading it once.
        holds(go::isEnabled);
        assertEquals("京A12345(黄色牌)", text(run, R.id.et_regName));
        assertEquals("在线定位", text(run, R.id.et_current_gps));
        assertEquals(View.VISIBLE, run.findViewById(R.id.isOK).getVisibility());
        // The address comes from StreetGeocoder, which formats the text as a prefix followed by
        // lat,lon, here 40.05,116.41.
        assertEquals("街道 40.05,116.41", await(() -> nonEmpty(text(run, R.id.et_current_location))));
        // the map marks the car and centres on it
        assertEquals(new LatLng(40.05, 116.41), ((Marker) ReflectionHelpers.getField(run, "carPositionMark")).getPosition());
        assertEquals(116.41, ((MapView) run.findViewById(R.id.map_car_monitor)).getMap().getCameraPosition().target.longitude, 1e-5);
        go.performClick();
        assertEquals("发车\n确定要发车吗？", confirm());
        // The screen finishes once the departure has been sent.
        holds(run::isFinishing);
        JSONObject task = task("5100000002");
        // n_wcqk is 0 before departure (see the mismatch test), 1 after it, and 2 once the task is
        // completed.
        assertEquals("1", task.getString("n_wcqk"));
        JSONObject first = task.getJSONArray("rw_zx").getJSONObject(0);
        // The server stores the departure longitude and latitude in the first stop's n_sj_sglkjd
        // and n_sj_sglkwd.
        assertEquals("116.41", first.getString("n_sj_sglkjd"));
        assertEquals("40.05", first.getString("n_sj_sglkwd"));
        // the details and the list reload: the first stop is done, the next awaits arrival
        holds(() -> "".equals(label(detail, "中心处理场")) && "到达".equals(label(detail, "北区分拨站")));
        assertEquals("执行中", text(detail, R.id.tv_task_status));
        assertEquals("the running task offers the change of shift", View.VISIBLE, detail.findViewById(R.id.lay_hb).getVisibility());
        // The task list row's status icon is compared by the resource id its drawable was created
        // from.
        holds(() -> R.drawable.icon_task_status_execution == shadowOf(((ImageView) rowOf(main.findViewById(R.id.lst_result),
                R.id.tv_pcdh, "5100000002").findViewById(R.id.iv_task_status)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPlateOtherThanTheTasksVehicleKeepsDepartureLocked() throws Exception {
        // departureScanned delivers a plate that differs from the task's vehicle.
        Activity run = departureScanned("京B67890", "蓝色");
        // The wait polls the latest toast until it contains the mismatch text.
        assertEquals("车牌号京B67890与任务车辆京A12345不符", await(() -> toast("不符")));
        assertEquals("京B67890(蓝色牌)", text(run, R.id.et_regName));
        assertFalse(run.findViewById(R.id.btn_run_car).isEnabled());
        assertEquals(View.INVISIBLE, run.findViewById(R.id.isOK).getVisibility());
        // The server's task is still at 0, so no departure was sent.
        assertEquals("0", task("5100000002").getString("n_wcqk"));
    }

    @Test
    @Config(shadows = Offline.class)
    public void departureStaysOpenWhenTheAddressCannotBeFound() throws Exception {
        // Under the Offline shadow the geocoder throws IOException, yet departure must still
        // enable and go through.
        Activity run = departureScanned("京A12345", "黄色");
        holds(run.findViewById(R.id.btn_run_car)::isEnabled);
        run.findViewById(R.id.btn_run_car).performClick();
        confirm();
        holds(run::isFinishing);
        // The address stays empty, but the latitude still reaches the server.
        assertEquals("", text(run, R.id.et_current_location));
        assertEquals("40.05", task("5100000002").getJSONArray("rw_zx").getJSONObject(0).getString("n_sj_sglkwd"));
    }

    @Test
    public void leavingAStopReportsItAndUploadsItsPhotos() throws Exception {
        Activity detail = detail("13800000001", "5100000001");
        Activity report = open(stop(detail, "北区分拨站", "离开"));
        // locate() takes longitude first, the reverse of the geocoder and of LatLng.
        locate(116.4101, 40.0502);
        // tv_lon shows the fix's longitude as the double's string form.
        assertEquals("116.4101", await(() -> nonEmpty(text(report, R.id.tv_lon))));
        assertEquals(116.4101, ((Marker) ReflectionHelpers.getField(report, "carPositionMark")).getPosition().longitude, 1e-6);
        assertEquals("40.0502", text(report, R.id.tv_lat));
        assertEquals("街道 40.0502,116.4101", await(() -> nonEmpty(text(report, R.id.et_current_location))));
        assertEquals(View.GONE, report.findViewById(R.id.lay_finishSel).getVisibility());
        // up to three photos, from the camera or the album, each removable
        String first = fromCamera(report);
        fromAlbum(report);
        String third = fromCamera(report);
        // A fourth add is refused with a toast because three photos are already on the panel.
        report.findViewById(R.id.btn_img_add).performClick();
        assertEquals("最多上传3张照片", ShadowToast.getTextOfLatestToast());
        LinearLayout panel = report.findViewById(R.id.lay_pic_panel);
        // Deleting the second slot removes the album photo and leaves the two camera shots.
        panel.getChildAt(1).findViewById(R.id.btn_del_img).performClick();
        assertEquals(2, panel.getChildCount());
        report.findViewById(R.id.btn_run_car).performClick();
        assertEquals("离开\n确定要上报离开吗？", confirm());
        // The wait ends when the local row for stop 61000102 reads 1, 1 and null for its three
        // slots; the third slot is no longer used after the deletion.
        TaskAreaStateTable row = await(() -> marked("61000102", "11null"));
        // Each local path is followed by a comma, and the deleted album path is absent.
        assertEquals(first + "," + third + ",", row.getPhotoLocalPath());
        assertEquals("61000102", row.getReturnId());
        JSONObject stop = task("5100000001").getJSONArray("rw_zx").getJSONObject(1);
        assertFalse(stop.getString("c_sj_sglksj").isEmpty());
        assertEquals("116.4101", stop.getString("n_sj_sglkjd"));
        // The server holds two photos of kind 2 for stop 61000102, numbered 1 and 2 of 2.
        assertEquals("[2:61000102:1/2, 2:61000102:2/2]", photos());
        assertTrue(report.isFinishing());
    }

    @Test
    public void arrivalPromptsWhenFarFromTheStopAndMayTurnIntoCompletion() throws Exception {
        Activity detail = detail("13800000002", "5200000001");
        Activity report = open(stop(detail, "东区营业部", "到达"));
        Button button = report.findViewById(R.id.btn_run_car);
        // A fix at 116.60, 39.92 lies away from the stop, so the prompt adds the distance warning.
        locate(116.60, 39.92);
        assertNotNull(await(() -> nonEmpty(text(report, R.id.tv_lon))));
        button.performClick();
        // cancel() dismisses the prompt without reporting, so the same screen can be tried again.
        assertEquals("到达\n当前位置离站点较远，确定要上报到达吗？", cancel());
        locate(116.5502, 39.9201);
        // tv_lon already holds the earlier fix, so the wait checks for the exact new value rather
        // than any text.
        assertEquals("116.5502", await(() -> "116.5502".equals(text(report, R.id.tv_lon)) ? "116.5502" : null));
        button.performClick();
        assertEquals("到达\n确定要上报到达吗？", cancel());
        // Choosing yes turns the arrival into a completion: the button takes the completion label
        // and lay_hsView hides. Choosing no switches the button back to arrival.
        report.findViewById(R.id.radioBtn_yes).performClick();
        assertEquals("完成", button.getText().toString());
        assertEquals(View.GONE, report.findViewById(R.id.lay_hsView).getVisibility());
        report.findViewById(R.id.radioBtn_no).performClick();
        assertEquals("到达", button.getText().toString());
        // an arrival's photos are sent as kind 1 (a departure's as 2)
        fromCamera(report);
        button.performClick();
        confirm();
        // The wait ends once any photo is stored, and then exactly one kind-1 photo for stop
        // 62000102 is expected.
        assertEquals("[1:62000102:1/1]", await(() -> "[]".equals(photos()) ? null : photos()));
    }

    @Test
    public void arrivalAtTheLastStopCompletesTheTask() throws Exception {
        Activity detail = detail("13800000001", "5100000001");
        Activity report = open(stop(detail, "城郊集散点", "到达"));
        // At the last stop the completion choice starts out checked.
        assertTrue(((android.widget.RadioButton) report.findViewById(R.id.radioBtn_yes)).isChecked());
        assertEquals("完成", text(report, R.id.btn_run_car));
        report.findViewById(R.id.btn_run_car).performClick();
        assertEquals("完成\n确定要上报完成吗？", confirm());
        // Completing closes the details screen as well as the report.
        holds(detail::isFinishing);
        JSONObject task = task("5100000001");
        assertEquals("2", task.getString("n_wcqk"));
        // The third stop's actual arrival time is now filled on the server.
        assertFalse(task.getJSONArray("rw_zx").getJSONObject(2).getString("c_sj_sgddsj").isEmpty());
    }

    @Test
    public void aRefusedUploadKeepsThePhotosUnsent() throws Exception {
        Activity report = open(stop(detail("13800000001", "5100000001"), "北区分拨站", "离开"));
        fromCamera(report);
        report.findViewById(R.id.btn_run_car).performClick();
        confirm();
        // the server restarts, forgetting the session, once it has taken the report (whose answer,
        // which sends the photo, waits on the main thread)
        for (int i = 0; i < 200 && task("5100000001").getJSONArray("rw_zx").getJSONObject(1).getString("c_sj_sglksj").isEmpty(); i++) {
            Thread.sleep(50);
        }
        int port = server.getPort();
        server.stop();
        // The new server takes the same port, so the client's later requests reach it.
        server = DriverServer.start(port);
        // the relogin toasts of the reloads follow at once: watch each task of the main thread
        String failed = null;
        // Up to 400 rounds: run one pending main-thread task at a time, or sleep 25 ms when the
        // looper is idle, checking the latest toast after each step so a later toast cannot
        // replace the failure toast before it is seen.
        for (int i = 0; i < 400 && failed == null; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(25);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            failed = toast("照片上传失败");
        }
        assertEquals("照片上传失败", failed);
        // The local row keeps slot 1 at 0 with the other slots null, and its combined photo status
        // is "0,".
        assertEquals("0,", marked("61000102", "0nullnull").getPhotoStatus());
    }

    @Test
    public void oneLocationIsAnsweredThroughTheBus() throws Exception {
        // The location permission is granted here, unlike in the NoPermission test.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        try {
            GetOneLocation.getInstance("4").startLocation();
            // a second start replaces the request still running
            GetOneLocation.getInstance("5").startLocation();
            LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            // After the replacement only one GPS request remains registered.
            assertEquals(1, shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).size());
            locate(LocationManager.GPS_PROVIDER, 116.3, 39.9);
            // Subscriber.got is set when EventBus delivers the Message, and the wait reads it
            // until then.
            Bundle answer = await(() -> subscriber.got).getData();
            // The Bundle carries the event type as an ordinal plus lon, lat, address and pType
            // strings. pType is "5", the id of the second request, which replaced the first.
            assertEquals(E6EventType.MSG_GET_LOCATION.ordinal(), answer.getInt("type"));
            assertEquals("116.3|39.9|街道 39.9,116.3|5", answer.getString("lon") + "|" + answer.getString("lat")
                    + "|" + answer.getString("address") + "|" + answer.getString("pType"));
        } finally {
            // Unregistering in finally keeps this subscriber off the default bus for later tests,
            // even when an assert fails.
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Test
    @Config(shadows = NoPermission.class)
    public void aLocationErrorIsAnsweredAsAFailure() throws Exception {
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        try {
            GetOneLocation.getInstance("5").startLocation();
            // getLastKnownLocation throws SecurityException under NoPermission, and the helper
            // must answer with the failure type.
            assertEquals(E6EventType.MSG_GET_LOCATION_FAILURE.ordinal(), await(() -> subscriber.got).getData().getInt("type"));
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * Receives events from greenrobot EventBus, which calls onEventMainThread on the main thread
     * for each posted Message.
     */
    public static class Subscriber {
        /**
         * volatile, so a value written on the main thread is seen by the waiting test.
         */
        volatile Message got;

        public void onEventMainThread(Message msg) {
            got = msg;
        }
    }

    /** Android's geocoder, which has no addresses here: every point lies on one street. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // Ignores max and always returns one address whose line is the prefix plus lat,lon, so
            // the tests can tell which coordinates were geocoded.
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "街道 " + lat + "," + lon);
            return Collections.singletonList(address);
        }
    }

    /** Android's geocoder with no network. */
    @Implements(Geocoder.class)
    public static class Offline {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) throws IOException {
            throw new IOException("no network");
        }
    }

    /** Android's location service for an app without the location permission. */
    @Implements(LocationManager.class)
    public static class NoPermission extends ShadowLocationManager {
        @Implementation
        @Override
        protected Location getLastKnownLocation(String provider) {
            throw new SecurityException("no location permission");
        }
    }

    /** The gallery's media store: every picked picture is one file. */
    public static class Gallery extends ContentProvider {
        /**
         * Path of the file that the next query reports; fromAlbum sets it before registering the
         * provider.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its URI, projection or selection, yields one row whose DATA
            // column holds path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Logs in, opens the waybill's details from the task list and grants the location permissions. */
    private Activity detail(String account, String waybill) throws Exception {
        // Permissions are granted before login, so screens opened later can read locations.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The task list activity is kept in main for the later row checks.
        main = login(account, "123456");
        View row = await(() -> rowOf(main.findViewById(R.id.lst_result), R.id.tv_pcdh, waybill));
        row.findViewById(R.id.lay_item).performClick();
        return open(next(main));
    }

    /** Taps the state label of the named stop and returns the Intent it sends. */
    private static Intent stop(Activity detail, String name, String label) throws Exception {
        // Waits until the stop's row appears, then checks that its label is the one expected.
        await(() -> label(detail, name) != null);
        assertEquals(label, label(detail, name));
        rowOf(detail.findViewById(R.id.lst_result), R.id.tv_areaName, name).findViewById(R.id.tv_state).performClick();
        return next(detail);
    }

    /** The stop's state label as shown ("" when its buttons are hidden), null before the list shows it. */
    private static String label(Activity detail, String name) {
        View row = rowOf(detail.findViewById(R.id.lst_result), R.id.tv_areaName, name);
        // Hidden buttons give "", which tells a stop with nothing left to do apart from one not
        // listed yet (null).
        return row == null ? null
                : row.findViewById(R.id.lay_btn).getVisibility() != View.VISIBLE ? "" : text(row, R.id.tv_state);
    }

    /** The list row (made by the list's own adapter) whose view id shows the text. */
    private static View rowOf(ListView list, int id, String value) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built afresh with no convertView, so its text follows the adapter's
            // current data even for rows off screen.
            View row = adapter.getView(i, null, list);
            // A row without the given view id is skipped.
            TextView view = row == null ? null : (TextView) row.findViewById(id);
            if (view != null && value.equals(view.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** The latest toast when it holds the text. */
    private static String toast(String part) {
        String text = ShadowToast.getTextOfLatestToast();
        return text != null && text.contains(part) ? text : null;
    }

    /** Waits until the condition holds, and fails when it never does. */
    private static void holds(Callable<Boolean> condition) throws Exception {
        // await returns the condition's value, so comparing with TRUE also rejects false and null.
        assertEquals(Boolean.TRUE, await(condition));
    }

    private static String nonEmpty(String s) {
        // Empty text becomes null, so a wait on it keeps going until a value appears.
        return s.isEmpty() ? null : s;
    }

    /** The departure screen of task 5100000002's first stop, after the camera gave this plate and the check was confirmed. */
    private Activity departureScanned(String number, String color) throws Exception {
        Activity run = open(stop(detail("13800000001", "5100000002"), "中心处理场", "发车"));
        run.findViewById(R.id.btn_scan).performClick();
        // The camera is not opened; its result comes straight back as RESULT_OK with the plate
        // extras.
        shadowOf(run).receiveResult(shadowOf(run).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                plate(number, color));
        confirm();
        return run;
    }

    private static Intent plate(String number, String color) {
        // The number, color and path extras, as the plate camera returns them on success.
        return new Intent().putExtra("number", number).putExtra("color", color).putExtra("path", "plate.jpg");
    }

    private void locate(double lon, double lat) {
        locate(LocationManager.NETWORK_PROVIDER, lon, lat);
    }

    private void locate(String provider, double lon, double lat) {
        Location fix = new Location(provider);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setTime(System.currentTimeMillis());
        // fixes come apart by more than the client's interval
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + ++fixes * 10_000_000_000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Takes a photo with the camera app, which writes it where the screen asked; returns its path. */
    private String fromCamera(Activity report) throws Exception {
        report.findViewById(R.id.btn_img_add).performClick();
        // The picker dialog offers the camera (tv_photo_graph) or the album (tv_album_sel).
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_graph).performClick();
        IntentForResult shot = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // EXTRA_OUTPUT is where the screen expects the camera app to write, so the test writes a
        // real JPEG there through the content resolver.
        Uri target = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(target)) {
            picture(out);
        }
        // The result carries no data Intent because the picture is already at the target.
        shadowOf(report).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The screen stores the photo's path in shared preferences, and that is the path later
        // expected in the local row.
        return new UserMsgSharedPreference(app).getmImgPath();
    }

    /** Picks a picture from the album. */
    private void fromAlbum(Activity report) throws Exception {
        report.findViewById(R.id.btn_img_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album_sel).performClick();
        IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File file = new File(app.getCacheDir(), "album.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            picture(out);
        }
        Gallery.path = file.getPath();
        // Registering the provider under the media store's authority makes the picked content URI
        // resolve to the cache file's path.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    private static void picture(OutputStream out) {
        // A 40 by 30 bitmap compressed to JPEG at quality 90 gives a small but valid picture file.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /** The stop's latest row in areaState.db. */
    private static TaskAreaStateTable latest(String bcmxdh) throws Exception {
        TaskAreaStateTable found = null;
        for (TaskAreaStateTable row : AreaStateDB.getIntance().loadEntity()) {
            // Keeps the row of this stop with the largest id; null if the stop has no row.
            if (bcmxdh.equals(row.getClassDetailCode()) && (found == null || row.getId().compareTo(found.getId()) > 0)) {
                found = row;
            }
        }
        return found;
    }

    /** The stop's latest row once its photos (slots 1 to 3) are in the given upload states. */
    private static TaskAreaStateTable marked(String bcmxdh, String states) throws Exception {
        TaskAreaStateTable row = latest(bcmxdh);
        // Concatenates the three slot states, so an empty slot reads "null", for example "11null".
        return row != null && states.equals(row.getPhotoStatus1() + row.getPhotoStatus2() + row.getPhotoStatus3()) ? row : null;
    }

    /** The server's task, as it holds it now. */
    private JSONObject task(String pcdh) throws Exception {
        // Reads the server's in-memory JSON db by reflection and matches tasks on c_pcdh; returns
        // null for an unknown waybill.
        JSONArray tasks = ((JSONObject) ReflectionHelpers.getField(server, "db")).getJSONArray("tasks");
        for (int i = 0; i < tasks.length(); i++) {
            if (pcdh.equals(tasks.getJSONObject(i).getString("c_pcdh"))) {
                return tasks.getJSONObject(i);
            }
        }
        return null;
    }

    /** The stop photos the server stores (kind:stop:index/count). */
    private String photos() throws Exception {
        List<String> out = new ArrayList<>();
        synchronized (server) { // as it answers a request
            JSONArray all = ((JSONObject) ReflectionHelpers.getField(server, "db")).getJSONArray("photos");
            for (int i = 0; i < all.length(); i++) {
                JSONObject p = all.getJSONObject(i);
                // Photos of kind 3 are skipped, leaving the stop photos of kinds 1 and 2.
                if (!"3".equals(p.getString("n_tplx"))) {
                    out.add(p.getString("n_tplx") + ":" + p.getString("c_sjid") + ":" + p.getString("n_tpxh") + "/" + p.getString("n_tpzs"));
                }
            }
        }
        // Sorting makes the result independent of upload order.
        Collections.sort(out);
        return out.toString();
    }
}
