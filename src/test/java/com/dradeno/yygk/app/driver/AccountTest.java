/*
 * Drives account flows end to end on the real screens: registration with an SMS code, a forgotten
 * password, changing the password from settings, log-out, and the set-password form's checks. Each
 * test starts from launch() or an opened screen, fills fields with type, clicks, and follows
 * started intents with from, next and open; server.lastCode gives the code recorded for a phone
 * number. Checks look at field text, enabled state, toasts, started intents, finishing screens and
 * the saved token.
 */
package com.dradeno.yygk.app.driver;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dradeno.yygk.app.driver.modules.views.login.LoginActivity;
import com.dradeno.yygk.app.driver.modules.views.person.ChangePasswordActivity;
import com.dradeno.yygk.app.driver.modules.views.register.SetPasswordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        Activity login = launch();
        Activity reg = from(login, R.id.tv_register);
        assertEquals(reg.getString(R.string.str_user_register), text(reg, R.id.tv_title));
        Button getCode = reg.findViewById(R.id.btn_verifycode);
        type(reg, R.id.et_cardNo, "110101198804040044");
        type(reg, R.id.et_phoneNum, "13900000044");
        getCode.performClick();
        // Polls until the code button shows the countdown, meaning its text ends in 秒.
        assertTrue("60 s countdown", await(() -> getCode.getText().toString().endsWith("秒")));
        assertFalse(getCode.isEnabled());
        // Moves the main looper's clock past the 60-second countdown, so the button goes back to
        // its retry text and is enabled again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
        type(reg, R.id.et_verifycode, server.lastCode("13900000044"));
        type(reg, R.id.et_setPsw, "abc123");
        type(reg, R.id.et_pswAgain, "abc123");
        Activity again = from(reg, R.id.btn_comfirm);
        assertTrue(again instanceof LoginActivity);
        // Registration returns to the login screen, and logging in there with the new account must
        // open MainActivity.
        assertEquals(MainActivity.class.getName(), logIn(again, "13900000044", "abc123").getComponent().getClassName());
    }

    @Test
    public void registerChecksAndAWrongCode() throws Exception {
        Activity reg = from(launch(), R.id.tv_register);
        // A seven-digit number is too short, so the code button stays disabled.
        type(reg, R.id.et_phoneNum, "1390000");
        assertFalse(reg.findViewById(R.id.btn_verifycode).isEnabled());
        type(reg, R.id.et_phoneNum, "13900000044");
        // An eleven-digit phone with no ID card number is refused with the card-number toast.
        reg.findViewById(R.id.btn_verifycode).performClick();
        assertEquals(reg.getString(R.string.error_card_number), ShadowToast.getTextOfLatestToast());
        // the clear icon (an @Event method) empties the phone field
        tap(reg.findViewById(R.id.iv_clear_phone));
        assertEquals("", text(reg, R.id.et_phoneNum));
        type(reg, R.id.et_cardNo, "110101198804040044");
        type(reg, R.id.et_phoneNum, "13900000044");
        reg.findViewById(R.id.btn_verifycode).performClick();
        assertNotNull(await(() -> server.lastCode("13900000044")));
        // Picks a code that surely differs from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(reg, R.id.et_verifycode, server.lastCode("13900000044").equals("000000") ? "111111" : "000000");
        type(reg, R.id.et_setPsw, "abc123");
        // Mismatched passwords fail locally with error_password. After they are made to match, the
        // wrong code is sent, and the test waits for the 验证码错误 reply.
        type(reg, R.id.et_pswAgain, "abc124");
        reg.findViewById(R.id.btn_comfirm).performClick();
        assertEquals(reg.getString(R.string.error_password), ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_pswAgain, "abc123");
        reg.findViewById(R.id.btn_comfirm).performClick();
        assertTrue(await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A wrong code must not lead to any screen.
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSetsANewOneBySms() throws Exception {
        Activity login = launch();
        Activity reg = from(login, R.id.tv_forgetPassword);
        assertEquals(reg.getString(R.string.str_setPassword), text(reg, R.id.tv_title));
        type(reg, R.id.et_cardNo, "110101198502020022");
        type(reg, R.id.et_phoneNum, "13800000002");
        reg.findViewById(R.id.btn_verifycode).performClick();
        type(reg, R.id.et_verifycode, await(() -> server.lastCode("13800000002")));
        type(reg, R.id.et_setPsw, "654321");
        type(reg, R.id.et_pswAgain, "654321");
        Activity again = from(reg, R.id.btn_comfirm);
        // The old password is refused with 密码错误, so logIn returns null; the new one opens
        // MainActivity.
        assertNull(logIn(again, "13800000002", "123456"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), logIn(again, "13800000002", "654321").getComponent().getClassName());
    }

    @Test
    public void settingsChangePasswordThenLogInWithIt() throws Exception {
        Activity change = changePassword();
        type(change, R.id.et_old_pwd, "123456");
        type(change, R.id.et_new_pwd, "654321");
        type(change, R.id.et_re_new_pwd, "654321");
        Activity login = from(change, R.id.bt_save_pwd);
        SharedPreferences prefs = app.getSharedPreferences("XP_E6_DRIVER", 0);
        // Saving the new password blanks the saved token and leaves the login password field
        // empty.
        assertEquals("", prefs.getString("token", null));
        assertEquals("", text(login, R.id.et_password));
        assertEquals(MainActivity.class.getName(), logIn(login, "13800000001", "654321").getComponent().getClassName());
    }

    @Test
    public void changePasswordChecksSendNothing() throws Exception {
        Activity change = changePassword();
        // Each row holds the old, new and confirm passwords plus the expected toast, and each
        // breaks one rule: a wrong old password, a confirm mismatch, a new password equal to the
        // old one, then 5 and 16 characters against the 6-15 range.
        String[][] cases = {
                {"111111", "654321", "654321", "旧密码输入有误，请重新输入"},
                {"123456", "654321", "654320", "两次输入新密码不一致，请重新输入"},
                {"123456", "123456", "123456", "新密码与旧密码不能相同，请重新输入"},
                {"123456", "65432", "65432", "密码长度必须在6-15位之间，请重新输入"},
                {"123456", "6543210987654321", "6543210987654321", "密码长度必须在6-15位之间，请重新输入"}};
        for (String[] c : cases) {
            type(change, R.id.et_old_pwd, c[0]);
            type(change, R.id.et_new_pwd, c[1]);
            type(change, R.id.et_re_new_pwd, c[2]);
            change.findViewById(R.id.bt_save_pwd).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // Runs anything still queued, so that a screen started late is still caught by the check
        // below.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(change).getNextStartedActivity());
    }

    @Test
    public void settingsLogOutReturnsToLogin() throws Exception {
        Activity main = login("13800000001", "123456");
        main.findViewById(R.id.rd_menu_person).performClick();
        tap(main.findViewById(R.id.tv_set));
        Activity set = open(next(main));
        tap(set.findViewById(R.id.tv_exit));
        assertEquals(LoginActivity.class.getName(), next(set).getComponent().getClassName());
        // Log-out closes both the settings screen and the main screen behind it, and blanks the
        // token.
        assertTrue(set.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals("", app.getSharedPreferences("XP_E6_DRIVER", 0).getString("token", null));
    }

    @Test
    public void setPasswordScreenChecksItsFields() throws Exception {
        Activity set = open(new Intent(app, SetPasswordActivity.class));
        Button confirm = set.findViewById(R.id.btn_comfirm);
        // Confirm starts disabled and stays disabled for five-character passwords.
        assertFalse(confirm.isEnabled());
        type(set, R.id.et_setPsw, "abc12");
        type(set, R.id.et_pswAgain, "abc12");
        assertFalse(confirm.isEnabled());
        // Calls the focus listener directly to simulate leaving the field, which shows the length
        // error label.
        set.findViewById(R.id.et_setPsw).getOnFocusChangeListener().onFocusChange(set.findViewById(R.id.et_setPsw), false);
        assertEquals(android.view.View.VISIBLE, set.findViewById(R.id.tv_setpsw_error).getVisibility());
        type(set, R.id.et_setPsw, "abc123");
        type(set, R.id.et_pswAgain, "abc124");
        // A confirmation that differs shows its own error label.
        assertEquals(android.view.View.VISIBLE, set.findViewById(R.id.tv_pswagain_error).getVisibility());
        assertFalse(confirm.isEnabled());
        // the clear icon (an @Event method) empties its field
        tap(set.findViewById(R.id.iv_clear_psw2));
        assertEquals("", text(set, R.id.et_pswAgain));
        type(set, R.id.et_pswAgain, "abc123");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // A valid, matching password leads to the login screen.
        assertEquals(LoginActivity.class.getName(), next(set).getComponent().getClassName());
    }

    /** Main screen → person page → settings → change password. */
    private Activity changePassword() throws Exception {
        // Logs in with an account whose password is 123456, then walks through the person page and
        // settings to the password screen.
        Activity main = login("13800000001", "123456");
        main.findViewById(R.id.rd_menu_person).performClick();
        tap(main.findViewById(R.id.tv_set));
        Activity set = open(next(main));
        tap(set.findViewById(R.id.lay_pwd));
        Intent change = next(set);
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
        return open(change);
    }

    /** Clicks the view and opens the screen it starts. */
    private static Activity from(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        Intent next = next(a);
        assertNotNull("a screen opens", next);
        return open(next);
    }

    /** Types the account and password on a login screen, taps login, gives the screen it opens (or null). */
    private static Intent logIn(Activity login, String account, String password) throws Exception {
        type(login, R.id.et_userName, account);
        type(login, R.id.et_password, password);
        // Clears earlier toasts, so only a reply to this login counts as a refusal.
        ShadowToast.reset();
        login.findViewById(R.id.btn_click_comfirm).performClick();
        // Polls until either a started screen or a toast appears, whichever comes first; a toast
        // means the login was refused, and null is returned.
        Object r = await(() -> {
            Intent next = shadowOf(login).getNextStartedActivity();
            return next != null ? next : ShadowToast.getTextOfLatestToast();
        });
        return r instanceof Intent ? (Intent) r : null;
    }

    /** Clicks a view xUtils binds (it drops a click within 300 ms of the last one). */
    private static void tap(View v) throws Exception {
        pause();
        v.performClick();
    }

    /**
     * setText fires the field's text watchers, so enabled states and error labels update as if the
     * text were typed.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }
}
