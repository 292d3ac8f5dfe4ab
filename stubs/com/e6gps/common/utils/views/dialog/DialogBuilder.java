/*
 * Stand-in for the maker's common library (com.e6gps.common): builds a plain dialog without a
 * title around a view the caller made. The dialog is returned not yet shown.
 */
package com.e6gps.common.utils.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

public class DialogBuilder {

    public static Dialog createDialogByView(Context context, View view, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
