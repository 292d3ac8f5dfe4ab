/*
 * Displays one message's time, type, content and sender, taken from string extras of the starting
 * Intent, under a back button and a title.
 */
package com.dradeno.yygk.app.driver.modules.views.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradeno.yygk.app.driver.R;
import com.e6gps.common.utils.views.ActivityManager;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MessageDetailActivity extends Activity {

	@ViewInject(R.id.btn_back)
	private Button backBtn;
	@ViewInject(R.id.tv_title)
	private TextView titleTv;
	@ViewInject(R.id.tv_time)
	private TextView timeTv;
	@ViewInject(R.id.tv_typeName)
	private TextView typeNameTv;
	@ViewInject(R.id.tv_content)
	private TextView contentTv;
	@ViewInject(R.id.tv_sendPeople)
	private TextView sendPeopleTv;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.message_detail);
		// Binds the @ViewInject fields and the @Event click handler. It has to run after
		// setContentView and before initViews touches any view.
		x.view().inject(this);
		
		ActivityManager.getScreenManager().pushActivity(this);
		
		initViews();
	}

	private void initViews() {
		backBtn.setVisibility(View.VISIBLE);
		titleTv.setText(getString(R.string.str_message_detail));
		Intent it = this.getIntent();
		
		// Extras are read by the keys time, type, content and sendPeople. A missing one comes back
		// as null from getStringExtra.
		timeTv.setText(it.getStringExtra("time"));
		typeNameTv.setText(it.getStringExtra("type"));
		contentTv.setText(it.getStringExtra("content"));
		sendPeopleTv.setText(it.getStringExtra("sendPeople"));
	}
	

	/**
	 * 按键返回
	 * @param view
	 */
	@Event(type=View.OnClickListener.class, value={R.id.btn_back})
	private void toBack(View view) {
		onBackPressed();
	}
}
