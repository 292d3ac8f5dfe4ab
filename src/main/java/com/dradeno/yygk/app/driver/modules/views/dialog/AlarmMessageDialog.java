/*
 * Activity shown as a dialog that displays an alarm text and a time taken from the starting
 * Intent's "alarmCtc" and "time" extras. It closes on the button or on a touch outside the window.
 * FinalActivity's ViewInject fields bind the views, and the btn_know click is routed by name to
 * toKnow.
 */
package com.dradeno.yygk.app.driver.modules.views.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dradeno.yygk.app.driver.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class AlarmMessageDialog extends FinalActivity{
	@ViewInject(id = R.id.btn_know,click="toKnow")
	private Button iKnowBtn;
	@ViewInject(id = R.id.tv_alarm_content)
	private TextView alarmContentTv;
	@ViewInject(id = R.id.tv_alarm_time)
	private TextView timeTv;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去窗口头部
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置可以在窗口外点击返回
		this.setFinishOnTouchOutside(true);
		this.setContentView(R.layout.alarm_message_alter);
		String alarmCtc = getIntent().getStringExtra("alarmCtc");
		String time = getIntent().getStringExtra("time");
		// A missing extra is null, and string concatenation then shows the text "null" after the
		// leading spaces.
		alarmContentTv.setText("        "+alarmCtc);
		timeTv.setText(time);
	}
	/**
	 * This must stay public and take a View, because the annotation names it as the click handler.
	 */
	public void toKnow(View view){
		this.finish();
	}

}
