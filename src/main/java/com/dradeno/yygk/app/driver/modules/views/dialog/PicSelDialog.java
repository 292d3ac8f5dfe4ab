/*
 * Dialog with two options, tv_photo_graph and tv_album_sel, whose choice goes back to the caller
 * through PicSelCallback. show inflates dialog_pic_select, sets the frame to four fifths of the
 * screen width, and gives both options one shared listener. That listener dismisses the dialog and
 * then calls toPhotoGraph or toAlbumSel according to the clicked view's id.
 */
package com.dradeno.yygk.app.driver.modules.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradeno.yygk.app.driver.R;
import com.e6gps.common.utils.views.dialog.DialogBuilder;

public class PicSelDialog {

	private Activity activity;
	private PicSelCallback picSelCallBack;
	private Dialog myDialog;
	/**
	 * This is read only when show creates the dialog.
	 */
	private Boolean isCancle = true;

	public PicSelDialog(Activity activity, PicSelCallback picSelCallBack) {
		this.activity = activity;
		this.picSelCallBack = picSelCallBack;
	}

	public void setCancleAble(Boolean isCancle) {
		this.isCancle = isCancle;
	}

	public void show() {
		if (activity != null) {
			View v = activity.getLayoutInflater().inflate(R.layout.dialog_pic_select, null);
			myDialog = DialogBuilder.createDialogByView(activity, v, isCancle);
			myDialog.show();
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int widthPixels = dm.widthPixels;
			int heightPixels = dm.heightPixels;
			int marginTop = (heightPixels / 4) + 10;
			int marginBottom = (heightPixels / 8);
			// For example, a 720 px wide screen gives a 576 px wide frame.
			int w = (widthPixels * 4) / 5;
			FrameLayout framedialog = (FrameLayout) v
					.findViewById(R.id.framedialog);
			framedialog.setLayoutParams(new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.FILL_PARENT));
			TextView photoGraphTv = (TextView) v.findViewById(R.id.tv_photo_graph);
			TextView albumSelTv = (TextView) v.findViewById(R.id.tv_album_sel);
			photoGraphTv.setOnClickListener(tvClickListener);
			albumSelTv.setOnClickListener(tvClickListener);

		}
	}
	/**
	 * The listener is created with the object, so it already exists by the time show attaches it.
	 */
	private View.OnClickListener tvClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// These ids are used as case labels, so they must be compile-time constants. That
			// holds in an app module but not in an Android library module.
			switch (view.getId()) {
			case R.id.tv_photo_graph:
				hidden();
				// The callback runs after the dialog is dismissed, and a null callback from the
				// constructor throws NullPointerException here.
				picSelCallBack.toPhotoGraph();
				break;
			case R.id.tv_album_sel:
				hidden();
				picSelCallBack.toAlbumSel();
				break;
			default:
				break;
			}
		}
	};



	public void hidden() {
		if (myDialog != null) {
			myDialog.dismiss();
		}
	}

	public static interface PicSelCallback {
		public void toPhotoGraph();
		public void toAlbumSel();
	}

}
