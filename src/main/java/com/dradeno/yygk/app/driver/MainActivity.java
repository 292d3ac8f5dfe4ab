/*
 * Hosts a two-page pager (task list and personal page) switched by a radio group, with two
 * listeners keeping the radio buttons and the pager in step. On creation it injects the annotated
 * views, pushes itself onto the activity stack, stores a login-time text, starts a version check,
 * sets the push alias from the stored driver's user code and requests configuration data. As the
 * update view it shows an update dialog when the returned bean marks a newer version, and it
 * supplies the local version string. Activity results are passed to every fragment and,
 * recursively, to their child fragments; two back presses within three seconds close the app.
 */
package com.dradeno.yygk.app.driver;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradeno.yygk.app.driver.application.UserMsgSharedPreference;
import com.dradeno.yygk.app.driver.modules.model.bean.VersionBean;
import com.dradeno.yygk.app.driver.modules.presenter.conf.BaseConfDataPresenter;
import com.dradeno.yygk.app.driver.modules.presenter.person.UpdateVersionPresenter;
import com.dradeno.yygk.app.driver.modules.views.adapter.MyFragmentPagerAdapter;
import com.dradeno.yygk.app.driver.modules.views.dialog.UpdateDialogBuilder;
import com.dradeno.yygk.app.driver.modules.views.exit.AppExit;
import com.dradeno.yygk.app.driver.modules.views.jpush.JpushUtil;
import com.dradeno.yygk.app.driver.modules.views.person.IUpdateVersionView;
import com.dradeno.yygk.app.driver.modules.views.person.PersonFragment;
import com.dradeno.yygk.app.driver.modules.views.task.TaskListFragment;
import com.dradeno.yygk.app.driver.utils.ActivityUtils;
import com.dradeno.yygk.app.driver.utils.E6Log;
import com.dradeno.yygk.app.driver.utils.TimeBean;
import com.e6gps.common.utils.views.ActivityManager;
import com.e6gps.common.utils.views.NoScrollViewPager;
import com.dradeno.yygk.app.driver.utils.ToastUtils;
import com.e6gps.common.utils.views.dialog.ProgressLoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements IUpdateVersionView {

	private String TAG = MainActivity.class.getSimpleName();
	/**
	 * Time in milliseconds of the last back press that showed the toast; it starts at zero, so the
	 * first press is always outside the 3000 ms window.
	 */
	private long firstime = 0;
	private String isAsk;
	/**
	 * tab_主布局
	 */
	@ViewInject(R.id.vp_main_panel)
	private NoScrollViewPager mainPanelVp;
	/**
	 * tab_任务按钮标签
	 */
	@ViewInject(R.id.rd_menu_work)
	private RadioButton workMenuRadio;
	/**
	 * tab_我的界面按钮标签
	 */
	@ViewInject(R.id.rd_menu_person)
	private RadioButton personMenuRadio;
	/**
	 * tab_菜单组
	 */
	@ViewInject(R.id.group_menu)
	private RadioGroup menuGroup;

	@ViewInject(R.id.tv_home_title)
	private TextView tv_home_title;

	@ViewInject(R.id.lay_top)
	private RelativeLayout topLay;

	/**
	 * 加载进度
	 */
	private Dialog loadingDialog;
	private boolean isMessageIndex = false;
	/**
	 * 获取辅助数据
	 */
	private BaseConfDataPresenter baseConfPresenter;
	/**
	 * 更新数据
	 */
	private UpdateVersionPresenter updateVersionPresenter;
	/**
	 * 本地版本
	 */
	private String localVersion;
	/**
	 * 记录app是否打开
	 */
	public static boolean isOpened = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must come after setContentView, because injection looks up the @ViewInject ids in the
		// inflated layout and leaves the fields null otherwise.
		x.view().inject(this);
		// Static flag, true from here until onDestroy.
		isOpened = true;
		// 加入堆栈管理器
		ActivityManager.getScreenManager().pushActivity(this);
		// Needs the injected fields, so it stays after the inject call.
		initViews();
		checkUpdateVersion();
		registJpush(new UserMsgSharedPreference(this).getDriverBean()
				.getUserCode());
		getBaseConfData();
	}

	private void checkUpdateVersion() {
		updateVersionPresenter = new UpdateVersionPresenter(this);
		// getLocalVersion returns this field, so it is assigned before the request starts.
		localVersion = ActivityUtils.getVersion(this);
		updateVersionPresenter.doUpdateVersion();
	}

	/**
	 * 注册推送
	 * 
	 * @param alias
	 */
	public void registJpush(String alias) {
		JpushUtil jpush = new JpushUtil(this);
		jpush.setJPushAlias(alias);
	}

	/**
	 * 初始化视图
	 */
	public void initViews() {
		// Stored text is the resource prefix followed by the first ten characters of
		// TimeBean.getjqDate().
		new UserMsgSharedPreference(this).setLoginTime(getResources()
				.getString(R.string.str_login_time)
				+ TimeBean.getjqDate().substring(0, 10));
		menuGroup.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		// Page order follows getFragments: index 0 is the task list and index 1 the personal page,
		// the indices both listeners use.
		mainPanelVp.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), getFragments()));
		mainPanelVp.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 获得fragments
	 * 
	 * @return
	 */
	public ArrayList<Fragment> getFragments() {
		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(new TaskListFragment());
		fragmentsList.add(new PersonFragment());
		return fragmentsList;
	}

	/**
	 * 获取辅助数据
	 */
	public void getBaseConfData() {
		baseConfPresenter = new BaseConfDataPresenter(this);
		baseConfPresenter.doGetConfData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FragmentManager fm = getSupportFragmentManager();
		// Slots in the fragment list can be null; those are logged and skipped.
		for (int indext = 0; indext < fm.getFragments().size(); indext++) {
			Fragment frag = fm.getFragments().get(indext);
			if (frag == null) {
				Log.w(TAG, "Activity result no fragment exists for index: "
						+ "0x" + Integer.toHexString(requestCode));
			} else {
				handleResult(frag, requestCode, resultCode, data);
			}
		}
		// 扫码结果
		if (requestCode == 1632
				&& resultCode == android.app.Activity.RESULT_OK) {
			E6Log.printd("msg",
					"resultStr:"
							+ data.getStringExtra("qrCode"));
		}
	}

	/**
	 * 递归调用，对所有子Fragement生效
	 * 
	 * @param frag
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	private void handleResult(Fragment frag, int requestCode, int resultCode,
			Intent data) {
		// Each fragment receives the result before its children, so delivery runs depth-first
		// through the whole fragment tree.
		frag.onActivityResult(requestCode, resultCode, data);
		// 这里增加是否为null的判断
		Log.e(TAG, "MyBaseFragmentActivity");
		// A null child list is only logged.
		List<Fragment> frags = frag.getChildFragmentManager().getFragments();
		if (frags != null) {
			for (Fragment f : frags) {
				if (f != null)
					handleResult(f, requestCode, resultCode, data);
			}
		}
		if (frags == null) {
			Log.e(TAG, "MyBaseFragmentActivity1111");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean f = false;
		// A press more than 3000 ms after the last recorded one shows the toast, records the time
		// and consumes the event; a closer one exits. E.g. a toast at t, then a press at t+2000
		// gives 2000, which is not over 3000, so the app exits; a press at t+4000 shows the toast
		// again.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			long secondtime = System.currentTimeMillis();
			if (secondtime - firstime > 3000) {
				ToastUtils.show(this,
						getString(R.string.str_back_again),
						Toast.LENGTH_SHORT);
				firstime = secondtime;
				f = true;
			} else { // 完全退出应用程序
				// f stays false on this path.
				AppExit.close(this, false);
			}
		} else {
			f = super.onKeyDown(keyCode, event);
		}
		return f;
	}

	/**
	 * Maps the checked radio button to the pager page, the title text and the top bar, which is
	 * hidden only on the personal page.
	 */
	private class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (workMenuRadio.getId() == checkedId) {
				mainPanelVp.setCurrentItem(0);
				tv_home_title.setText(R.string.str_home_title);
				topLay.setVisibility(View.VISIBLE);
			}
			if (personMenuRadio.getId() == checkedId) {
				mainPanelVp.setCurrentItem(1);
				tv_home_title.setText(R.string.str_me_title);
				topLay.setVisibility(View.GONE);

			}
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * Mirrors the pager position back onto the radio buttons, checking one and clearing the
		 * other.
		 */
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				workMenuRadio.setChecked(true);
				personMenuRadio.setChecked(false);
				break;
			case 1:
				workMenuRadio.setChecked(false);
				personMenuRadio.setChecked(true);
				break;
			case 2:
				workMenuRadio.setChecked(false);
				personMenuRadio.setChecked(true);
				break;
			}
		}

	}

	/**
	 * 更新应用程序
	 */
	@Override
	public void saveVersionInfo(VersionBean versionBean) {
		// The dialog appears only when isNew is exactly "1"; any other value, null included, shows
		// nothing, and calling equals on the literal keeps null from throwing.
		if ("1".equals(versionBean.getIsNew())) {
			UpdateDialogBuilder builder = new UpdateDialogBuilder(this,
					versionBean.getPath(), versionBean.getContent(), "",
					"立即更新", "取消");
			builder.show();
		}
	}

	@Override
	public void showProgressDialog(String msg) {
		// The dialog is built once with the first message; later calls reuse it, so their msg
		// argument is not shown.
		if (loadingDialog == null) {
			loadingDialog = ProgressLoadingDialog.createLoadingDialog(this,
					msg, true);
		}
		loadingDialog.show();
	}

	@Override
	public void hideProgressDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			// Hidden rather than dismissed so the same dialog can be shown again; onDestroy
			// dismisses it.
			loadingDialog.hide();
		}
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
	public String getLocalVersion() {
		return localVersion;
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy, together with dismissing the dialog.
		isOpened = false;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

}
