/*
 * Lets the signed-in driver change the password. Three fields for the old password, the new
 * password and the new password again feed a save button that is enabled only while all three are
 * non-blank. Saving checks the input locally in a fixed order and only then calls
 * ModifyPwdPresenter, which was given this activity as its ISetPasswordView. The getters of that
 * interface return the trimmed field values, fixed type and verification code values, and the
 * account from the stored DriverBean. toLogin clears the stored token and password and returns to
 * LoginActivity.
 */
package com.dradeno.yygk.app.driver.modules.views.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.application.UserMsgSharedPreference;
import com.dradeno.yygk.app.driver.modules.model.bean.DriverBean;
import com.dradeno.yygk.app.driver.modules.model.bean.UserBean;
import com.dradeno.yygk.app.driver.modules.presenter.person.ModifyPwdPresenter;
import com.dradeno.yygk.app.driver.modules.views.login.LoginActivity;
import com.dradeno.yygk.app.driver.modules.views.register.ISetPasswordView;
import com.e6gps.common.utils.views.ActivityManager;
import com.dradeno.yygk.app.driver.utils.ToastUtils;
import com.e6gps.common.utils.views.dialog.ProgressLoadingDialog;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangePasswordActivity extends Activity implements ISetPasswordView {
    @ViewInject(R.id.et_old_pwd)
    private EditText oldPwdEt;
    @ViewInject(R.id.et_new_pwd)
    private EditText newPwdEt;
    @ViewInject(R.id.et_re_new_pwd)
    private EditText reNewPwdEt;

    @ViewInject(R.id.bt_save_pwd)
    private Button saveBtn;
    @ViewInject(R.id.btn_back)
    private Button backBtn;
    @ViewInject(R.id.tv_title)
    private TextView titleTv;
    /**
     * Stored user and driver data; the save checks, getPhone and toLogin all read the DriverBean
     * from it.
     */
    private UserMsgSharedPreference userMsg;

    private ModifyPwdPresenter modifyPwdPresenter;
    /**
     * Created on first use and reused; hidden between uses and dismissed in onDestroy.
     */
    private Dialog loadingDialog;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackPressed, the same path as the title bar button, and
        // never reaches super.onKeyDown.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onBackPressed();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        x.view().inject(this);
        ActivityManager.getScreenManager().pushActivity(this);
        // userMsg must exist before initUi, because initUi calls setSaveButtonStatus, which reads
        // the DriverBean.
        userMsg = new UserMsgSharedPreference(this);
        modifyPwdPresenter = new ModifyPwdPresenter(this);
        initUi();
    }

    private void initUi() {
        backBtn.setVisibility(View.VISIBLE);
        titleTv.setText(this.getString(R.string.str_setPassword));
        oldPwdEt.addTextChangedListener(oldPswWatcher);
        newPwdEt.addTextChangedListener(newPswWatcher);
        reNewPwdEt.addTextChangedListener(newAgainPswWatcher);
        // Sets the starting state: with the fields empty, the save button starts disabled.
        setSaveButtonStatus();

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doModifyPwd();
            }
        });

    }

    public void setSaveButtonStatus() {
        String oldPwd = oldPwdEt.getText().toString().trim();
        String newPwd = newPwdEt.getText().toString().trim();
        String reNewPwd = reNewPwdEt.getText().toString().trim();
        String savePass = userMsg.getDriverBean().getPassword();
        // Blank means empty after trim, so a field holding only spaces still keeps the button
        // disabled.
        if ("".equals(oldPwd) || "".equals(newPwd) || "".equals(reNewPwd)) {
            saveBtn.setEnabled(false);
        } else {
            saveBtn.setEnabled(true);
        }
    }

    /**
     * All three watchers do the same thing: they re-evaluate the save button after every edit. As
     * field initializers they exist as soon as the activity object is constructed, before onCreate
     * registers them in initUi.
     */
    private TextWatcher oldPswWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setSaveButtonStatus();
        }
    };

    private TextWatcher newPswWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setSaveButtonStatus();
        }
    };

    private TextWatcher newAgainPswWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setSaveButtonStatus();
        }
    };


    // 验证密码
    private void doModifyPwd() {
        String oldPwd = oldPwdEt.getText().toString().trim();
        String newPwd = newPwdEt.getText().toString().trim();
        String reNewPwd = reNewPwdEt.getText().toString().trim();
        String savePass = userMsg.getDriverBean().getPassword();// 储存的原始信息
        // Checks run in this order and stop at the first failure: blank fields, old password not
        // equal to the stored one, the two new entries differing, new equal to old, then a new
        // length outside 6 to 15 after trimming. For example, a correct old password with abc12
        // typed twice passes the first four checks and is rejected by length, since 5 is below 6.
        if ("".equals(oldPwd) || "".equals(newPwd) || "".equals(reNewPwd)) {
            Toast.makeText(ChangePasswordActivity.this, "密码不可为空", Toast.LENGTH_LONG)
                    .show();
        } else if (!oldPwd.equals(savePass)) {
            Toast.makeText(ChangePasswordActivity.this, "旧密码输入有误，请重新输入",
                    Toast.LENGTH_LONG).show();
            // Clearing the fields fires the watchers, so the save button is disabled again until
            // the user retypes.
            oldPwdEt.setText("");
            newPwdEt.setText("");
            reNewPwdEt.setText("");
        } else {
            if (!newPwd.equals(reNewPwd)) {
                Toast.makeText(ChangePasswordActivity.this, "两次输入新密码不一致，请重新输入",
                        Toast.LENGTH_LONG).show();
                newPwdEt.setText("");
                reNewPwdEt.setText("");
            } else {
                if (oldPwd.equals(newPwd)) {
                    Toast.makeText(ChangePasswordActivity.this, "新密码与旧密码不能相同，请重新输入",
                            Toast.LENGTH_LONG).show();
                    newPwdEt.setText("");
                    reNewPwdEt.setText("");
                } else {
                    // Unlike the earlier failures, a bad length leaves the typed fields as they
                    // are.
                    if (newPwd.length() < 6 || newPwd.length() > 15) {
                        Toast.makeText(ChangePasswordActivity.this,
                                "密码长度必须在6-15位之间，请重新输入", Toast.LENGTH_LONG).show();
                    } else {
                        // Reached only when every local check has passed.
                        modifyPwdPresenter.doSetPwd();
                    }
                }
            }
        }
    }

    @Override
    public void showProgressDialog(String msg) {
        // The message is used only when the dialog is first created; later calls show the same
        // dialog with its first message.
        if (loadingDialog == null) {
            loadingDialog = ProgressLoadingDialog.createLoadingDialog(this, msg,
                    true);
        }
        loadingDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // hide keeps the dialog for reuse by the next showProgressDialog.
            loadingDialog.hide();
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            // Dismissing before super.onDestroy releases the dialog window together with the
            // activity.
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void showLongToast(String msg) {
        ToastUtils.show(ChangePasswordActivity.this, msg, Toast.LENGTH_LONG);

    }

    @Override
    public void showShortToast(String msg) {
        ToastUtils.show(ChangePasswordActivity.this, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public Context getViewContext() {
        return ChangePasswordActivity.this;
    }

    @Override
    public String getPasswordType() {
        // Fixed values for the interface: this screen returns type 1 and an empty verification
        // code.
        return "1";
    }

    @Override
    public String getVerifyCode() {
        return "";
    }

    @Override
    public String getOldPwd() {
        // Trimmed the same way as in doModifyPwd, so the values handed on match the values that
        // were checked.
        return oldPwdEt.getText().toString().trim();
    }

    @Override
    public String getNewPwd() {
        return  newPwdEt.getText().toString().trim();
    }

    @Override
    public void toLogin() {
        // Logs out locally. A new UserBean with an empty token replaces the stored one, and the
        // stored DriverBean keeps its other data but its password is emptied. Then LoginActivity
        // opens and this screen finishes.
        UserBean b=new UserBean();
        b.setToken("");
        userMsg.setUb(b);
        DriverBean d=userMsg.getDriverBean();
        d.setPassword("");
        userMsg.setDriverBean(d);
        Intent intent=new Intent(ChangePasswordActivity.this, LoginActivity.class);
        startActivity(intent);
        ChangePasswordActivity.this.finish();
    }

    @Override
    public String getPhone() {
        DriverBean d=userMsg.getDriverBean();
        // Returns the user account stored in the DriverBean as the phone value.
        return d.getUserAccount();
    }


}
