/*
 * Shows the details of one waybill and lets the driver accept it as main or second escort.
 * onCreate reads the "wayBillNo" extra, binds the views, opens a progress dialog and asks
 * TaskInfoPresenter for the data; setResult fills the text views and setBcCode stores the code
 * that acceptance later sends. The accept button stays disabled until one of the two radio buttons
 * is checked, and confirming the alert dialog hands bcCode and driverType ("1" or "2") to
 * AcceptTaskPresenter. When back is called, EventUtils.updateTaskLst runs before the activity
 * closes.
 */
package com.dradeno.yygk.app.driver.modules.views.task;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.modules.model.bean.TaskBean;
import com.dradeno.yygk.app.driver.modules.presenter.task.AcceptTaskPresenter;
import com.dradeno.yygk.app.driver.modules.presenter.task.TaskInfoPresenter;
import com.dradeno.yygk.app.driver.utils.EventUtils;
import com.e6gps.common.utils.views.ActivityManager;
import com.dradeno.yygk.app.driver.utils.ToastUtils;
import com.e6gps.common.utils.views.dialog.CommonAlertDialog;
import com.e6gps.common.utils.views.dialog.ProgressLoadingDialog;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 任务详情
 */
public class TaskInfoActivity extends FinalActivity implements ITaskInfoView, IAcceptTaskView {

	/** 页面标题. */
	@ViewInject(id = R.id.tv_title)
	private TextView tv_title;
	/** 返回按钮. */
	@ViewInject(id = R.id.btn_back, click = "toBack")
	private Button backBtn;

	
	
	/*押运信息*/
	@ViewInject(id = R.id.radioBtn_zDriver)
	private RadioButton radioBtn_zDriver;
	@ViewInject(id = R.id.radioBtn_fDriver)
	private RadioButton radioBtn_fDriver;


	/** PresenterI */
	private TaskInfoPresenter tPresenter;

	
	/**
	 * Bound by findViewById in initViews rather than by ViewInject, so each is null until
	 * initViews has run.
	 */
	private TextView tv_pcdh,tv_lsh,tv_qsd,tv_mdd,tv_yljb,tv_pbxz,tv_jhcfsj,tv_jhddsj,tv_task_status,tv_meter,tv_ylmc,tv_jhcp,tv_jhzj,tv_jhfj;

