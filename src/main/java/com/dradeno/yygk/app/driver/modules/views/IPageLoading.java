/*
 * View contract for showing and hiding a whole-page loading indicator.
 */
package com.dradeno.yygk.app.driver.modules.views;

public interface IPageLoading {

	void showPageLoding();

	void hidePageLoading();
}
