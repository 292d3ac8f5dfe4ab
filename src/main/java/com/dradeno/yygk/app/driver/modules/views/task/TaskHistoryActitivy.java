/*
 * Shows a paged task list that asks TaskLstPresenter for list type "2", with the search bar hidden
 * and only the title row shown. onCreate binds the views, shows the loading layout and requests
 * page 1. The presenter answers through the ITaskLstView callbacks: setTotalCount stores the total
 * in recordCount, and setTaskLstResult either replaces the adapter (first page or refresh) or
 * appends rows (later pages). currentPage, recordCount, hasFoot and lstAdapter are shared by these
 * callbacks, so recordCount must be set before a page arrives for the footer decision to match the
 * server total. An EventBus UPDATE_TASK_LST message reloads from page 1.
 */
package com.dradeno.yygk.app.driver.modules.views.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.modules.model.bean.E6EventType;
import com.dradeno.yygk.app.driver.modules.model.bean.TaskBean;
import com.dradeno.yygk.app.driver.modules.presenter.task.TaskLstPresenter;
import com.dradeno.yygk.app.driver.modules.views.adapter.NoDataAdapter;
import com.dradeno.yygk.app.driver.modules.views.adapter.TaskLstAdapter;
import com.dradeno.yygk.app.driver.utils.E6Log;
import com.e6gps.common.utils.views.ActivityManager;
import com.dradeno.yygk.app.driver.utils.ToastUtils;
import com.e6gps.common.utils.views.XListView;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

@SuppressWarnings("unused")
public class TaskHistoryActitivy extends FinalActivity implements View.OnClickListener,ITaskLstView,XListView.XListViewListener{

	@ViewInject(id = R.id.btn_back,click="toBack")
	private Button backBtn;
	private String TAG = "TaskHistoryActitivy";
	/**列表滚动控制*/
	private XListView lstview;
	/**查询按钮*/
	private Button btn_query;
	/**扫描按钮*/
	private Button btn_scan;
	/**查询条件*/
	private EditText et_search;
	/**lst的适配器*/
	private TaskLstAdapter lstAdapter;
	/**初始化LIST*/
	private TaskLstPresenter lstPresenter;
	/**Loading*/
	private LinearLayout loadingLay;
	/**页面隐藏显示控制*/
	private LinearLayout lay_s,lay_title;
	/**列表滚动辅助脚*/
	private View footView;

	/**滚动条件参数*/
	private int pageSize = 10, currentPage = 1, recordCount;

	/**
	 * Tracks whether footView is attached, so addFoot and removeFoot each act at most once;
	 * without it a second addFooterView would attach a second footer.
	 */
	private Boolean hasFoot = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_lst);
		ActivityManager.getScreenManager().pushActivity(TaskHistoryActitivy.this);
		ActivityManager.getScreenManager().pushActivity(TaskHistoryActitivy.this);
	    EventBus.getDefault().register(this);
		lstview = (XListView) findViewById(R.id.lst_result);
		loadingLay = (LinearLayout) findViewById(R.id.lay_loading);
		lay_s =(LinearLayout) findViewById(R.id.lay_s);
		lay_title =(LinearLayout) findViewById(R.id.lay_title);//title
		lay_title.setVisibility(View.VISIBLE);
		lay_s.setVisibility(View.GONE);
		btn_scan = (Button) findViewById(R.id.btn_scan);
		btn_query = (Button) findViewById(R.id.btn_query);
		et_search = (EditText) findViewById(R.id.et_search);
		btn_scan.setOnClickListener(this);
		btn_query.setOnClickListener(this);
				
		//底部页脚
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated once with no parent and reused, so addFoot and removeFoot attach and detach
		// this same instance.
		footView = layoutInflater.inflate(R.layout.xlistview_footer, null);
		lstview.setXListViewListener(this);
		lstPresenter = new TaskLstPresenter(this);
		showPageLoding();
		// false marks a first-page load, so the result replaces any adapter instead of appending
		// to it.
		initTaskLstData(false);
		
	}

	public void toBack(View view) {
		onBackPressed();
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
		return TaskHistoryActitivy.this;
	}

	@Override
	public void showPageLoding() {
		loadingLay.setVisibility(View.VISIBLE);
	}

	@Override
	public void hidePageLoading() {
		if (loadingLay != null) {
			loadingLay.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void dividePage() {
		if(lstAdapter != null){
			if(lstAdapter.getCount() < recordCount){
				// The next page is derived from the rows already shown: with 20 rows and pageSize
				// 10, 20 / 10 + 1 = 3.
				currentPage = lstAdapter.getCount() / pageSize + 1;
				initTaskLstData(true);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Reset before the reload so getPageIndex reports page 1 to the presenter.
		currentPage = 1;
		initTaskLstData(false);
	}

	@Override
	public void setNodataResult(List<String> list) {
		NoDataAdapter adapter = new NoDataAdapter(TaskHistoryActitivy.this,list);
		lstview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setTotalCount(int totalCount) {
		recordCount = totalCount;
		
	}

	@Override
	public int getPageIndex() {
		return currentPage;
	}

	@Override
	public int getPageSize() {
		return pageSize;
	}

	@Override
	public void finishXlstRefresh() {
		lstview.onRefreshComplete();
	}

	@Override
	public void initTaskLstData(boolean isMore) {
		// The second argument picks which list the presenter loads; this screen passes "2" and
		// TaskListFragment passes "1".
		lstPresenter.doInitData(isMore,"2");
	}

	@Override
	public void setTaskLstResult(boolean isMore,List<TaskBean> lst) {
		if(!isMore){
			// A new adapter drops the rows of earlier pages; the footer stays only while fewer
			// rows than recordCount are loaded, e.g. 10 of 35 shows it and 35 of 35 removes it.
			lstAdapter = new TaskLstAdapter(TaskHistoryActitivy.this, lst);
			lstview.setAdapter(lstAdapter);
			if(lstAdapter.getCount() < recordCount){
				addFoot();
			}else{
				removeFoot();
			}
			lstAdapter.notifyDataSetChanged();
		}else{
			int l = lst.size();
			// Later pages are added row by row to the adapter built by the first-page load.
			for (int i = 0; i < l; i++) {
				if (lstAdapter != null)
					lstAdapter.addNewItem(lst.get(i));
			}
			lstAdapter.notifyDataSetChanged();
			int total = lstAdapter.getCount();
			// The footer is removed and the toast shown once the row count reaches recordCount, or
			// passes it when records change on the server between page loads.
			if(total >= recordCount){
				this.removeFoot();
				this.showShortToast(getString(R.string.str_all_data_loaded));
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		
	}

	public void addFoot(){
		if (!hasFoot) {
			lstview.addFooterView(footView);
			hasFoot = true;
		}
	}
	
	public void removeFoot(){
		if (hasFoot) {
			lstview.removeFooterView(footView);
			hasFoot = false;
		}
	}
	
	
	public void onEventMainThread(Message msg){
		E6Log.printi(TAG, "UPDATE_TASK_LST onEventMainThread");
		// A Message with no "type" entry reads as 0, the first E6EventType constant; an index
		// outside the enum's ordinals makes values()[type] throw.
		int type = msg.getData().getInt("type");
		E6Log.printd(TAG, "type:"+type);
		switch(E6EventType.values()[type]){
		case UPDATE_TASK_LST:
			currentPage = 1;
			initTaskLstData(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the register call in onCreate, so the bus stops delivering events to a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
