/*
 * View contract for showing a progress dialog with text, and hiding it.
 */
package com.dradeno.yygk.app.driver.modules.views;

public interface ILoadingDialog {
	public void showProgressDialog(String msg);

	public void hideProgressDialog();

}
