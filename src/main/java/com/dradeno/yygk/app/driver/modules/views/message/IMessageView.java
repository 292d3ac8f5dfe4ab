/*
 * Contract a message list view offers its presenter. The parent interfaces supply page loading,
 * toasts and a context; this one adds paging state and callbacks that deliver the total count and
 * the user, alarm or placeholder results.
 */
package com.dradeno.yygk.app.driver.modules.views.message;

import com.dradeno.yygk.app.driver.modules.model.bean.AlarmMessageBean;
import com.dradeno.yygk.app.driver.modules.model.bean.UserMessageBean;
import com.dradeno.yygk.app.driver.modules.views.IContextSupport;
import com.dradeno.yygk.app.driver.modules.views.IPageLoading;
import com.dradeno.yygk.app.driver.modules.views.IShowToast;

import java.util.List;

public interface IMessageView extends IPageLoading, IShowToast, IContextSupport {
	
	/**
	 * In both fragments, true appends the next page and false replaces the list.
	 */
	public void initMessageLstData(boolean isAddMore);
	
	public void finishXlstRefresh();

	public int getPageIndex();
	
	public int getMessageType();

	public void setUserMessageResult(boolean isMore, List<UserMessageBean> resultLst);

	public void setAlarmMessageResult(boolean isMore, List<AlarmMessageBean> resultLst);

	//无数据适配
	public void setNodataResult(List<String> resultLst);
	
	public void setTotalCount(int totalCount);
}
