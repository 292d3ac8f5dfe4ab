/*
 * Settings screen with a change-password entry and log-out. xUtils binds the views through
 * @ViewInject and the clicks through the @Event methods, so both rely on inject running in
 * onCreate. Log-out goes through LoginOutPresenter, which calls back into this activity through
 * the ILoginOutView methods: the progress dialog, toasts, the context, and toLogin on success.
 */
package com.dradeno.yygk.app.driver.modules.views.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.modules.presenter.person.LoginOutPresenter;
import com.dradeno.yygk.app.driver.modules.views.exit.AppExit;
import com.dradeno.yygk.app.driver.modules.views.login.LoginActivity;
import com.dradeno.yygk.app.driver.utils.ActivityUtils;
import com.dradeno.yygk.app.driver.utils.ToastUtils;
import com.e6gps.common.utils.views.ActivityManager;
import com.e6gps.common.utils.views.dialog.ProgressLoadingDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置界面：修改密码、退出登录
 */
public class SetActivity extends Activity implements ILoginOutView {

    @ViewInject(R.id.btn_back)
    private Button backBtn;
    @ViewInject(R.id.tv_title)
    private TextView titleTv;

    private LoginOutPresenter loginOutPresenter;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Must come after setContentView, because injection looks up backBtn, titleTv and the
        // click targets in the layout just set; initViews would hit null fields if it ran first.
        x.view().inject(this);
        // Puts this screen on the shared activity stack, so it is among the screens closed when
        // the stack is closed on log-out.
        ActivityManager.getScreenManager().pushActivity(this);
        loginOutPresenter = new LoginOutPresenter(this);
        initViews();
    }

    private void initViews() {
        backBtn.setVisibility(View.VISIBLE);
        titleTv.setText(getString(R.string.str_set));
    }

    @Event(type = View.OnClickListener.class, value = R.id.btn_back)
    private void toBack(View view) {
        onBackPressed();
    }

    @Event(type = View.OnClickListener.class, value = R.id.lay_pwd)
    private void toChangePassword(View view) {
        // Slides the password screen in and keeps this one open, so going back returns here.
        ActivityUtils.startActivity(this, ChangePasswordActivity.class, true, false);
    }

    @Event(type = View.OnClickListener.class, value = R.id.tv_exit)
    private void toLoginOut(View view) {
        // RT 1002; a successful reply comes back through toLogin.
        loginOutPresenter.loginOut();
    }

    @Override
    public void toLogin() {
        Intent intent = new Intent(SetActivity.this, LoginActivity.class);
        startActivity(intent);
        // Blanks the saved token and password, then closes every screen on the stack, this one
        // included, so only the login screen is left.
        AppExit.close(SetActivity.this, true);
    }

    @Override
    public void showProgressDialog(String msg) {
        // The dialog is built once and reused; msg reaches it only on the first call, and later
        // messages are not applied.
        if (loadingDialog == null) {
            loadingDialog = ProgressLoadingDialog.createLoadingDialog(this, msg, true);
        }
        loadingDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
    }

    @Override
    protected void onDestroy() {
        // Takes the loading dialog off screen before the activity is torn down.
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public void showLongToast(String msg) {
        ToastUtils.show(SetActivity.this, msg, Toast.LENGTH_LONG);
    }

    @Override
    public void showShortToast(String msg) {
        ToastUtils.show(SetActivity.this, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public Context getViewContext() {
        return SetActivity.this;
    }
}
