/*
 * Lets a view hand presenters the Android Context they need.
 */
package com.dradeno.yygk.app.driver.modules.views;

import android.content.Context;

/**
 * Activity或fragment需要提供上下文时可实现此接口
 * 
 */
public interface IContextSupport {

	Context getViewContext();
}
