/*
 * Builds a report dialog through DialogBuilder from state_report_dialog, with a title, content,
 * remark field, divider line, and submit and cancel buttons. The caller constructs it, sets the
 * listeners and cancelability, and then calls show. Each button dismisses the dialog and then
 * notifies its listener if one is set. The view fields exist only after show, so setTime,
 * getRemark and the visibility setters depend on show having run.
 */
package com.dradeno.yygk.app.driver.modules.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradeno.yygk.app.driver.R;
import com.e6gps.common.utils.views.dialog.DialogBuilder;

public class TaskStateReportDialog {

    private Activity activity;
    private String title;
    private String content;
    private OnSubmitClickListener onSubmitClickListener;
    private Dialog proDia;
    /**
     * This is passed to DialogBuilder when show runs, so setCancleAble must be called before show
     * to have any effect.
     */
    private Boolean isCancle = true;
    private TextView tv_content, tv_time, tv_line;
    private LinearLayout lay_time, lay_remind, lay_extra;
    private EditText et_remark;
    private OnCancleClickListener onCancleClickListener;
    /**
     * This is kept as a field, unlike the submit button, so that setCancelBtnGone can hide it
     * after show.
     */
    private Button btn_cancle;

    public TaskStateReportDialog(Activity activity, String title, String content) {
        this.activity = activity;
        this.content = content;
        this.title = title;
    }

    public void setCancleAble(Boolean isCancle) {
        this.isCancle = isCancle;
    }

    public void show() {
        // With a null activity nothing is built, and every later view setter throws
        // NullPointerException.
        if (activity != null) {
            View v = activity.getLayoutInflater().inflate(R.layout.state_report_dialog, null);
            proDia = DialogBuilder.createDialogByView(activity, v, isCancle);
            proDia.show();
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int widthPixels = dm.widthPixels;
            int heightPixels = dm.heightPixels;
            int marginTop = (heightPixels / 4) + 10;
            int marginBottom = (heightPixels / 8);
            // The frame takes four fifths of the screen width, for example 576 px on a 720 px
            // screen, and fills the parent's height.
            int w = (widthPixels * 4) / 5;
            FrameLayout framedialog = (FrameLayout) v.findViewById(R.id.framedialog);
            framedialog.setLayoutParams(new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.FILL_PARENT));
            TextView tv_header = (TextView) v.findViewById(R.id.tv_header);
            et_remark = (EditText) v.findViewById(R.id.et_remark);
            tv_content = (TextView) v.findViewById(R.id.tv_content);
            tv_line = (TextView) v.findViewById(R.id.tv_line);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            lay_extra = (LinearLayout) v.findViewById(R.id.lay_extra);
            lay_remind = (LinearLayout) v.findViewById(R.id.lay_remind);
            lay_time = (LinearLayout) v.findViewById(R.id.lay_time);
            tv_header.setText(title);
            tv_content.setText(content);
            Button submitBtn = (Button) v.findViewById(R.id.btn_submit);
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first. With no listener set, the tap only closes it.
                    hidden();
                    if (onSubmitClickListener != null) {
                        onSubmitClickListener.onSubmitClick();
                    }
                }
            });
            btn_cancle = (Button) v.findViewById(R.id.btn_cancle);
            // Only this button reaches onCancleClick. Closing by back or by touching outside, when
            // the dialog is cancelable, goes through the Dialog itself and never calls this
            // listener.
            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidden();
                    if (onCancleClickListener != null) {
                        onCancleClickListener.onCancleClick();
                    }
                }
            });

        }
    }

    /**
     * This does nothing until show has created the dialog.
     */
    public void hidden() {
        if (proDia != null) {
            proDia.dismiss();
        }
    }

    public void setTime(String t) {
        tv_time.setText(t);
    }

    public String getRemark() {
        // The views live on after dismissal, so the listeners can still read the typed remark
        // here, which is empty if nothing was entered.
        return et_remark.getText().toString();
    }

    public void setLineGone() {
        tv_line.setVisibility(View.GONE);
    }

    public void setCancelBtnGone() {
        // With the cancel button gone, the user can leave only through submit, or through back and
        // outside touches when the dialog is cancelable.
        btn_cancle.setVisibility(View.GONE);
    }

    /**
     * GONE takes the section out of the layout, and the Visible setters restore it.
     */
    public void setTimeLayGone() {
        lay_time.setVisibility(View.GONE);
    }

    public void setExtraLayGone() {
        lay_extra.setVisibility(View.GONE);
    }

    public void setRemindLayGone() {
        lay_remind.setVisibility(View.GONE);
    }

    public void setExtraLayVisible() {
        lay_extra.setVisibility(View.VISIBLE);
    }

    public void setRemindLayVisible() {
        lay_remind.setVisibility(View.VISIBLE);
    }

    public OnSubmitClickListener getOnSubmitClickListener() {
        return onSubmitClickListener;
    }

    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
        this.onSubmitClickListener = onSubmitClickListener;
    }

    public OnCancleClickListener getOnCancleClickListener() {
        return onCancleClickListener;
    }

    public void setOnCancleClickListener(OnCancleClickListener onCancleClickListener) {
        this.onCancleClickListener = onCancleClickListener;
    }

    /**
     * Called when submit is tapped, after the dialog has been dismissed.
     */
    public interface OnSubmitClickListener {
        public void onSubmitClick();
    }

    /**
     * Called only when the cancel button is tapped, after the dialog has been dismissed.
     */
    public interface OnCancleClickListener {
        public void onCancleClick();
    }
}
