/*
 * Callbacks the HTTP client calls with a response body or message.
 */
package com.dradeno.yygk.app.driver.modules.views;

public interface IHttpResponse {

	void onSuccess(String strMsg);

    void onFailure(String strMsg);
}
