/*
 * Shows the alarm message list in a fragment as a paged XListView with pull-to-refresh, and acts
 * as the IMessageView of a MessagePresenter. Once the activity exists, it shows the loading layout
 * and requests the first page. Results come back through setTotalCount, setAlarmMessageResult or
 * setNodataResult. dividePage works out the next page from how many items the adapter already
 * holds, and a footer view stays attached while more records remain.
 */
package com.dradeno.yygk.app.driver.modules.views.message;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.modules.model.bean.AlarmMessageBean;
import com.dradeno.yygk.app.driver.modules.model.bean.UserMessageBean;
import com.dradeno.yygk.app.driver.modules.presenter.message.MessagePresenter;
import com.dradeno.yygk.app.driver.modules.views.adapter.AlarmMsgAdapter;
import com.dradeno.yygk.app.driver.modules.views.adapter.NoDataAdapter;
import com.dradeno.yygk.app.driver.utils.ToastUtils;
import com.e6gps.common.utils.views.XListView;

import java.util.List;

public class AlarmMsgFragment extends Fragment implements
		XListView.XListViewListener, IMessageView {
	
	private XListView alarmMsgLv;	
	private LinearLayout loadingLay;
	private MessagePresenter messagePresenter;
	private AlarmMsgAdapter alarmAdapter;
	/**
	 * Items per page, used only to turn the loaded item count into the next page number.
	 */
	private int pageSize = 10;
	/**
	 * Total records reported by setTotalCount. It stays 0 until that call, so before then the
	 * footer checks treat the list as complete.
	 */
	private int recordCount;
	private int currentPage = 1;
	private View footView;
	/**
	 * Tracks whether footView is attached, so addFoot never adds it twice and removeFoot never
	 * removes it when absent.
	 */
	private Boolean hasFoot = false;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_alarm_message, container, false);
		
		loadingLay = (LinearLayout)view.findViewById(R.id.lay_loading);
		alarmMsgLv = (XListView)view.findViewById(R.id.lv_alarmmsg);
		footView = inflater.inflate(R.layout.xlistview_footer, null);
		alarmMsgLv.setXListViewListener(this);
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loading layout stays visible until hidePageLoading is called.
		showPageLoding();
		initMessageLstData(false);
	}
	
	@Override
	public void initMessageLstData(boolean isMore) {
		messagePresenter = new MessagePresenter(this);
		messagePresenter.doGetMsgListData(isMore);
	}
	
	public void addFoot() {
		if (!hasFoot) {
			alarmMsgLv.addFooterView(footView);
			hasFoot = true;
		}
	}
	
	public void removeFoot() {
		if (hasFoot) {
			alarmMsgLv.removeFooterView(footView);
			hasFoot = false;
		}
	}

	@Override
	public void finishXlstRefresh() {
		alarmMsgLv.onRefreshComplete();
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
		loadingLay.setVisibility(View.GONE);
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
	public void onRefresh() {
		currentPage = 1;
		// Refresh restarts at page 1 and loads with isMore false, so the result replaces the
		// adapter instead of appending to it.
		initMessageLstData(false);
	}

	@Override
	public void dividePage() {
		if (alarmAdapter != null && alarmAdapter.getCount() < recordCount) {
			// Example: with 20 items loaded and 35 records in total, the page becomes 20 / 10 + 1
			// = 3. Nothing is requested once the count reaches recordCount.
			currentPage = alarmAdapter.getCount() / pageSize + 1;
			initMessageLstData(true);
		}
	}
	
	@Override
	public int getPageIndex() {
		return currentPage;
	}

	@Override
	public int getMessageType() {
		// Type code exposed through IMessageView. UserMsgFragment reports 0 and this fragment
		// reports 1, so the shared interface can tell the two lists apart.
		return 1;
	}
	
	@Override
	public void setUserMessageResult(boolean isMore, List<UserMessageBean> resultLst) {
	}

	@Override
	public void setAlarmMessageResult(boolean isMore, List<AlarmMessageBean> resultLst) {
		alarmMsgLv.setVisibility(View.VISIBLE);
		// A first page or refresh replaces the adapter. The footer is kept only while fewer items
		// than recordCount are shown, e.g. 10 of 35.
		if (!isMore) {
			alarmAdapter = new AlarmMsgAdapter(getActivity(), resultLst);
			alarmMsgLv.setAdapter(alarmAdapter);
			
			if (alarmAdapter.getCount() < recordCount) {
				this.addFoot();
			} else {
				this.removeFoot();
			}
			alarmAdapter.notifyDataSetChanged();
		} else {
			//增加
			int l = resultLst.size();
			for (int i = 0; i < l; i++) {
				if (alarmAdapter != null ) {
					alarmAdapter.addNewItem(resultLst.get(i));
				}
			}
			alarmAdapter.notifyDataSetChanged();
			
			// Loading counts as complete only when the count equals recordCount exactly, e.g. 30
			// held plus 5 appended for a total of 35. Then the footer is removed and a toast tells
			// the user.
			int total = alarmAdapter.getCount();
			if (total == recordCount) {
				this.removeFoot();
				//加载完所有数据
				showShortToast(getActivity().getResources().getString(R.string.str_all_data_loaded));
			}
		}
	}

	@Override
	public void setNodataResult(List<String> resultLst) {
		NoDataAdapter adapter = new NoDataAdapter(getActivity(), resultLst);
		alarmMsgLv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void setTotalCount(int totalCount) {
		recordCount = totalCount;
	}
}
