/*
 * Shows the my_alert_dialog confirmation through DialogBuilder, and it can always be cancelled.
 * bt_login dismisses the dialog and finishes the hosting activity, while bt_exit only dismisses
 * it. show returns the inflated view so the caller can fill in more of it.
 */
package com.dradeno.yygk.app.driver.modules.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.dradeno.yygk.app.driver.R;
import com.e6gps.common.utils.views.dialog.DialogBuilder;

public class MyAlertDialog {

    private Activity activity;
    private Dialog proDia;

    public MyAlertDialog(Activity activity ) {
        this.activity = activity;
    }

    public View show() {
        View view = this.activity.getLayoutInflater().inflate(R.layout.my_alert_dialog, null);
        // true makes the dialog cancelable by back or by touching outside.
        proDia = DialogBuilder.createDialogByView(activity, view, true);
        proDia.show();
        Button submitBtn = (Button) view.findViewById(R.id.bt_login);
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity finishes, so it does not stay
                // attached to that activity's window.
                hidden();
                activity.finish();
            }
        });
        Button cancleBtn = (Button) view.findViewById(R.id.bt_exit);
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidden();
            }
        });
        return view;
    }



    /**
     * This does nothing until show has created the dialog.
     */
    public void hidden() {
        if (proDia != null) {
            proDia.dismiss();
        }
    }
}
