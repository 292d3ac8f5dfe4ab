/*
 * Login screen that prefills stored credentials and enables its button only while both fields hold
 * text. It hands the login itself to LoginPresenter, which receives this activity as its
 * ILoginView. xUtils injection must run before initViews, because every widget field is filled by
 * it. Text watchers keep the clear icon and the button state current, and saved beans go through
 * the UserMsgSharedPreference created in initViews. Pressing back twice within three seconds
 * closes all activities but keeps the stored credentials.
 */
package com.dradeno.yygk.app.driver.modules.views.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradeno.yygk.app.driver.MainActivity;
import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.application.UserMsgSharedPreference;
import com.dradeno.yygk.app.driver.modules.model.bean.DriverBean;
import com.dradeno.yygk.app.driver.modules.model.bean.UserBean;
import com.dradeno.yygk.app.driver.modules.presenter.login.LoginPresenter;
import com.dradeno.yygk.app.driver.modules.views.exit.AppExit;
import com.dradeno.yygk.app.driver.modules.views.register.RegisterActivity;
import com.dradeno.yygk.app.driver.utils.ActivityUtils;
import com.e6gps.common.utils.views.ActivityManager;
import com.dradeno.yygk.app.driver.utils.ToastUtils;
import com.e6gps.common.utils.views.dialog.ProgressLoadingDialog;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginActivity extends Activity implements View.OnClickListener, ILoginView {
    @ViewInject(R.id.btn_click_comfirm)
    private Button loginBtn;
    @ViewInject(R.id.et_userName)
    private EditText userNameEt;
    @ViewInject(R.id.et_password)
    private EditText passwordEt;
    @ViewInject(R.id.tv_forgetPassword)
    private TextView forgetPasswordTv;
    @ViewInject(R.id.tv_versionName)
    private TextView tv_versionName;
    @ViewInject(R.id.img_visible)
    private ImageView img_visible;
    @ViewInject(R.id.iv_clear_userName)
    private ImageView clearUserName;
    @ViewInject(R.id.tv_phoneNum_error)
    private TextView tv_phoneNum_error;
    @ViewInject(R.id.tv_password_error)
    private TextView tv_password_error;
    @ViewInject(R.id.tv_register)
    private TextView tv_register;

    /**
     * Created on the first showProgressDialog call and reused afterwards, so a later call's
     * message is not applied; it is dismissed in onDestroy.
     */
    private Dialog loadingDialog;
    private LoginPresenter loginPresenter;
    /**
     * Time in ms of the last back press that showed the hint; starting at 0 means the first press
     * always shows it.
     */
    private long firstime = 0;
    private UserMsgSharedPreference userMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Fills every @ViewInject field; any widget access before this line would hit null.
        x.view().inject(this);
        //将LoginActivity加入到Activity栈里面
        ActivityManager.getScreenManager().pushActivity(this);
        loginPresenter = new LoginPresenter(this);
        initViews();

    }

    public void initViews() {
        // Runs before any text is set, so the button starts disabled; the setText calls below fire
        // the watchers and re-evaluate it.
        updateUI();
        userMsg = new UserMsgSharedPreference(this);

        userNameEt.addTextChangedListener(new MyTextWatcher(1, tv_phoneNum_error));
        passwordEt.addTextChangedListener(new MyTextWatcher(2, tv_password_error));
        tv_versionName.setText(ActivityUtils.getVersion(this));
        // The watchers are already attached, so prefilling a non-empty account shows the clear
        // icon. After AppExit.close with clearing, the stored password is empty, so the password
        // field stays blank and the button stays disabled.
        userNameEt.setText(userMsg.getDriverBean().getUserAccount());
        passwordEt.setText(userMsg.getDriverBean().getPassword());
        clearUserName.setOnClickListener(this);
        img_visible.setOnClickListener(this);
        forgetPasswordTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }

    /**
     * Type 1 watches the account field and also toggles its clear icon; every type re-runs
     * updateUI after each edit.
     */
    class MyTextWatcher implements TextWatcher {

        private int type;
        private TextView tv;

        public MyTextWatcher(int type, TextView tv) {
            this.type = type;
            this.tv = tv;
        }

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
            if (1 == type) {
                if ("".equals(getUserCode())) {
                    clearUserName.setVisibility(View.GONE);
                } else {
                    clearUserName.setVisibility(View.VISIBLE);
                }
            }
            updateUI();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_visible:
                // The field shows plain text while the HideReturnsTransformationMethod singleton
                // is set, so each click flips between masked with the line eye and plain with the
                // solid eye.
                if (passwordEt.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    img_visible.setImageResource(R.drawable.login_eye_line);
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    img_visible.setImageResource(R.drawable.login_eye_solid);
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the password.
                passwordEt.setSelection(getPassword().length());
                break;
            case R.id.iv_clear_userName:
                userNameEt.setText("");
                clearUserName.setVisibility(View.GONE);
                passwordEt.setSelection(getPassword().length());
                break;
            case R.id.btn_click_comfirm:
                // The button is enabled only when both fields are non-empty, so this runs only
                // with both values typed.
                loginPresenter.doLogin();
                break;
            case R.id.tv_forgetPassword:
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                // The two entry points to RegisterActivity differ only in verifyType: 2 here and 1
                // for register.
                intent.putExtra("verifyType", 2);
                startActivity(intent);
                break;
            case R.id.tv_register:
                intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("verifyType", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void updateUI() {
        // TextUtils.isEmpty counts only null or zero length as empty, so whitespace-only input
        // still enables the button.
        if (!TextUtils.isEmpty(getUserCode()) && !TextUtils.isEmpty(getPassword())) {
            loginBtn.setEnabled(true);
        } else {
            loginBtn.setEnabled(false);
        }
    }

    @Override
    public void showProgressDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = ProgressLoadingDialog.createLoadingDialog(this, message, true);
        }
        loadingDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // hide keeps the dialog for reuse; only onDestroy dismisses it.
            loadingDialog.hide();
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void showLongToast(String msg) {
        ToastUtils.show(this, msg, Toast.LENGTH_LONG);
    }

    @Override
    public void showShortToast(String msg) {
        ToastUtils.show(this, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public String getUserCode() {
        return userNameEt.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordEt.getText().toString();
    }

    @Override
    public void gotoMainActivity() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        // finish removes the login screen, so pressing back in MainActivity does not return here.
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断键盘中后退按钮
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            long secondtime = System.currentTimeMillis();
            // Example: with firstime at 10000, a press at 12000 gives 2000, which is not over
            // 3000, so the app closes. A press at 14000 gives 4000 and only shows the hint again,
            // restarting the window.
            if (secondtime - firstime > 3000) {
                showShortToast(getString(R.string.str_back_again));
                firstime = secondtime;// 更新firstTime
                return true;
            } else {
                // Passing false keeps the stored password and token; returning false lets the
                // default back handling run as well.
                AppExit.close(this, false);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void saveDriverInf(DriverBean userInfo) {

        // userMsg exists only after initViews, so both saves rely on onCreate having run.
        userMsg.setDriverBean(userInfo);
    }

    @Override
    public void setUb(UserBean ub) {
        userMsg.setUb(ub);
    }
}
