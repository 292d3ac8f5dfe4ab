/*
 * Stand-in for the maker's common library (com.e6gps.common): a confirm dialog with a title, a
 * message and submit/cancel buttons. A button click calls the listener set at that moment, then
 * closes the dialog.
 */
package com.e6gps.common.utils.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonAlertDialog {

    public interface OnSubmitClickListener {
        void onSubmitClick();
    }

    public interface OnCancleClickListener {
        void onCancleClick();
    }

    private final Dialog dialog;
    private OnSubmitClickListener onSubmitClickListener;
    private OnCancleClickListener onCancleClickListener;

    public CommonAlertDialog(Activity activity, String title, String content, String submitText, String cancelText) {
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(18);
        layout.addView(titleView);
        TextView contentView = new TextView(activity);
        contentView.setText(content);
        contentView.setPadding(0, pad, 0, pad);
        layout.addView(contentView);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        Button cancelBtn = new Button(activity);
        cancelBtn.setText(cancelText);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancleClickListener != null) {
                    onCancleClickListener.onCancleClick();
                }
                hidden();
            }
        });
        buttons.addView(cancelBtn);
        Button submitBtn = new Button(activity);
        submitBtn.setText(submitText);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSubmitClickListener != null) {
                    onSubmitClickListener.onSubmitClick();
                }
                hidden();
            }
        });
        buttons.addView(submitBtn);
        layout.addView(buttons);

        dialog = DialogBuilder.createDialogByView(activity, layout, true);
    }

    public void setOnSubmitClickListener(OnSubmitClickListener l) {
        onSubmitClickListener = l;
    }

    public void setOnCancleClickListener(OnCancleClickListener l) {
        onCancleClickListener = l;
    }

    public void show() {
        dialog.show();
    }

    public void hidden() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
