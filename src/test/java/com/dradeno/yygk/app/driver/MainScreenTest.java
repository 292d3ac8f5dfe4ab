/*
 * Exercises the main screen after a login: the task and person tabs, what start-up stores, and the
 * update dialog with its download. It also covers the person page's entries, an expired session
 * and the back key. updateDialog finds the update dialog that follows login, and tests that go on
 * past it first tap one of its buttons or dismiss it. Clicks go through tap, which resets the
 * click time that xUtils checks, so that rapid clicks are not dropped.
 */
package com.dradeno.yygk.app.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradeno.yygk.app.driver.modules.views.exception.ExceptionListActivity;
import com.dradeno.yygk.app.driver.modules.views.login.LoginActivity;
import com.dradeno.yygk.app.driver.modules.views.message.MessageListActivity;
import com.dradeno.yygk.app.driver.modules.views.person.SetActivity;
import com.dradeno.yygk.app.driver.modules.views.task.TaskHistoryActitivy;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.DriverServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    @Test
    public void tabsSwitchBetweenTaskAndPersonPages() throws Exception {
        Activity main = login("13800000001", "123456");
        View top = main.findViewById(R.id.lay_top);
        TextView title = main.findViewById(R.id.tv_home_title);
        // Page 0 of the pager is the task page and page 1 the person page.
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.vp_main_panel);
        assertEquals(0, pager.getCurrentItem());
        assertNotNull("task page", main.findViewById(R.id.lst_result));
        main.findViewById(R.id.rd_menu_person).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The top bar is hidden on the person page and shown again, with the home title, on the
        // task page.
        assertEquals(View.GONE, top.getVisibility());
        assertEquals("张建国", ((TextView) main.findViewById(R.id.tv_userName)).getText().toString());
        main.findViewById(R.id.rd_menu_work).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(main.getString(R.string.str_home_title), title.getText().toString());
    }

    @Test
    public void startUpStoresConfigSetsAliasAndDownloadsTheNewVersion() throws Exception {
        Activity main = login("13800000001", "123456");
        SharedPreferences prefs = app.getSharedPreferences("XP_E6_DRIVER", 0);
        // Start-up requests land asynchronously, so the test waits until sdataKeys appears in the
        // XP_E6_DRIVER preferences.
        assertNotNull("1003 stored", await(() -> prefs.getString("sdataKeys", null)));
        assertTrue(prefs.getString("sdataKeys", "").contains("车辆故障"));
        assertTrue(prefs.getString("dataKeys", "").contains("黄色"));
        assertEquals("30000", prefs.getString("timeVal", ""));
        // The push alias stored at start-up is the driver's user code.
        assertEquals("D001", app.getSharedPreferences("cn.jpush.android", 0).getString("alias", ""));

        Dialog update = updateDialog();
        LinearLayout notes = update.findViewById(R.id.lay_content);
        // The dialog shows three release notes, one row per note.
        assertEquals(3, notes.getChildCount());
        assertEquals("2.异常上报可附三张照片", ((TextView) notes.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        // Submitting starts the download with the progress bar shown. When it completes, the
        // dialog closes and an installer intent is started; the saved update.apk matches the
        // server's copy byte for byte.
        update.findViewById(R.id.btn_submit).performClick();
        assertEquals(View.VISIBLE, update.findViewById(R.id.progressBar_dowload).getVisibility());
        Intent install = next(main);
        assertNotNull("the installer is opened", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/driver-2.0.apk").toPath()),
                Files.readAllBytes(new File(app.getFilesDir(), "update.apk").toPath()));
        assertFalse(update.isShowing());
    }

    @Test
    public void personPageShowsTheDriverAndOpensItsEntries() throws Exception {
        Activity main = login("13800000001", "123456");
        Dialog update = updateDialog();
        update.findViewById(R.id.btn_cancle).performClick();
        assertFalse(update.isShowing());
        main.findViewById(R.id.rd_menu_person).performClick();
        assertTrue(((TextView) main.findViewById(R.id.tv_loginTime)).getText().toString()
                .startsWith(main.getString(R.string.str_login_time)));
        // entries[i] must open screens[i]. tap resets the click time before each click, because
        // the taps come less than 300 ms apart.
        int[] entries = {R.id.lay_historyTask, R.id.lay_historyMessage, R.id.lay_exception, R.id.tv_set};
        Class<?>[] screens = {TaskHistoryActitivy.class, MessageListActivity.class, ExceptionListActivity.class, SetActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tap(main.findViewById(entries[i]));
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }
        // the installed app is the server's latest: the check says so
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
        tap(main.findViewById(R.id.lay_upgrade));
        assertEquals(main.getString(R.string.str_new_version), await(ShadowToast::getTextOfLatestToast));
    }

    @Test
    public void expiredSessionAsksToLogInAgainAndClearsTheCredentials() throws Exception {
        Activity main = login("13800000001", "123456");
        updateDialog().dismiss();
        // the server restarts and forgets every session: the next request answers -2
        int port = server.getPort();
        server.stop();
        server = DriverServer.start(port);
        main.findViewById(R.id.rd_menu_person).performClick();
        tap(main.findViewById(R.id.lay_upgrade));
        // Waits for a showing dialog that has a 确定 button; that is how the relogin dialog is told
        // apart here.
        Dialog ask = await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null ? ShadowDialog.getLatestDialog() : null);
        assertNotNull("relogin dialog", ask);
        find(ask.getWindow().getDecorView(), "确定").performClick();
        SharedPreferences prefs = app.getSharedPreferences("XP_E6_DRIVER", 0);
        // Both keys are set to an empty string rather than removed; with a null default, a removed
        // key would read as null.
        assertEquals("", prefs.getString("token", null));
        assertEquals("", prefs.getString("password", null));
        // Confirming opens the login screen with the account kept and the password empty.
        Activity login = open(next(main));
        assertTrue(login instanceof LoginActivity);
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.et_userName)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.et_password)).getText().toString());

        // back twice on the login screen closes every open screen, the main screen below it too
        back(login);
        // The first back press only toasts str_back_again. The second closes the login screen and
        // also the main screen below it.
        assertFalse(login.isFinishing());
        assertEquals(login.getString(R.string.str_back_again), ShadowToast.getTextOfLatestToast());
        back(login);
        assertTrue(login.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backTwiceOnTheMainScreenExits() throws Exception {
        Activity main = login("13800000001", "123456");
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void tooOldAppIsToldToUpdateAtLogin() throws Exception {
        // Version code 0 makes the installed app too old. The login reply then brings an update
        // dialog for 2.0 that cannot be cancelled, and no screen opens.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        Activity login = launch();
        ((EditText) login.findViewById(R.id.et_userName)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_click_comfirm).performClick();
        Dialog update = updateDialog();
        assertEquals("新版本 2.0", ((TextView) update.findViewById(R.id.tv_header)).getText().toString());
        assertEquals(3, ((LinearLayout) update.findViewById(R.id.lay_content)).getChildCount());
        assertFalse(shadowOf(update).isCancelable());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static Dialog updateDialog() throws Exception {
        // The latest dialog counts only while it is showing and holds lay_content, the notes panel
        // of the update dialog. await gives null after its tries.
        return await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lay_content) != null ? ShadowDialog.getLatestDialog() : null);
    }

    /** Clicks a view xUtils binds (it drops a click within 300 ms of the last one). */
    private static void tap(View v) throws Exception {
        pause();
        v.performClick();
    }

    private static void back(Activity a) {
        // A key press is a down event followed by an up event.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static Button find(View v, String text) {
        // Searches depth-first: the view itself, then its children in order. The first Button
        // whose text equals the given text wins, and the result is null if none does.
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            return (Button) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = find(((ViewGroup) v).getChildAt(i), text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }
}
