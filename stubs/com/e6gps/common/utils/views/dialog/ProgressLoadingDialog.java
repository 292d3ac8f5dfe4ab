/*
 * Stand-in for the maker's common library (com.e6gps.common): a loading dialog (a spinner and a
 * message), returned not yet shown.
 */
package com.e6gps.common.utils.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressLoadingDialog {

    public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        text.setText(msg);
        layout.addView(text);

        Dialog dialog = DialogBuilder.createDialogByView(context, layout, cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
