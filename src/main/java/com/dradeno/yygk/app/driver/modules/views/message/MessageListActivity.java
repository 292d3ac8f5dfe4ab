/*
 * Hosts the message screen: a title bar with a back button and two tabs over a NoScrollViewPager.
 * The pager holds a UserMsgFragment at index 0 and an AlarmMsgFragment at index 1. Tapping a tab
 * layout moves the pager to that index, and each page change recolors the tab labels and shows
 * only the selected tab's underline.
 */
package com.dradeno.yygk.app.driver.modules.views.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.modules.views.adapter.MyFragmentPagerAdapter;
import com.e6gps.common.utils.views.ActivityManager;
import com.e6gps.common.utils.views.NoScrollViewPager;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MessageListActivity extends FragmentActivity implements View.OnClickListener{

	@ViewInject(R.id.tv_title)
	private TextView titleTv;
	@ViewInject(R.id.btn_back)
	private Button backBtn;
	
	@ViewInject(R.id.lay_userMessage)
	private LinearLayout userMessageLay;
	@ViewInject(R.id.tv_userMessage)
	private TextView userMessageTv;
	@ViewInject(R.id.tv_userMessageLine)
	private TextView userMessageLineTv;
	@ViewInject(R.id.lay_alarmMessage)
	private LinearLayout alarmMessageLay;
	@ViewInject(R.id.tv_alarmMessage)
	private TextView alarmMessageTv;
	@ViewInject(R.id.tv_alarmMessageLine)
	private TextView alarmMessageLineTv;
	
	@ViewInject(R.id.vp_main_panel)
	private NoScrollViewPager mainPanelVp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.message_list);
		// Injection must follow setContentView so the @ViewInject fields are bound before
		// initViews reads them.
		x.view().inject(this);
		
		ActivityManager.getScreenManager().pushActivity(this);
		
		initViews();
	}

	private void initViews() {
		backBtn.setVisibility(View.VISIBLE);
		titleTv.setText(getString(R.string.str_message));
		
		// The initial tab styling matches page 0, the user message tab, which the pager shows
		// first.
		alarmMessageTv.setTextColor(getResources().getColor(R.color.tx_black_666666));
		userMessageTv.setTextColor(getResources().getColor(R.color.blue_41b5e3));
		
		alarmMessageLineTv.setVisibility(View.INVISIBLE);
		userMessageLineTv.setVisibility(View.VISIBLE);
		
		
		backBtn.setOnClickListener(this);
		userMessageLay.setOnClickListener(this);
		alarmMessageLay.setOnClickListener(this);
		// The pager is built from getFragments, so that list's order fixes which index each tab
		// and switch case below refers to.
		mainPanelVp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), getFragments()));
		mainPanelVp.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	//view滑动事件监听
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
				case 0 :
					alarmMessageTv.setTextColor(getResources().getColor(R.color.tx_black_666666));
					userMessageTv.setTextColor(getResources().getColor(R.color.blue_41b5e3));
					alarmMessageLineTv.setVisibility(View.INVISIBLE);
					userMessageLineTv.setVisibility(View.VISIBLE);
					break;
				case 1 :
					alarmMessageTv.setTextColor(getResources().getColor(R.color.blue_41b5e3));
					userMessageTv.setTextColor(getResources().getColor(R.color.tx_black_666666));
					alarmMessageLineTv.setVisibility(View.VISIBLE);
					userMessageLineTv.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
			}
		}
	}

	//获取Fragment集合
	public ArrayList<Fragment> getFragments() {
		// Order matters: index 0 must stay the user list and index 1 the alarm list, to match
		// onClick and onPageSelected.
		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
		
		fragmentsList.add(new UserMsgFragment());
		fragmentsList.add(new AlarmMsgFragment());
		
		return fragmentsList;
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Tab clicks only move the pager. The colors are updated by onPageSelected when the page
		// actually changes.
		switch(id) {
			case R.id.btn_back :
				this.onBackPressed();
				break;
			case R.id.lay_userMessage :
				mainPanelVp.setCurrentItem(0);
				break;
			case R.id.lay_alarmMessage :
				mainPanelVp.setCurrentItem(1);
				break;
			default :
				break;
		}
	}

	/**
	 * 按键返回
	 * @param view
	 */
	public void toBack(View view) {
		onBackPressed();
	}
}
