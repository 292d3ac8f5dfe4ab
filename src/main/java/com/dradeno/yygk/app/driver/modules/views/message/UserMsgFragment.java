/*
 * Presents the user message list in a fragment as a paged XListView with pull-to-refresh, serving
 * as the IMessageView of a MessagePresenter that it creates anew for each request. After the
 * activity is created, it shows the loading layout and asks for the first page. The total then
 * arrives through setTotalCount and the rows through setUserMessageResult, or placeholder rows
 * through setNodataResult. dividePage picks the next page from the count already loaded, and the
 * footer view remains while records are still missing.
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
import com.dradeno.yygk.app.driver.modules.views.adapter.NoDataAdapter;
import com.dradeno.yygk.app.driver.modules.views.adapter.UserMsgAdapter;
import com.dradeno.yygk.app.driver.utils.ToastUtils;
import com.e6gps.common.utils.views.XListView;

import java.util.List;

public class UserMsgFragment extends Fragment implements
		XListView.XListViewListener, IMessageView {

	private XListView userMsgLv;	
	private LinearLayout loadingLay;
	private MessagePresenter messagePresenter;
	private UserMsgAdapter msgAdapter;
	private int pageSize = 10;
	/**
	 * Total record count from setTotalCount. While it is still 0, the first-page check adds no
	 * footer.
	 */
	private int recordCount;
	private int currentPage = 1;
	private View footView;
	/**
	 * Guard flag that keeps addFoot and removeFoot from acting twice in a row.
	 */
	private Boolean hasFoot = false;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_message, container, false);
		
		loadingLay = (LinearLayout)view.findViewById(R.id.lay_loading);
		userMsgLv = (XListView)view.findViewById(R.id.lv_usermsg);
		// The footer is inflated once and reused for every add and remove.
		footView = inflater.inflate(R.layout.xlistview_footer, null);
		userMsgLv.setXListViewListener(this);
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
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
			userMsgLv.addFooterView(footView);
			hasFoot = true;
		}
	}
	
	public void removeFoot() {
		if (hasFoot) {
			userMsgLv.removeFooterView(footView);
			hasFoot = false;
		}
	}

	@Override
	public void finishXlstRefresh() {
		userMsgLv.onRefreshComplete();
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
		// Refresh restarts at page 1 and loads with isMore false, so the result replaces the
		// adapter instead of appending.
		currentPage = 1;
		initMessageLstData(false);
	}

	@Override
	public void dividePage() {
		if (msgAdapter != null && msgAdapter.getCount() < recordCount) {
			// Example: 10 items loaded of 23 gives page 10 / 10 + 1 = 2, and 20 loaded gives page
			// 3. At 23 no request is made.
			currentPage = msgAdapter.getCount() / pageSize + 1;
			initMessageLstData(true);
		}
	}
	
	@Override
	public int getPageIndex() {
		return currentPage;
	}
	
	@Override
	public int getMessageType() {
		// Reports 0 where AlarmMsgFragment reports 1, the only difference between the two
		// implementations of this method.
		return 0;
	}
	
	@Override
	public void setUserMessageResult(boolean isMore,
			List<UserMessageBean> resultLst) {
		userMsgLv.setVisibility(View.VISIBLE);
		if (!isMore) {
			msgAdapter = new UserMsgAdapter(getActivity(), resultLst);
			userMsgLv.setAdapter(msgAdapter);
			
			// The footer is shown while the first page holds fewer rows than recordCount, e.g. 10
			// of 23, and removed otherwise.
			if (msgAdapter.getCount() < recordCount) {
				this.addFoot();
			} else {
				this.removeFoot();
			}
			msgAdapter.notifyDataSetChanged();
		} else {
			//增加
			int l = resultLst.size();
			for (int i = 0; i < l; i++) {
				if (msgAdapter != null ) {
					msgAdapter.addNewItem(resultLst.get(i));
				}
			}
			msgAdapter.notifyDataSetChanged();
			
			int total = msgAdapter.getCount();
			// Only an exact match ends paging, e.g. 20 loaded plus 3 appended reaches 23. The
			// footer is then removed and the all-loaded toast is shown.
			if (total == recordCount) {
				this.removeFoot();
				//加载完所有数据
				showShortToast(getActivity().getResources().getString(R.string.str_all_data_loaded));
			}
		}
	}

	@Override
	public void setAlarmMessageResult(boolean isMore, List<AlarmMessageBean> resultLst) {
	}

	@Override
	public void setNodataResult(List<String> resultLst) {
		NoDataAdapter adapter = new NoDataAdapter(getActivity(), resultLst);
		userMsgLv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setTotalCount(int totalCount) {
		recordCount = totalCount;
	}
}
