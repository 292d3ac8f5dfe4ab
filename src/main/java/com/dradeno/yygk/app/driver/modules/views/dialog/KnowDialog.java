/*
 * Builds a custom dialog through DialogBuilder from know_dialog, with a title, content text, a
 * remark field and a submit button. The caller constructs it, can set cancelability and a submit
 * listener, and then calls show. The view fields are assigned only inside show, so setTime,
 * getRemark and the visibility setters throw NullPointerException if called before show. hidden
 * dismisses the dialog that the last show created.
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

public class KnowDialog {

    private Activity activity;
    private String title;
    private String content;
    private OnSubmitClickListener onSubmitClickListener;
    private Dialog proDia;
    /**
     * This value is read only when show builds the dialog, so changing it afterwards does not
     * affect a dialog already shown.
     */
    private Boolean isCancle = true;
    private TextView tv_content, tv_time;
    private LinearLayout lay_time, lay_remind, lay_extra;
    private EditText et_remark;
    private OnCancleClickListener onCancleClickListener;

    public KnowDialog(Activity activity, String title, String content ) {
        this.activity = activity;
        this.content = content;
        this.title = title;
    }

    public void setCancleAble(Boolean isCancle) {
        this.isCancle = isCancle;
    }

    public void show() {
        // With a null activity, show does nothing and proDia stays unset, so hidden then does
        // nothing either.
        if (activity != null) {
            View v = activity.getLayoutInflater().inflate(R.layout.know_dialog, null);
            proDia = DialogBuilder.createDialogByView(activity, v, isCancle);
            proDia.show();
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int widthPixels = dm.widthPixels;
            int heightPixels = dm.heightPixels;
            int marginTop = (heightPixels / 4) + 10;
            int marginBottom = (heightPixels / 8);
            // The frame takes four fifths of the screen width, for example 864 px on a 1080 px
            // wide screen, and fills the parent's height.
            int w = (widthPixels * 4) / 5;
            FrameLayout framedialog = (FrameLayout) v.findViewById(R.id.framedialog);
            // This replaces whatever layout parameters the XML gave the frame.
            framedialog.setLayoutParams(new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.FILL_PARENT));
            TextView tv_header = (TextView) v.findViewById(R.id.tv_header);
            et_remark = (EditText) v.findViewById(R.id.et_remark);
            tv_content = (TextView) v.findViewById(R.id.tv_content);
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
                    // The dialog is dismissed before the listener runs, but its views still exist,
                    // so onSubmitClick can still read getRemark.
                    hidden();
                    if (onSubmitClickListener != null) {
                        onSubmitClickListener.onSubmitClick();
                        hidden();
                    }
                }
            });

        }
    }

    public void hidden() {
        if (proDia != null) {
            proDia.dismiss();
        }
    }

    /**
     * This needs show to have run, because that is where tv_time is assigned.
     */
    public void setTime(String t) {
        tv_time.setText(t);
    }

    public String getRemark() {
        // This returns the text currently in the field, which is an empty string if nothing was
        // typed.
        return et_remark.getText().toString();
    }

    /**
     * GONE removes the section from the layout entirely, and VISIBLE brings it back.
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

    public void setExtraLayVisible(){
        lay_extra.setVisibility(View.VISIBLE);
    }
    public void setRemindLayVisible(){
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
     * Called when the submit button is tapped, after the dialog has been dismissed.
     */
    public interface OnSubmitClickListener {
        public void onSubmitClick();
    }

    public interface OnCancleClickListener {
        public void onCancleClick();
    }
}
