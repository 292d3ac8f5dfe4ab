package com.dradeno.yygk.app.driver.modules.views.task;

import com.dradeno.yygk.app.driver.modules.views.IContextSupport;
import com.dradeno.yygk.app.driver.modules.views.ILoadingDialog;
import com.dradeno.yygk.app.driver.modules.views.IShowToast;

/**
 * 调度丁接受任务的接口类
 *
 */
public interface IAcceptTaskView extends ILoadingDialog, IShowToast, IContextSupport {

	
	/**
	 * 不接受，返回。
	 */
	public abstract void back();

	/**
	 * 获取调度丁不同意接受的原因。
	 */
	public abstract String getRemark();

}
