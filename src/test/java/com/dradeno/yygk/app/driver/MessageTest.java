/*
 * Robolectric tests of the driver app's message screens. Most tests log in, open the message list
 * from the person page, and check its user-message and alarm tabs, the detail screen a row opens,
 * and paging with pull-to-refresh. Others cover the alarm icon chosen by type, push broadcasts
 * turned into notifications, and the alarm dialog. The lists fill asynchronously, so the helpers
 * unwrap the XListView's header adapter and wait for an exact row count before reading rows.
 * Expected values come from the data the test server is seeded with.
 */
package com.dradeno.yygk.app.driver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.dradeno.yygk.app.driver.modules.model.bean.AlarmMessageBean;
import com.dradeno.yygk.app.driver.modules.views.adapter.AlarmMsgAdapter;
import com.dradeno.yygk.app.driver.modules.views.dialog.AlarmMessageDialog;
import com.dradeno.yygk.app.driver.modules.views.message.MessageDetailActivity;
import com.dradeno.yygk.app.driver.modules.views.message.MessageListActivity;
import com.e6gps.common.utils.views.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTest {

    @Test
    public void userMessageRowOpensItsDetail() throws Exception {
        Activity list = messages();
        assertTrue(list instanceof MessageListActivity);
        XListView lv = list.findViewById(R.id.lv_usermsg);
        // The first page holds ten rows. rows(lv, 10) returns null until the adapter reaches that
        // count, so the wait spans the asynchronous load.
        ListAdapter rows = await(() -> rows(lv, 10));
        // newest first: 7003, a traffic notice (n_xxlx 3) sent to all drivers
        View row = rows.getView(0, null, lv);
        assertEquals("交通资讯", text(row, R.id.tv_typeName));
        assertEquals("信息中心", text(row, R.id.tv_sendPeople));
        // Only the time of day is compared, because the test does not fix the row's date prefix.
        assertTrue(text(row, R.id.tv_time).endsWith(" 06:50:00"));
        row.performClick();
        // The row click starts an Intent; next(list) returns the Intent the list sent, and open
        // builds the detail activity from it.
        Activity detail = open(next(list));
        assertTrue(detail instanceof MessageDetailActivity);
        assertEquals("交通资讯", text(detail, R.id.tv_typeName));
        // The detail screen must show the same time text as the row, so both have to format the
        // timestamp the same way.
        assertEquals(text(row, R.id.tv_time), text(detail, R.id.tv_time));
        assertEquals("信息中心", text(detail, R.id.tv_sendPeople));
        assertTrue(text(detail, R.id.tv_content).startsWith("北区主干道施工"));
    }

    @Test
    public void alarmTabListsTheCarsAlarms() throws Exception {
        Activity list = messages();
        // Tapping the alarm tab's layout swaps the underline markers; the user tab's line becomes
        // INVISIBLE, not GONE.
        list.findViewById(R.id.lay_alarmMessage).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_alarmMessageLine).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.tv_userMessageLine).getVisibility());
        XListView lv = list.findViewById(R.id.lv_alarmmsg);
        ListAdapter rows = await(() -> rows(lv, 10));
        // newest first: 8002, V001 stopping too long (the day's label follows the clock)
        View row = rows.getView(0, null, lv);
        assertEquals("超时停车", text(row, R.id.tv_typeName));
        assertTrue(text(row, R.id.tv_time).endsWith(" 07:40"));
        assertEquals("在北区分拨站停车超过20分钟", text(row, R.id.tv_desc));
        // icon() compares the row's type image by the resource id its background was created from.
        assertEquals(R.drawable.icon_e108, icon(row));
    }

    @Test
    public void refreshAfterLoadingMoreShowsTheFirstPageAgain() throws Exception {
        Activity list = messages();
        // The same refresh check runs on both tabs; the ternary picks the tab layout that shows
        // the list under test.
        for (int id : new int[]{R.id.lv_usermsg, R.id.lv_alarmmsg}) {
            list.findViewById(id == R.id.lv_usermsg ? R.id.lay_userMessage : R.id.lay_alarmMessage).performClick();
            XListView lv = list.findViewById(id);
            ListAdapter first = await(() -> rows(lv, 10));
            // The newest row's time is kept to compare with the first row after the refresh.
            String newest = text(first.getView(0, null, lv), R.id.tv_time);
            lv.setSelection(lv.getCount() - 1); // scrolled to the end: the next page loads
            // Eleven rows means exactly one entry was appended after the first page of ten.
            assertNotNull(await(() -> rows(lv, 11)));
            // The list is scrolled back to its head and the main looper drained before the pull,
            // which is meant to start from the list's top.
            lv.setSelection(0);
            ShadowLooper.idleMainLooper();
            pull(lv);
            // A refresh installs a new adapter object, so the wait compares identity rather than
            // count; returning null keeps the wait going.
            ListAdapter again = await(() -> rows(lv) != first ? rows(lv) : null);
            // The reload shows one page of ten again, not the eleven from before, and keeps the
            // same newest entry.
            assertEquals(10, again.getCount());
            assertEquals(newest, text(again.getView(0, null, lv), R.id.tv_time));
        }
    }

    @Test
    public void alarmIconFollowsTheAlarmType() throws Exception {
        // types[i] expects icons[i]. Types 102 to 104 share icon_e102, and both the empty type and
        // 120 fall back to icon_e101.
        String[] types = {"101", "102", "103", "104", "105", "106", "107", "108", "109", "110", "111", "112", "113",
                "114", "115", "116", "117", "", "120"};
        int[] icons = {R.drawable.icon_e101, R.drawable.icon_e102, R.drawable.icon_e102, R.drawable.icon_e102,
                R.drawable.icon_e105, R.drawable.icon_e106, R.drawable.icon_e107, R.drawable.icon_e108,
                R.drawable.icon_e109, R.drawable.icon_e110, R.drawable.icon_e111, R.drawable.icon_e112,
                R.drawable.icon_e113, R.drawable.icon_e114, R.drawable.icon_e115, R.drawable.icon_e116,
                R.drawable.icon_e117, R.drawable.icon_e101, R.drawable.icon_e101};
        // Each bean carries only its alarm type, so the adapter must build a row when every other
        // field is left at its default.
        AlarmMessageBean[] beans = new AlarmMessageBean[types.length];
        for (int i = 0; i < types.length; i++) {
            beans[i] = new AlarmMessageBean();
            beans[i].setAlarmType(types[i]);
        }
        // A bare Activity taken through its lifecycle is enough as the adapter's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlarmMsgAdapter adapter = new AlarmMsgAdapter(activity, Arrays.asList(beans));
        for (int i = 0; i < types.length; i++) {
            // A null convertView forces a fresh row for each position. The message names the type,
            // so a failure shows which mapping broke.
            assertEquals("type " + types[i], icons[i], icon(adapter.getView(i, null, null)));
        }
    }

    @Test
    public void pushMessageAndOpenedNotificationRaiseNoticesOpeningTheMessages() throws Exception {
        // The message-received broadcast carries its JSON in EXTRA_MESSAGE, while the two
        // notification broadcasts use EXTRA_EXTRA.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"data\":{\"c_sjms\":\"请到北区分拨站装车\"}}");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"data\":{\"c_sjms\":\"只记日志\"}}");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"data\":{\"c_sjms\":\"车辆超速\"}}");
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Only the received message and the opened notification post a notice; the
        // notification-received broadcast posts none, which leaves two.
        assertEquals(2, shown.size());
        // The c_sjms field of the JSON's data object becomes the notification text.
        assertEquals("请到北区分拨站装车", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("车辆超速", shown.get(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        for (Notification n : shown) {
            assertEquals(R.drawable.ic_open, n.icon);
            // Each notice's content PendingIntent must target MessageListActivity, so tapping
            // either one opens the message list.
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(MessageListActivity.class.getName(), tap.getComponent().getClassName());
        }
    }

    @Test
    public void alarmDialogShowsTheAlarmAndClosesOnKnowOrATouchOutside() throws Exception {
        // The alarmCtc and time extras are what the dialog shows.
        Intent intent = new Intent(app, AlarmMessageDialog.class).putExtra("alarmCtc", "V001超速行驶")
                .putExtra("time", "2024-05-01 08:00:00");
        Activity dialog = open(intent);
        // The content is trimmed before comparing, while the time must appear exactly as passed.
        assertEquals("V001超速行驶", text(dialog, R.id.tv_alarm_content).trim());
        assertEquals("2024-05-01 08:00:00", text(dialog, R.id.tv_alarm_time));
        dialog.findViewById(R.id.btn_know).performClick();
        assertTrue(dialog.isFinishing());

        // The same Intent opens a fresh dialog activity to test the second way of closing it.
        Activity again = open(intent);
        // ACTION_OUTSIDE at negative coordinates is a touch beyond the dialog's window, and it
        // must also finish the activity.
        again.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -50, -50, 0));
        assertTrue(again.isFinishing());
    }

    /** Sends a broadcast as the push service does. */
    private void push(String action, String extra, String json) {
        // The category is the app's package name, as on a push broadcast. Idling the main looper
        // then runs the receiver and lets any notification it posts appear before the asserts.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(extra, json));
        ShadowLooper.idleMainLooper();
    }

    private static int icon(View row) {
        // Robolectric's drawable shadow records the resource id the drawable came from, so icons
        // are compared by id rather than by pixels.
        return shadowOf(row.findViewById(R.id.tv_typeImg).getBackground()).getCreatedFromResId();
    }

    private static ListAdapter rows(XListView lv) {
        ListAdapter a = lv.getAdapter();
        // XListView wraps its adapter in a HeaderViewListAdapter when it adds header or footer
        // views; unwrapping it gives the app's own adapter and the true row count.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The list's rows once it holds the given number of them. */
    private static ListAdapter rows(XListView lv, int count) {
        ListAdapter a = rows(lv);
        // Returns null both before any adapter exists and while the count differs, so a wait on it
        // retries. Because the match is exact, a page larger than expected also never passes.
        return a != null && a.getCount() == count ? a : null;
    }

    /** Pulls the list down from its top in small moves and lets go, as a driver refreshes it. */
    private static void pull(View lv) {
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // After a down at y 10, the moves run from 30 to 390 in steps of 20 (nineteen moves), and
        // the up lands at 400.
        for (int y = 30; y <= 400; y += 20) {
            lv.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /** Logs in as D001 and opens the messages from the person page. */
    private Activity messages() throws Exception {
        Activity main = login("13800000001", "123456");
        // The person tab's history-message entry starts the message list; next(main) is the Intent
        // it sent.
        main.findViewById(R.id.rd_menu_person).performClick();
        main.findViewById(R.id.lay_historyMessage).performClick();
        return open(next(main));
    }
}
