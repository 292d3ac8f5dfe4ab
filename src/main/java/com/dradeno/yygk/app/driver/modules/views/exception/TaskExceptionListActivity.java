/*
 * Lists the exception reports of one shift page by page in a pull-to-refresh list, opens the
 * report screen, and clears a single exception after a confirmation dialog. Car, shift, station
 * and status values arrive as Intent extras. The activity implements the list and exception view
 * interfaces, so the two presenters built with it can read the page index, shift code and
 * clear-request fields. Counts and rows come back through setTotalCount, setExceptionResult and
 * setNodataResult. A finished clear or an EventBus refresh message reloads page one; the EventBus
 * registration made in initViews is undone in onDestroy.
 */
package com.dradeno.yygk.app.driver.modules.views.exception;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.constans.ConstansMsg;
import com.dradeno.yygk.app.driver.modules.model.bean.ExceptionBean;
import com.dradeno.yygk.app.driver.modules.presenter.exception.ExceptionListPresenter;
import com.dradeno.yygk.app.driver.modules.presenter.exception.ExceptionPresenter;
import com.dradeno.yygk.app.driver.modules.views.adapter.ExceptionListAdapter;
import com.dradeno.yygk.app.driver.modules.views.adapter.NoDataAdapter;
import com.e6gps.common.utils.views.ActivityManager;
import com.dradeno.yygk.app.driver.utils.TimeBean;
import com.dradeno.yygk.app.driver.utils.ToastUtils;
import com.e6gps.common.utils.views.XListView;
import com.e6gps.common.utils.views.dialog.CommonAlertDialog;
import com.e6gps.common.utils.views.dialog.ProgressLoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 异常列表
 */
public class TaskExceptionListActivity extends Activity implements XListView.XListViewListener ,IExceptionListView, IExceptionView{
	@ViewInject(R.id.btn_back)
	private Button backBtn;                            	/** 返回按钮*/
	@ViewInject(R.id.tv_title)
	private TextView titleTv;                			/** 标题栏文字*/
	@ViewInject(R.id.lv_exception)
	private XListView exceptionLv;
	private View footView;                              /** footview 控件*/
	/**
	 * Tracks whether footView is attached, so addFoot and removeFoot never add it twice or remove
	 * it when it is absent.
	 */
	private Boolean hasFoot = false;                    /** 是否已加载foot控件*/
	
	private ExceptionListPresenter exceptionListPresenter;          /** 业务层处理类*/
	private ExceptionListAdapter exceptionAdapter;
	
	private Dialog loadingDialog;
	private String carCode;                             /** 车牌号*/
	private String classCode,stationArr,status;         /** 班次，站点，班次状态*/
	@ViewInject(R.id.btn_exception)
	private Button btn_exception;
	@ViewInject(R.id.lay_loading)
	private LinearLayout loadingLay;                	/** 显示加载图层*/
	
	private CommonAlertDialog builder = null;          	/** 确定框*/

	/**
	 * Used in dividePage to turn the number of loaded rows into the next page number.
	 */
	private int pageSize = 10;                    	    /** 每页显示个数 */
	private int currentPage = 1;                        /** 当前为第几页数据 */
	/**
	 * Set through setTotalCount; setExceptionResult compares the adapter count against it, so it
	 * must be set before rows arrive for the footer and "all loaded" checks to use the current
	 * total.
	 */
	private int recordCount;          	  	 	  	    /** 数据总条数 */
	private int mCurPos;
	
