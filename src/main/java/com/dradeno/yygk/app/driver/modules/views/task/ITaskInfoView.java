/*
 * Task info screen contract: callers show one TaskBean through setResult, pass a separate BcCode
 * string, set the title text and close the screen through closeUI.
 */
package com.dradeno.yygk.app.driver.modules.views.task;

import com.dradeno.yygk.app.driver.modules.model.bean.TaskBean;
import com.dradeno.yygk.app.driver.modules.views.IContextSupport;
import com.dradeno.yygk.app.driver.modules.views.ILoadingDialog;
import com.dradeno.yygk.app.driver.modules.views.IShowToast;

/**
 * 
 * 任务信息界面，接口类
 *
 */
public interface ITaskInfoView extends IContextSupport, ILoadingDialog, IShowToast {

	/**
	 * 在界面上展示任务数据。
	 */
	public abstract void setResult(TaskBean data);

	public abstract void setBcCode(String bcCode);

	public abstract void closeUI();

	void setTitleText();

}
