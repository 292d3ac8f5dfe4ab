/*
 * Runs both driver registration and password setting on one form, picked by the "verifyType"
 * intent extra (1 or 2). The mode sets the button and title text and decides which presenter the
 * confirm button calls. The activity implements three view interfaces so that VerifyCodePresenter,
 * ResigterPresenter and ModifyPwdPresenter share its input fields, loading dialog and toasts. Text
 * watchers on the phone and code fields call updateLayoutState to enable or disable both buttons.
 * When saveVerifyCode is called back, a 60-second TimeCount keeps the code button disabled through
 * isCountDown until onFinish re-evaluates the form.
 */
package com.dradeno.yygk.app.driver.modules.views.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.modules.presenter.person.ModifyPwdPresenter;
import com.dradeno.yygk.app.driver.modules.presenter.register.ResigterPresenter;
import com.dradeno.yygk.app.driver.modules.presenter.register.VerifyCodePresenter;
import com.dradeno.yygk.app.driver.modules.views.login.LoginActivity;
import com.e6gps.common.utils.views.ActivityManager;
import com.dradeno.yygk.app.driver.utils.StringUtils;
import com.dradeno.yygk.app.driver.utils.ToastUtils;
import com.e6gps.common.utils.views.dialog.ProgressLoadingDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RegisterActivity extends Activity implements View.OnClickListener, IVerifyCodeView, IRegisterView,ISetPasswordView {

    @ViewInject(R.id.iv_clear_phone)
    private ImageView clearPhone;
    @ViewInject(R.id.tv_phoneNum_error)
    private TextView tv_phoneNum_error;
    @ViewInject(R.id.et_phoneNum)
    private EditText etPhoneNumber;
    @ViewInject(R.id.btn_verifycode)
    private Button btnGetVerifyCode;
    /**
     * Current countdown. It is replaced on each new code request and cancelled in onDestroy so its
     * callbacks stop touching the button.
     */
    private TimeCount time;
    @ViewInject(R.id.et_verifycode)
    private EditText etVerifyCode;
    @ViewInject(R.id.et_setPsw)
    private EditText et_setPsw;
    @ViewInject(R.id.et_cardNo)
    private EditText etCardNo;
    @ViewInject(R.id.et_pswAgain)
    private EditText et_pswAgain;
    @ViewInject(R.id.btn_comfirm)
    private Button BtnRegister;
    @ViewInject(R.id.iv_clear_userName)
    private ImageView clearUserName;
    @ViewInject(R.id.radio_back)
    private RadioButton backRd;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * True from startCountDownTimer until TimeCount.onFinish. While it is set, updateLayoutState
     * keeps the code button disabled even when the phone number is valid.
     */
    private boolean isCountDown = false;

    private long firstime = 0;

    /**
     * Read from the intent in initViews. Any value other than 1 or 2 leaves the layout's default
     * texts in place, and toResigter then calls neither presenter.
     */
    private int verifyType = 0;// 验证类型，1注册，2设置密码

    private VerifyCodePresenter verifyCodePresenter;
    private ResigterPresenter resigterPresenter;

    private ModifyPwdPresenter modifyPwdPresenter;

    private Dialog loadingDialog;

    private static final int MSG_REGISTER_ERROR = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Binds the @ViewInject fields and @Event handlers. It must follow setContentView so the
        // views exist to be found.
        x.view().inject(this);
        ActivityManager.getScreenManager().pushActivity(this);
        initViews();
    }

    @Event(type = View.OnClickListener.class, value = R.id.iv_clear_phone)
    private void clearPhone(View v) {
        etPhoneNumber.setText("");
        // setText("") also fires phoneNumberWatcher, which hides the same icon and re-runs
        // updateLayoutState.
        clearPhone.setVisibility(View.GONE);
    }

    @Event(type = View.OnClickListener.class, value = R.id.iv_clear_userName)
    private void clearUserName(View v) {
        clearUserName.setVisibility(View.GONE);
    }

    /**
     * 点击文本输入框文本改变时触发
     */
    private TextWatcher phoneNumberWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than s; both hold the same text because this watcher is
            // attached only to etPhoneNumber.
            String phone = etPhoneNumber.getText().toString();
            if ("".equals(phone)) {
                clearPhone.setVisibility(View.GONE);
            } else {
                clearPhone.setVisibility(View.VISIBLE);
            }
            // Re-checks both buttons on every phone edit, so the code button follows whether the
            // number passes StringUtils.isMobileNO.
            updateLayoutState();
        }
    };

    /**
     * 验证码
     */
    private TextWatcher verifyCodeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the confirm button depends on this field, but the full button state is
            // recomputed.
            updateLayoutState();
        }
    };


    private void initViews() {

        verifyType = getIntent().getIntExtra("verifyType", 0);
        if (verifyType == 1) {//注册
            BtnRegister.setText(getString(R.string.str_now_register));
            tv_title.setText(getString(R.string.str_user_register));
        } else if (verifyType == 2) {// 设置密码
            BtnRegister.setText(getString(R.string.str_setPassword));
            tv_title.setText(getString(R.string.str_setPassword));
        }

        // This activity is passed as the view to all three presenters, which is why it implements
        // all three view interfaces.
        verifyCodePresenter = new VerifyCodePresenter(this);
        resigterPresenter = new ResigterPresenter(this);
        modifyPwdPresenter = new ModifyPwdPresenter(this);

        // updateLayoutState is not called here, so both buttons keep the layout's initial enabled
        // state until the first edit.
        etPhoneNumber.addTextChangedListener(phoneNumberWatcher);
        etVerifyCode.addTextChangedListener(verifyCodeWatcher);

        backRd.setOnClickListener(this);
        BtnRegister.setOnClickListener(this);
        btnGetVerifyCode.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_back:
                finish();
                break;
            case R.id.btn_verifycode:
                getSmsVerifyCode();
                break;
            case R.id.btn_comfirm:
                toResigter();
                break;
            default:
                break;

        }
    }

    private void toResigter() {

        // Checks run in order: card, phone, code, both passwords, then equality. Only the first
        // failure is toasted; for example, an empty card with mismatched passwords shows only the
        // card message.
        String card = etCardNo.getText().toString();
        String phoneNumber = etPhoneNumber.getText().toString();
        String verifyCode = etVerifyCode.getText().toString();
        String pwd1 = et_setPsw.getText().toString();
        String pwd2 = et_pswAgain.getText().toString();

        if (StringUtils.isNull(card)) {
            ToastUtils.show(this, R.string.error_card_number);
        } else if (StringUtils.isNull(phoneNumber)) {
            ToastUtils.show(this, R.string.remind_phone);
        } else if (StringUtils.isNull(verifyCode)) {
            ToastUtils.show(this, R.string.need_verifycode);
        } else if (StringUtils.isNull(pwd1) || StringUtils.isNull(pwd2)) {
            ToastUtils.show(this, R.string.need_password);
        } else if (!pwd1.equals(pwd2)) {
            ToastUtils.show(this, R.string.error_password);
        } else if (verifyType == 1) {//注册
            resigterPresenter.doResigter();
        } else if (verifyType == 2) {// 设置密码
            modifyPwdPresenter.doSetPwd();
        }
    }

    private void updateLayoutState() {
        String phoneNumber = etPhoneNumber.getText().toString();
        String veriString = etVerifyCode.getText().toString();
        // A number accepted by isMobileNO still leaves the code button disabled while a countdown
        // runs.
        if (isCountDown || !StringUtils.isMobileNO(phoneNumber)) {
            btnGetVerifyCode.setEnabled(false);
        } else {
            btnGetVerifyCode.setEnabled(true);
        }
        // The confirm button looks only at phone and code. Card and passwords are checked on tap
        // in toResigter.
        if (StringUtils.isMobileNO(phoneNumber)&&(!TextUtils.isEmpty(veriString))) {
            BtnRegister.setEnabled(true);
        } else {
            BtnRegister.setEnabled(false);
        }
    }

    /**
     * 点击获取验证码，判断手机号状态，并发送短信验证码
     */
    private void getSmsVerifyCode() {
        String card = etCardNo.getText().toString();
        String phoneNumber = etPhoneNumber.getText().toString();
        // The card is checked before the phone, so when both are wrong only the card message
        // appears.
        if (StringUtils.isNull(card)) {
            ToastUtils.show(this, R.string.error_card_number);
        } else if (!StringUtils.isMobileNO(phoneNumber)) {
            ToastUtils.show(this, R.string.error_phone_number);
        } else {
            verifyCodePresenter.doVerifyCode();
        }
    }

    @Override
    public void showProgressDialog(String msg) {
        // Same lazily built single dialog; msg values from later calls do not reach it.
        if (loadingDialog == null)
            loadingDialog = ProgressLoadingDialog.createLoadingDialog(this, msg, true);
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
        // Closes the loading dialog and stops the code countdown before the activity goes away.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (time != null) {
            time.cancel();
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
    public String getPhone() {
        return etPhoneNumber.getText().toString();
    }

    @Override
    public void saveVerifyCode() {

        // The countdown starts on this presenter callback rather than on the tap in
        // getSmsVerifyCode.
        startCountDownTimer();

    }

    /**
     * 开始短信验证码倒计时
     */
    public void startCountDownTimer() {

        // Cancels any running timer first so two timers never write to the same button.
        if (time != null) {
            time.cancel();
            time = null;
        }
        // Runs for 60000 ms in total, with a tick every 1000 ms.
        time = new TimeCount(60000, 1000, btnGetVerifyCode);
        time.start();
        // Set right after start so that edits during the countdown cannot re-enable the button
        // through updateLayoutState.
        isCountDown = true;
    }

    @Override
    public String getType() {
        // Sends the mode as a string: "1" for registration, "2" for password setting, and "0" when
        // the extra was missing.
        return String.valueOf(verifyType);
    }

    @Override
    public String getCardNo() {
        return etCardNo.getText().toString();
    }

    @Override
    public String getPwd() {
        return et_setPsw.getText().toString();
    }

    @Override
    public void toLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public String getPasswordType() {
        // Fixed at "2" whichever mode the form runs in.
        return "2";
    }

    @Override
    public String getVerifyCode() {
        return etVerifyCode.getText().toString();
    }

    @Override
    public String getOldPwd() {
        // Always returns an empty string, since the form has no old-password field.
        return "";
    }

    @Override
    public String getNewPwd() {
        // Reads the same field as getPwd. The confirmation field is used only for the equality
        // check in toResigter.
        return et_setPsw.getText().toString();
    }

    /**
     * Countdown bound to one button. As an inner class it also clears the enclosing activity's
     * isCountDown flag and refreshes its button state.
     */
    class TimeCount extends CountDownTimer {// 倒计时具体实现
        private Button btn;

        public TimeCount(long millisInFuture, long countDownInterval, Button btn) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
            this.btn = btn;

        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Only the label is reset here. Clearing isCountDown before updateLayoutState lets the
            // button re-enable if the phone still passes isMobileNO.
            btn.setText("重新获取");
            isCountDown = false;
            updateLayoutState();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            // The button is disabled on every tick as well as through isCountDown.
            btn.setEnabled(false);
            // Integer division truncates the remaining time: for example, 59999 ms left shows
            // "59秒".
            btn.setText(millisUntilFinished / 1000 + "秒");

        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REGISTER_ERROR:
                    String ers = (String) msg.obj;
                    Toast.makeText(RegisterActivity.this, ers, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
