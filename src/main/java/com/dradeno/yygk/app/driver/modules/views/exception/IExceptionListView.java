/*
 * Declares what a paged exception-event list screen must provide: a page index and fleet code, a
 * loader, and sinks for result rows, an empty-data list, a total count and the end of a
 * pull-to-refresh. ExceptionListActivity does not implement it; its no-argument
 * initExceptionListData is a separate method.
 */
package com.dradeno.yygk.app.driver.modules.views.exception;

import com.dradeno.yygk.app.driver.modules.model.bean.ExceptionBean;
import com.dradeno.yygk.app.driver.modules.views.IContextSupport;
import com.dradeno.yygk.app.driver.modules.views.IPageLoading;
import com.dradeno.yygk.app.driver.modules.views.IShowToast;

import java.util.List;

/**
 * 异常事件列表
 */
public interface IExceptionListView extends IPageLoading,IShowToast,IContextSupport {
    /**
     * 页码
     * @return
     */
    public int getPageIndex();

    public void initExceptionListData(boolean isRefresh);

    /**
     * 设置异常事件列表显示结果
     * @param isRefresh
     * @param exceptionList
     */
    public void setExceptionResult(boolean isRefresh,List<ExceptionBean> exceptionList);

    /**
     * 结束下拉刷新
     */
    public void finishXlstRefresh();

    /**
     * 车队code
     * @return
     */
    public String getClassCode();

    /**
     * 设置空数据显示
     * @param typeList
     */
    public void setNodataResult(List<String> typeList);

    /**
     * 设置总条数
     * @param totalCount
     */
    public void setTotalCount(int totalCount);
}
