/*
 * View contract for the vehicle check step of the electronic road log. On top of the loading,
 * toast and context support, it exposes paired Wd and Jd numbers, a setGPS taking both as strings,
 * and the check name and color.
 */
package com.dradeno.yygk.app.driver.modules.views.task;

import com.dradeno.yygk.app.driver.modules.views.IContextSupport;
import com.dradeno.yygk.app.driver.modules.views.ILoadingDialog;
import com.dradeno.yygk.app.driver.modules.views.IShowToast;

/**
 * 填写电子记路单，车辆检查接口
 *
 */
public interface IRegCheckView extends ILoadingDialog, IShowToast, IContextSupport {


	double getWd();

	void setWd(double wd);

	double getJd();

	void setJd(double jd);

	void setGPS(String jd, String wd);
	
	void setRegName(String text);

	/* 获取车辆检查名称，不可为空 */
	public abstract String getRegName();

	public abstract String getRegColor();
}
