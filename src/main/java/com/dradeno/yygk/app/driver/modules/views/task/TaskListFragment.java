/*
 * Fragment form of the paged task list; it asks TaskLstPresenter for list type "1" and keeps the
 * search bar for finding one waybill. onCreateView binds the views, shows the loading layout and
 * requests page 1. The presenter then reports back through the ITaskLstView callbacks, which store
 * recordCount and replace or append adapter rows while tracking the footer through hasFoot. The
 * scan button starts the scanner, whose result returns in onActivityResult; the query button uses
 * the typed text. Both paths open TaskInfoActivity with a "wayBillNo" extra. An EventBus
 * UPDATE_TASK_LST message reloads from page 1.
 */
package com.dradeno.yygk.app.driver.modules.views.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.e6gps.common.utils.views.zxing.E6CaptureInterface;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 任务列表Fragment
 */
public class TaskListFragment extends Fragment implements View.OnClickListener,ITaskLstView,XListView.XListViewListener{

    public static final String TAG = "TaskListFragment";
	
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
	/**列表滚动辅助脚*/
	private View footView;

	/**滚动条件参数*/
	private int pageSize = 10, currentPage = 1, recordCount;

	/**
	 * Tracks whether footView is attached, so addFoot and removeFoot each act at most once instead
	 * of stacking or removing footers.
	 */
	private Boolean hasFoot = false;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.task_lst,container, false);
		// Subscribing here pairs with the unregister in onDestroy.
		ActivityManager.getScreenManager().pushActivity(getActivity());
		EventBus.getDefault().register(this);
		lstview = (XListView) view.findViewById(R.id.lst_result);
		loadingLay = (LinearLayout) view.findViewById(R.id.lay_loading);
		btn_scan = (Button) view.findViewById(R.id.btn_scan);
		btn_query = (Button) view.findViewById(R.id.btn_query);
		et_search = (EditText) view.findViewById(R.id.et_search);
		btn_scan.setOnClickListener(this);
		btn_query.setOnClickListener(this);
		
		//底部页脚

		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once with no parent and reused by addFoot and removeFoot.
		footView = layoutInflater.inflate(R.layout.xlistview_footer, null);
		lstview.setXListViewListener(this);
		lstPresenter = new TaskLstPresenter(this);
		showPageLoding();
		initTaskLstData(false);
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 扫码返回
		if (requestCode == 1632) {
			// A cancelled or failed scan leaves the search box and screen unchanged. On success
			// the scanned text both fills the search box and is sent as "wayBillNo".
			if (resultCode == getActivity().RESULT_OK) {
				et_search.setText(data.getStringExtra("qrCode"));
				Intent intent = new Intent(getActivity(),TaskInfoActivity.class);
				intent.putExtra("wayBillNo", data.getStringExtra("qrCode"));
				startActivity(intent);
			}
		} 
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_scan://扫描按钮事件
			// Starts the scanner; its result comes back through onActivityResult.
			E6CaptureInterface.init(getActivity(),false);
			break;
		case R.id.btn_query:
			// Input that is empty after trimming shows a prompt instead of opening the detail
			// screen.
			if("".equals(et_search.getText().toString().trim())){
				ToastUtils.show(getContext(), getActivity().getString(R.string.str_input_pcdh), Toast.LENGTH_SHORT);
			}else{
				Intent intent = new Intent(getActivity(),TaskInfoActivity.class);
				// The trimmed text is sent under "wayBillNo", the same extra the scan path uses.
				intent.putExtra("wayBillNo", et_search.getText().toString().trim());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void showLongToast(String msg) {
		ToastUtils.show(getActivity(), msg, Toast.LENGTH_LONG);
		
	}

	@Override
	public void showShortToast(String msg) {
		ToastUtils.show(getActivity(), msg, Toast.LENGTH_SHORT);
		
	}

	@Override
	public Context getViewContext() {
		return getActivity();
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
				// The page number comes from the rows already loaded: with 30 rows and pageSize
				// 10, 30 / 10 + 1 = 4.
				currentPage = lstAdapter.getCount() / pageSize + 1;
				initTaskLstData(true);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Reset before the reload so getPageIndex reports page 1.
		currentPage = 1;
		initTaskLstData(false);
	}

	@Override
	public void setNodataResult(List<String> list) {
		NoDataAdapter adapter = new NoDataAdapter(getActivity(),list);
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
		// "1" selects this list, while TaskHistoryActitivy passes "2" for its own.
		lstPresenter.doInitData(isMore,"1");
	}

	@Override
	public void setTaskLstResult(boolean isMore,List<TaskBean> lst) {
		if(!isMore){
			// A new adapter drops earlier pages' rows; the footer stays only while fewer rows than
			// recordCount are loaded, e.g. 10 of 35 shows it.
			lstAdapter = new TaskLstAdapter(getActivity(), lst);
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
			// The footer goes away once the rows loaded reach recordCount, or pass it when records
			// change on the server between page loads.
			if(total >= recordCount){
				this.removeFoot();
				this.showShortToast(getString(R.string.str_all_data_loaded));
			}
		}
		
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
		// A Message without a "type" entry reads as 0, the first E6EventType constant; an index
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
	    // Stops event delivery before the fragment is destroyed, pairing with the register call in
	    // onCreateView.
	    EventBus.getDefault().unregister(this);
	    super.onDestroy();
	}
}