	/** 押运类型:1主 2副. */
	@SuppressWarnings("unused")
	private  String driverType = "1";
	/** 任务编号. */
	private  String bcCode = ""; 
	//接单
	/** 接单Loading. */
	private Dialog loadingDialog;
	/** 运单号. */
	private  String wayBillNo; 
	/** 接单Presenter. */
	private AcceptTaskPresenter ePresenter;  
	/** 接单. */
	@ViewInject(id = R.id.btn_accept_task,click="toAcceptTask")
	private Button  btn_accept_task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accept_task_info);
		ActivityManager.getScreenManager().pushActivity(TaskInfoActivity.this);
		tv_title.setText(getString(R.string.str_accept_task));
		// Set by callers such as TaskListFragment; a missing extra leaves it null, and that null
		// is still passed to doData.
		wayBillNo =  getIntent().getStringExtra("wayBillNo");
		initViews();
	}

	/**
	 * 初始化元素 初始化化Presenter,初始化数据.
	 */
	public void initViews() {
		/*运单信息*/
		tv_pcdh = (TextView) findViewById(R.id.tv_pcdh);
		tv_lsh = (TextView) findViewById(R.id.tv_lsh);
		tv_qsd = (TextView) findViewById(R.id.tv_qsd);
		tv_mdd = (TextView) findViewById(R.id.tv_mdd);
		tv_yljb = (TextView) findViewById(R.id.tv_yljb);
		tv_pbxz = (TextView) findViewById(R.id.tv_pbxz);
		tv_jhcfsj = (TextView) findViewById(R.id.tv_jhcfsj);
		tv_jhddsj = (TextView) findViewById(R.id.tv_jhddsj);
		/*任务状态*/
		tv_task_status = (TextView) findViewById(R.id.tv_task_status);
		/*运输里程*/
		tv_meter = (TextView) findViewById(R.id.tv_meter);
		/*押运信息*/
		tv_ylmc = (TextView) findViewById(R.id.tv_ylmc);
		tv_jhcp = (TextView) findViewById(R.id.tv_jhcp);
		tv_jhzj = (TextView) findViewById(R.id.tv_jhzj);
		tv_jhfj = (TextView) findViewById(R.id.tv_jhfj);
		
		/**更新Radiobutton状态*/
		updateUI();
		/** 初始化数据 */
		tPresenter = new TaskInfoPresenter(this);
		// Both presenters take this activity as their view, one for loading details and one for
		// accepting.
		ePresenter = new AcceptTaskPresenter(this);
		
		// Both radio buttons share one listener that re-checks whether the accept button may be
		// enabled.
		radioBtn_zDriver.setOnCheckedChangeListener(MyOnCheckedChangeListener);
		radioBtn_fDriver.setOnCheckedChangeListener(MyOnCheckedChangeListener);
		
		// The dialog stays up until hideProgressDialog is called.
		showProgressDialog(getString(R.string.str_task_info_ing));
		tPresenter.doData(wayBillNo);
	}

	/**Radiobutton 选择事件*/
	/*** CompoundButton.OnCheckedChangeListener 事件监听器 */
	CompoundButton.OnCheckedChangeListener MyOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		/** 选择事件时触发 */
		@Override
		public void onCheckedChanged(CompoundButton b, boolean isChacked) {
			// Unchecking is ignored, so once either option has been chosen the accept button stays
			// enabled.
			if (isChacked){
				updateUI();
			}
		}
	};
	
	/** 根据RadioButton 更新按钮状态. */
	private void updateUI() {
		// Disabled only while neither option is checked; at startup updateUI runs before any user
		// choice, so the layout's initial checked state decides.
		if (!radioBtn_zDriver.isChecked()
				&& !radioBtn_fDriver.isChecked()) {
			btn_accept_task.setEnabled(false);
		} else {
			btn_accept_task.setEnabled(true);
		}
	}
	
	
	/**返回按钮事件*/
	public void toBack(View view) {
		finish();
	}
	
	public void toAcceptTask(View view) {
		final CommonAlertDialog dialog = new CommonAlertDialog(TaskInfoActivity.this,getString(R.string.str_accept_task),getString(R.string.str_is_accept_task),getString(R.string.str_btn_confirm), getString(R.string.str_btn_cancle));
		dialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
			@Override
			public void onSubmitClick() {
				// radioBtn_zDriver checked sends "1"; every other state, including the second
				// radio checked, sends "2".
				if(radioBtn_zDriver.isChecked()){
					driverType = "1";
				}else{
					driverType = "2";
				}
				// bcCode holds whatever setBcCode last stored, so acceptance depends on that
				// callback having run first.
				ePresenter.doSaveData(bcCode,driverType);
			}
		});
		dialog.setOnCancleClickListener(new CommonAlertDialog.OnCancleClickListener() {
			@Override
			public void onCancleClick() {
				// Cancel only hides the dialog; nothing is sent.
				dialog.hidden();
			}
		});
		dialog.show();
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
	public void showProgressDialog(String message) {
		// The dialog is created once with the first message; later calls reuse it, so a different
		// message passed later is not shown.
		if (loadingDialog == null) {
			loadingDialog = ProgressLoadingDialog.createLoadingDialog(this,
					message, true);
		}
		loadingDialog.show();
	}

	@Override
	public void hideProgressDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			// hide keeps the dialog object for reuse by showProgressDialog; onDestroy dismisses
			// it.
			loadingDialog.hide();
		}
	}


	@Override
	public void setResult(TaskBean sdb) {
		// wcqk maps "0", "1" and "2" to status texts, and any other value, null included, gets the
		// fallback text.
		String status = sdb.getWcqk();
		
		if("0".equals(status)){
			status = getString(R.string.str_status_wks);	
	   }else if("1".equals(status)){
		   status = getString(R.string.str_status_zzzx);
	   }else if("2".equals(status)){
		   status = getString(R.string.str_status_ywc);	
		   // For "2" a toast appears and finish is called, but the method does not return, so the
		   // fields below are still filled.
		   ToastUtils.show(this, getResources().getString(R.string.str_task_finish), Toast.LENGTH_SHORT);
		   finish();
	   }else{
		   status = getString(R.string.str_status_wwc);
	   }
		
		tv_task_status.setText(status);
		tv_pcdh.setText(sdb.getPcdh());
		tv_lsh.setText(sdb.getBcdh());
		tv_lsh.setText(sdb.getLdlsh());
		tv_qsd.setText(sdb.getSfjName());
		tv_mdd.setText(sdb.getZdjName());
		
		tv_jhcfsj.setText(sdb.getJhfbsj());
		tv_jhddsj.setText(sdb.getJhsbsj());
		tv_pbxz.setText(sdb.getPbxzName());
		tv_yljb.setText(sdb.getYljbName());
		// bzlc is shown with a "km" suffix appended.
		tv_meter.setText(sdb.getBzlc() + "km");
		
		tv_ylmc.setText(sdb.getYlmc());
		tv_jhcp.setText(sdb.getClName());
		tv_jhzj.setText(sdb.getZjName());
		tv_jhfj.setText(sdb.getFjName());
	}

	@Override
	public String getRemark() {
		// Returns null; this screen collects no remark.
		return null;
	}

	@Override
	public void back() {
		// Calls EventUtils.updateTaskLst before finish, so the update is sent while the activity
		// is still running.
		EventUtils.updateTaskLst();
		finish();
		
	}
	
	@Override
	public void onDestroy() {
	    EventBus.getDefault().unregister(this);
	    // The dialog is dismissed before super.onDestroy runs, so its window does not leak.
	    if (loadingDialog != null) {
	        loadingDialog.dismiss();
	    }
	    super.onDestroy();
	}

	@Override
	public void setTitleText() {
		tv_title.setText(getString(R.string.str_accept_task));
	}

	@Override
	public void setBcCode(String bcdh) {
		// Stores the code that toAcceptTask later passes to AcceptTaskPresenter.
		this.bcCode = bcdh;

		
	}

	@Override
	public void closeUI() {
		finish();

		
	}



}
