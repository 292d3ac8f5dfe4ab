/*
 * Callback with a single click method that receives the clicked view.
 */
package com.dradeno.yygk.app.driver.modules.views.exception;

import android.view.View;

public interface E6OnClickListener {
    void onClick(View v);
}
