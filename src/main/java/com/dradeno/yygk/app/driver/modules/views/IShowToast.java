/*
 * View contract for showing a message as a short or long toast.
 */
package com.dradeno.yygk.app.driver.modules.views;

public interface IShowToast {

	void showShortToast(String msg);
    void showLongToast(String msg);
}
