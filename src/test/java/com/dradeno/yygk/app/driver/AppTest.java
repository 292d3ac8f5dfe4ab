package com.dradeno.yygk.app.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.support.v4.content.FileProvider;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import server.DriverServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tests run the app as it starts, against the server stand-in started in-process for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected DriverServer server;
    protected Context app;

    @Before
    public void startServer() throws Exception {
        // EventBus.getDefault() outlives a test: the screens of earlier tests must not hear this one's events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // FileProvider keeps the folders of the first test's app; each test has its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        server = DriverServer.start(0);
        System.setProperty("driver.server", "127.0.0.1:" + server.getPort());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("driver.server");
    }

    /** Idles the main looper while the app's requests run, until the condition holds (at most 10 s). */
    protected static <T> T await(Callable<T> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                pause();
                return value;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Starts the screen an Intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A open(Intent intent) throws Exception {
        Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        pause();
        return activity;
    }

    /** The driver reads what the screen shows before the next tap: xUtils drops taps within 300 ms of the last. */
    protected static void pause() throws Exception {
        ReflectionHelpers.setStaticField(Class.forName("org.xutils.view.EventListenerManager$DynamicHandler"),
                "lastClickTime", 0L);
    }

    /** The next screen that the given one starts. */
    protected static Intent next(Activity from) throws Exception {
        return await(() -> shadowOf(from).getNextStartedActivity());
    }

    /** The launcher screen, as the app starts. */
    protected Activity launch() throws Exception {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Logs in from the launcher and returns the main screen. */
    protected Activity login(String account, String password) throws Exception {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.et_userName)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_click_comfirm).performClick();
        Intent main = next(login);
        assertNotNull("login opens the main screen", main);
        return open(main);
    }

    /** The text that a screen's view shows. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text that a view within a row, dialog or layout shows. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String confirm() {
        return tap("确定");
    }

    protected static String cancel() {
        return tap("取消");
    }

    /** Taps the named button of the dialog on top; returns the dialog's title and message. */
    protected static String tap(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) content.getChildAt(2);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (button.equals(((Button) buttons.getChildAt(i)).getText().toString())) {
                buttons.getChildAt(i).performClick();
                return ((TextView) content.getChildAt(0)).getText() + "\n" + ((TextView) content.getChildAt(1)).getText();
            }
        }
        throw new AssertionError("no " + button + " button");
    }
}
