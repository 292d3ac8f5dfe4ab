/*
 * View contract for the operating-vehicle entry of the electronic road log. It supplies a name and
 * a back action on top of the loading, toast and context support.
 */
package com.dradeno.yygk.app.driver.modules.views.task;

import com.dradeno.yygk.app.driver.modules.views.IContextSupport;
import com.dradeno.yygk.app.driver.modules.views.ILoadingDialog;
import com.dradeno.yygk.app.driver.modules.views.IShowToast;

/**
 * 填写电子记路单，运营用车接口
 *
 */
public interface IRunCarView extends ILoadingDialog, IShowToast, IContextSupport {
	
	/* 获取运营用车名称，不可为空 */
	public abstract String getRegName();
	
	public abstract void back();

}
