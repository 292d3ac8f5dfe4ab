/*
 * Starts the app at the launcher screen and reports what it shows, with an optional login step
 * driven by system properties. start resolves the launch intent, and show builds the activity,
 * lets the main looper settle, prints the visible text and saves a 480 by 800 PNG. start then
 * repeats show for whatever screen the login opens.
 */
package com.dradeno.yygk.app.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): runs the app under Robolectric from the manifest's launcher, prints the
 * texts its screen shows and writes a picture of it to target/app-start.png.
 * With -Daccount=... -Dpassword=... it types them, taps the login button and shows the next screen too
 * (target/app-next.png). Not part of the test run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = show(launch, "app-start");
        String account = System.getProperty("account");
        // Without -Daccount the run ends after the first screen; a missing -Dpassword is typed as
        // an empty string.
        if (account == null) {
            return;
        }
        ((EditText) screen.findViewById(R.id.et_userName)).setText(account);
        ((EditText) screen.findViewById(R.id.et_password)).setText(System.getProperty("password", ""));
        screen.findViewById(R.id.btn_click_comfirm).performClick();
        Intent next = null;
        // Waits up to 100 rounds of 100 ms, about ten seconds, idling the main looper each round
        // so posted callbacks run and a started screen can be seen.
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(screen).getNextStartedActivity();
            Thread.sleep(100);
        }
        // With no next screen, the login screen's current texts are printed and no second picture
        // is made.
        if (next == null) {
            System.out.println("-- still on " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
            return;
        }
        show(next, "app-next");
    }

    private static Activity show(Intent intent, String picture) throws Exception {
        // The activity class is loaded from the intent's component name, so the intent must name
        // its target class.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Twenty idle rounds of 100 ms, about two seconds, let startup work posted to the main
        // looper finish before the views are read.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("-- " + type.getSimpleName());
        print(root);
        // Lays the window out at exactly the bitmap's 480 by 800 size, so the drawing fills the
        // picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + picture + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-- picture: target/" + picture + ".png");
        return activity;
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field falls back to its hint, so blank inputs still show what they ask for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