	/**
	 * Matched in onActivityResult; a type-selection result with this code opens the upload screen
	 * with the chosen type.
	 */
	private static final int REQUEST_CODE_SELECT_TYPE = 1;       /** 选择类型请求标识*/
	private ExceptionPresenter exceptionPresenter;
	/**
	 * Row id taken from the tapped clear button's tag; getExceptionId hands it to
	 * ExceptionPresenter.
	 */
	private String exceptionId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_exception_list);
		x.view().inject(this);
		ActivityManager.getScreenManager().pushActivity(this);
		initViews();
		
	}
	
	private void initViews(){
		exceptionPresenter=new ExceptionPresenter(this);
		// Paired with unregister in onDestroy; onEventMainThread receives messages only while
		// registered.
		EventBus.getDefault().register(this);
		
		/** 标题栏 */
		backBtn.setVisibility(View.VISIBLE);
		titleTv.setText(getString(R.string.str_exception_list));
		
		Intent intent = this.getIntent();
		carCode = intent.getStringExtra("carCode");
		classCode = intent.getStringExtra("classCode");
		stationArr = intent.getStringExtra("stationArr");
		status = intent.getStringExtra("status");
		// Inflated once and reused; addFoot and removeFoot attach and detach this same view.
		footView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.xlistview_footer, null);
		exceptionLv.setXListViewListener(this);
		
		this.exceptionListPresenter = new ExceptionListPresenter(this);
		// The loading layer shown here stays until hidePageLoading is called.
		showPageLoding();
		initExceptionListData(false);
	}
	
	@Event(value=R.id.btn_back,type=View.OnClickListener.class)
    private void toBack(View v){
  	  	finish();
  }
	
	/**
	 * 异常上报
	 */
	@Event(value=R.id.btn_exception,type=View.OnClickListener.class)
    private void toReport(View v){
		/** 当前线路为已完成时，提示异常上报 */
		if(getResources().getString(R.string.str_status_ywc).equals(status)){
			showLongToast(getString(R.string.station_over));
			return;
		}
		/** 当前线路无站点信息，提示异常上报 */
		if(!stationArr.contains("stationName")){
			showLongToast(getString(R.string.station_null));
			return;
		}
    	Intent intent = new Intent(this, UploadExceptionActivity.class);
         intent.putExtra("carCode", carCode);
         intent.putExtra("carName", "");
 		 intent.putExtra("classCode", classCode);
 		 intent.putExtra("stationArr", stationArr);
         startActivity(intent);
    }
	
	/**
     * 初始化异常列表数据
     */
	@Override
	public void initExceptionListData(boolean isMore){
		// A fresh load resets to page 1; a load-more keeps the page number dividePage computed.
		if(!isMore) currentPage = 1;
		exceptionListPresenter.doGetExptionListData(isMore);
	}
	
	/**
     * xListView 添加底部加载控件*
     */
    public void addFoot() {
        if (!hasFoot) {
        	exceptionLv.addFooterView(footView);
            hasFoot = true;
        }
    }
    
    /**
     * xListView 删除底部加载控件*
     */
    public void removeFoot() {
        if (hasFoot) {
        	exceptionLv.removeFooterView(footView);
            hasFoot = false;
        }
    }
    
    /**
     * 停止刷新 释放xlistview
     */
    @Override
	public void finishXlstRefresh() {
		exceptionLv.onRefreshComplete();
	}
    
    @Override
	public Context getViewContext() {
		return this;
	}
    
    /**
	 * 展示加载控件*
	 */
	@Override
	public void showPageLoding() {
		loadingLay.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏加载控件
	 */
	@Override
	public void hidePageLoading() {
		loadingLay.setVisibility(View.GONE);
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
	public void onRefresh() {
		/** 列表数据刷新 */
		initExceptionListData(false);
	}
	
	@Override
	public void dividePage() {
		/**当前数据还未完全加载*/
		if (this.exceptionAdapter != null && this.exceptionAdapter.getCount() <recordCount) {
			// Next page from rows already shown, e.g. 20 rows with pageSize 10 gives 20/10+1 = 3,
			// while 15 rows gives 15/10+1 = 2, asking again for the partly filled page.
			this.currentPage = this.exceptionAdapter.getCount()/pageSize + 1;
			this.initExceptionListData(true);
		} 
	}
	@Override
	/**
	 * 设置获取的参数:当前页
	 */
	public int getPageIndex() {
		return currentPage;
	}
	
	/**
	 * 加载列表数据并在listview中显示
	 */
	@Override
	public void setExceptionResult(boolean isMore, List<ExceptionBean> list) {
		if (!isMore) {
			// A fresh result replaces the adapter, dropping any rows from earlier pages.
			this.exceptionAdapter = new ExceptionListAdapter(this, list,mE6OnClickListener);
			this.exceptionLv.setAdapter(exceptionAdapter);
			// The footer stays only while fewer rows are shown than the total.
			if(this.exceptionAdapter.getCount() <recordCount)  addFoot();
			else removeFoot();
			this.exceptionAdapter.notifyDataSetChanged();
		} else {
			int itemSize = list.size();
			for (int i = 0; i < itemSize; i++) {
				if (this.exceptionAdapter != null) {
					this.exceptionAdapter.addNewItem(list.get(i));
				}
			}
			this.exceptionAdapter.notifyDataSetChanged();
			// 判断列表数据总数是否等于已加载的数据
			int totalCount = this.exceptionAdapter.getCount();
			// Footer removal and the toast happen only on an exact match, e.g. total 25 reached
			// after pages of 10, 10 and 5.
			if (totalCount == recordCount) {
				removeFoot();
				this.showShortToast(getString(R.string.str_all_data_loaded));
			} 
		}
	}
	
	/**
	 * 异常清除监听
	 */
	private E6OnClickListener mE6OnClickListener = new E6OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each clear button carries its exception id as the view tag; the switch acts only on
			// tv_clear.
			String tag =  v.getTag().toString();
			switch (v.getId()) {
			case R.id.tv_clear:
				toClear(tag);
				break;
			default:
				break;
			}
		}
	};
	
	private void toClear(String tag) {
		// Stored before the dialog opens because ExceptionPresenter reads it through
		// getExceptionId when the clear request is sent.
		exceptionId=tag;
		builder = new CommonAlertDialog(this, getResources().getString(R.string.str_tip), "确定要进行异常解除吗？",
				getResources().getString(R.string.str_btn_confirm), getResources().getString(R.string.str_btn_cancle));
		builder.show();
		builder.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
			@Override
			public void onSubmitClick() {
				builder.hidden();
				// The progress dialog stays open until hideProgressDialog is called.
				showProgressDialog("正在进行异常解除...");
				exceptionPresenter.doUploadException();
			}
		});
		builder.setOnCancleClickListener(new CommonAlertDialog.OnCancleClickListener() {
			@Override
			public void onCancleClick() {
				builder.hidden();
			}
		});
	}
    
    /**
	   * 当没有数据时加载的界面
	   */
	  @Override
	  public void setNodataResult(List<String> list) {
		  // A no-data adapter takes the list's place; the next fresh result installs a new
		  // ExceptionListAdapter.
		  NoDataAdapter Adapter = new NoDataAdapter(this, list);
		  exceptionLv.setAdapter(Adapter);
		  Adapter.notifyDataSetChanged();
	  }
	  
	  @Override
	  public void setTotalCount(int totalCount) {
		  /** 列表显示数据总条数 */
		  recordCount =totalCount;
	  }
	  
	  @Override
	  public String getClassCode() {
		return classCode;
	  }
	  

	  @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
		  super.onActivityResult(requestCode, resultCode, data);
		  // Continues only on an OK result with data for the type request; the chosen type's name
		  // and value go on to the report screen.
		  if(Activity.RESULT_OK == resultCode){
		    	switch (requestCode) {
					case REQUEST_CODE_SELECT_TYPE:
						if (null != data) {
							// 类型名称
							String name = data.getStringExtra("name");
							// 类型标识
							String value = data.getStringExtra("value");
							
							Intent intent = new Intent(this, UploadExceptionActivity.class);
							intent.putExtra("carCode", carCode);
							intent.putExtra("carName", "");
							intent.putExtra("classCode", classCode);
							intent.putExtra("stationArr", stationArr);
							intent.putExtra("exceptionType", value);
							intent.putExtra("exceptionTypeName", name);
							startActivity(intent);
						}
						
						break;
		    	}
		  }
	  }
	  
	  @SuppressWarnings("unused")
	  public void onEventMainThread(String event) {
		  /** 异常数据刷新,重新加载数据 */
		  if(event.equals(ConstansMsg.REFRESH_EXCEPTION_LIST_DATA)){
			  showPageLoding();
			  this.initExceptionListData(false);
		  }
	  }
	  
	  @Override
	  protected void onDestroy() {
		  super.onDestroy();
		  EventBus.getDefault().unregister(this);
	  }
	/**
	 * The getters below fill ExceptionPresenter's clear request: only the exception id, the fixed
	 * status "2" and the current handle time carry values, the rest are empty strings or "0.0"
	 * coordinates.
	 */
	@Override
	public String getExceptionId() {
		return exceptionId;
	}
	@Override
	public String getEventType() {
		return "";
	}
	@Override
	public String getEventTypeName() {
		return "";
	}
	@Override
	public String getEventDesc() {
		return "";
	}
	@Override
	public String getCarCode() {
		return "";
	}
	@Override
	public String getAddress() {
		return "";
	}
	@Override
	public String getStationCode() {
		return "";
	}
	@Override
	public String getClassDetailCode() {
		return "";
	}
	@Override
	public String getLon() {
		return String.valueOf(0.0);
	}
	@Override
	public String getLat() {
		return String.valueOf(0.0);
	}
	@Override
	public String getEventStatus() {
		return "2";
	}
	@Override
	public String getOccurTime() {
		return "";
	}
	@Override
	public String getHandleTime() {
		return TimeBean.getCurrentTime();
	}
	
	@Override
	public void showProgressDialog(String msg) {
		// A dialog is built only when none is held, so a message passed while one already exists
		// is not applied.
		if(loadingDialog==null)
			loadingDialog= ProgressLoadingDialog.createLoadingDialog(this, msg, true);
		loadingDialog.show();
	}
	@Override
	public void hideProgressDialog() {
		// Dropping the reference after dismissing means the next showProgressDialog builds a new
		// dialog with its own message.
		if(loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
			loadingDialog=null;
		}
	}
	@Override
	public void toFail() {
		
	}
	@Override
	public void toFinishAct(String returnJason) {
		// A finished clear reloads the list from page 1 so it reflects the clear.
		initExceptionListData(false);
	}
}
