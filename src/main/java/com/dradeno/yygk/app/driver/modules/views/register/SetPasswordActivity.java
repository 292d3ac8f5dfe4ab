/*
 * Lets the user enter and confirm a new password of at least six characters, enabling the confirm
 * button only when both fields match and meet that length. Two text watchers toggle the clear
 * icons and the mismatch hint and call updateLayoutState. A focus listener shows the length hint
 * when the first field loses focus. onCreate stores the user code, real name, phone and
 * verification code from intent extras, and toLogin opens LoginActivity with a "type" of "1" and
 * finishes.
 */
package com.dradeno.yygk.app.driver.modules.views.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.application.UserMsgSharedPreference;
import com.dradeno.yygk.app.driver.modules.views.login.LoginActivity;
import com.e6gps.common.utils.views.ActivityManager;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SetPasswordActivity extends Activity {

	private String userCode = "";

	private String realName = "";
	private String phone = "";
	private String verifyCode = "";

	@ViewInject(R.id.iv_clear_psw1)
	private ImageView clearPsw1;
	@ViewInject(R.id.iv_clear_psw2)
	private ImageView clearPsw2;
	@ViewInject(R.id.tv_setpsw_error)
	private TextView tv_setpsw_error;
	@ViewInject(R.id.tv_pswagain_error)
	private TextView tv_pswagain_error;
	@ViewInject(R.id.et_setPsw)
	private EditText et_setPsw;
	@ViewInject(R.id.et_pswAgain)
	private EditText et_pswAgain;

	@ViewInject(R.id.btn_comfirm)
	private Button BtnNext;

	private UserMsgSharedPreference uspf;

	private long firstime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key goes to onBackPressed, and returning false reports the key event as not
		// consumed.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			onBackPressed();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password);
		x.view().inject(this);
		ActivityManager.getScreenManager().pushActivity(this);
		uspf = new UserMsgSharedPreference(this);
		// getStringExtra returns null for an absent extra, replacing the "" defaults above.
		userCode = getIntent().getStringExtra("userCode");
		realName = getIntent().getStringExtra("realName");
		phone = getIntent().getStringExtra("phone");
		verifyCode = getIntent().getStringExtra("verifyCode");
		initView();
	}

	public void initView() {

		// The button label is fixed to "重置密码" whatever extras arrive.
		BtnNext.setText("重置密码");

		et_setPsw.addTextChangedListener(setPswWatcher);

		et_pswAgain.addTextChangedListener(pswAgainWatcher);

		et_setPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (!hasFocus) {

					String psw = et_setPsw.getText().toString();

					// Checked only when focus is lost. For example, "abc12" (5 characters) shows
					// the hint once the user leaves the field; while typing, only the button state
					// reacts.
					if (psw.length() < 6) {
						tv_setpsw_error.setVisibility(View.VISIBLE);
					} else {
						tv_setpsw_error.setVisibility(View.INVISIBLE);
					}

				}
			}
		});

		// Called once here so the button starts disabled while both fields are empty.
		updateLayoutState();

	}

	public void toLogin(View v) {
		Intent intent = new Intent(SetPasswordActivity.this, LoginActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type", "1");
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Event(type = View.OnClickListener.class, value = R.id.iv_clear_psw1)
	private void clearPsw1(View v) {
		et_setPsw.setText("");
		clearPsw1.setVisibility(View.GONE);
	}

	@Event(type = View.OnClickListener.class, value = R.id.iv_clear_psw2)
	private void clearPsw2(View v) {
		// Clearing the text fires pswAgainWatcher, which also hides this icon and shows the
		// mismatch hint.
		et_pswAgain.setText("");
		clearPsw2.setVisibility(View.GONE);
	}

	/**
	 * 点击输入框文本改变时触发
	 * 
	 */
	private TextWatcher setPswWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			String psw = et_setPsw.getText().toString();

			if ("".equals(psw)) {
				clearPsw1.setVisibility(View.GONE);
			} else {
				clearPsw1.setVisibility(View.VISIBLE);
			}

			updateLayoutState();
		}

	};

	/**
	 * 确认密码
	 * 
	 */
	private TextWatcher pswAgainWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			String psw = et_setPsw.getText().toString();
			String pswAgain = et_pswAgain.getText().toString();

			// The hint is hidden only for a non-empty exact match; "abcdef" against "abcde" keeps
			// it visible. Edits to the first field do not re-run this check, so the hint is
			// refreshed only when this field changes.
			if (!("".equals(pswAgain)) && psw.equals(pswAgain)) {
				tv_pswagain_error.setVisibility(View.INVISIBLE);

			} else {
				tv_pswagain_error.setVisibility(View.VISIBLE);
			}

			if ("".equals(pswAgain)) {
				clearPsw2.setVisibility(View.GONE);
			} else {
				clearPsw2.setVisibility(View.VISIBLE);
			}

			updateLayoutState();

		}

	};

	private void updateLayoutState() {

		String setPsw = et_setPsw.getText().toString();
		String pswAgain = et_pswAgain.getText().toString();

		// Empty fields disable the button before the length and match rules are tested.
		if (TextUtils.isEmpty(setPsw) || TextUtils.isEmpty(pswAgain)) {
			BtnNext.setEnabled(false);
		} else if (setPsw.length() < 6 || !setPsw.equals(pswAgain)) {
			BtnNext.setEnabled(false);
		} else {
			BtnNext.setEnabled(true);
		}
	}

}
