/*
 * Paged task list contract: callers read the page size and page index from the view to shape a
 * request. They then return the results through setTaskLstResult with an isClear flag, report the
 * total through setTotalCount and end the pull refresh.
 */
package com.dradeno.yygk.app.driver.modules.views.task;

import com.dradeno.yygk.app.driver.modules.model.bean.TaskBean;
import com.dradeno.yygk.app.driver.modules.views.IContextSupport;
import com.dradeno.yygk.app.driver.modules.views.IPageLoading;
import com.dradeno.yygk.app.driver.modules.views.IShowToast;

import java.util.List;

/**
 * 
 * 显示任务列表界面，接口类
 *
 */
public interface ITaskLstView extends IShowToast, IContextSupport, IPageLoading {

	/**
	 * 获取每页显示的数据数
	 */
	public abstract int getPageSize();
	
	/**
	 * 获取当前显示的页码数
	 */
	public abstract int getPageIndex();
	
	/**
	 * 设置 当前界面上的总数据数
	 */
	public abstract void setTotalCount(int totalCount);

	/**
	 * 初始化（刷新）数据。
	 * @param isClear
	 */
	public abstract void initTaskLstData(boolean isClear);
	
	/**
	 * 完成XListView数据刷新预加载显示
	 */
	public abstract void finishXlstRefresh();

	/**
	 * 显示或者刷新数据
	 * @param isClear
	 * @param result
	 */
	public abstract void setTaskLstResult(boolean isClear, List<TaskBean> result);

    /**
     * Takes a list of strings rather than TaskBean items, for the case with no task data to show.
     */
    void setNodataResult(List<String> strings);
}
