package com.dradeno.yygk.app.driver.modules.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Wheel picker view, the one its listeners (OnWheelChangedListener, OnWheelScrollListener) report on.
 */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
