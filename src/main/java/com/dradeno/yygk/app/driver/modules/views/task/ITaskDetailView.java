/*
 * Task detail screen contract: callers fill it with one TaskBean through setResult, end its list
 * refresh, or pass a list of strings through setNodataResult instead of a bean.
 */
package com.dradeno.yygk.app.driver.modules.views.task;

import com.dradeno.yygk.app.driver.modules.model.bean.TaskBean;
import com.dradeno.yygk.app.driver.modules.views.IContextSupport;
import com.dradeno.yygk.app.driver.modules.views.ILoadingDialog;
import com.dradeno.yygk.app.driver.modules.views.IShowToast;

import java.util.List;

/**
 * 
 * 显示任务信息界面，接口类
 *
 */
public interface ITaskDetailView extends IContextSupport, ILoadingDialog, IShowToast {

	/**
	 * 给界面显示赋值
	 */
	public abstract void setResult(TaskBean drcInfo);
	
	/**
	 * 结束数据刷新过程
	 */
	public abstract void finishXlstRefresh();

    void setNodataResult(List<String> strings);

}
