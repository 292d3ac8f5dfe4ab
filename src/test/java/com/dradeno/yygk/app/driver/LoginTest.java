/*
 * Checks the login screen the launcher opens: its button is enabled only when both fields are
 * filled. A good login opens MainActivity and stores the token, the driver and the password, and a
 * wrong password leaves the screen open with the server's message as a toast.
 */
package com.dradeno.yygk.app.driver;

import android.app.Activity;
import android.widget.EditText;

import com.dradeno.yygk.app.driver.application.UserMsgSharedPreference;
import com.dradeno.yygk.app.driver.modules.views.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void launcherOpensLoginWhoseButtonNeedsBothFields() throws Exception {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        EditText account = login.findViewById(R.id.et_userName);
        EditText password = login.findViewById(R.id.et_password);
        // Both fields are emptied first, so the check starts from blank whatever the screen filled
        // in.
        account.setText("");
        password.setText("");
        assertFalse(login.findViewById(R.id.btn_click_comfirm).isEnabled());
        account.setText("13800000001");
        assertFalse(login.findViewById(R.id.btn_click_comfirm).isEnabled());
        password.setText("123456");
        assertTrue(login.findViewById(R.id.btn_click_comfirm).isEnabled());
    }

    @Test
    public void loginOpensMainScreenAndStoresTheDriver() throws Exception {
        Activity main = login("13800000001", "123456");
        assertTrue(main instanceof MainActivity);
        UserMsgSharedPreference prefs = new UserMsgSharedPreference(app);
        assertFalse(prefs.getUb().getToken().isEmpty());
        // D001 is the user code the server returns for this account.
        assertEquals("D001", prefs.getDriverBean().getUserCode());
        assertEquals("123456", prefs.getDriverBean().getPassword());
        // the next login screen fills in the remembered account and password
        assertEquals("123456", ((EditText) launch().findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersMessage() throws Exception {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.et_userName)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.btn_click_comfirm).performClick();
        // The toast appears only after the server answers, so await polls until its text is no
        // longer null.
        assertEquals("密码错误", await(ShadowToast::getTextOfLatestToast));
        // A failed login starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
