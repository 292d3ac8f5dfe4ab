/*
 * Builds and shows an app-update prompt dialog from a version name, a comma-separated remark and
 * an APK URL. show() inflates the layout, sizes its frame, lists each remark entry as a row and
 * wires the two buttons. Submit swaps the prompt for a progress bar and starts a DownloadUtil
 * download, which reports back through the downloadListner field. That listener fills the bar,
 * then closes the dialog on success or failure, with a toast on failure. proDia, loadingPrg and
 * contentTv are set only inside show(), so hidden() and getContentTv() depend on show() having
 * run.
 */
package com.dradeno.yygk.app.driver.modules.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.utils.DownloadUtil;
import com.dradeno.yygk.app.driver.utils.ToastUtils;
import com.e6gps.common.utils.views.dialog.DialogBuilder;

/**
 * 版本更新选择框
 */
public class UpdateDialogBuilder {
	private Context context;
	private Dialog proDia;
	private String remark;
	private String str_submit;
	private String str_cancle;
	private TextView contentTv;
	private LayoutInflater inflater;
	private String newVersionName;
	private String apkUrl;
	private ProgressBar loadingPrg;
	/**
	 * Handed to the dialog factory in show(), so setCancleAble only takes effect when called
	 * before show(); defaults to true.
	 */
	private Boolean isCancle = true;

	public UpdateDialogBuilder(Context context, String apkUrl, String remark, String newVersionName, String str_submit, String str_cancle) {
		this.context = context;
		this.remark = remark;
		this.str_submit = str_submit;
		this.str_cancle = str_cancle;
		this.newVersionName = newVersionName;
		this.apkUrl = apkUrl;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setCancleAble(Boolean isCancle) {
		this.isCancle = isCancle;
	}

	public void show() {
		if (context != null) {
			View v = inflater.inflate(R.layout.update_dialog, null);
			proDia = DialogBuilder.createDialogByView(context, v, isCancle);
			proDia.show();
			DisplayMetrics dm = new DisplayMetrics();

			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

			windowManager.getDefaultDisplay().getMetrics(dm);
			int widthPixels = dm.widthPixels;
			int heightPixels = dm.heightPixels;

			int topMargin = heightPixels / 4 + 10;
			int bottomMargin = heightPixels / 8;
			// The frame takes four fifths of the screen width and fills the parent's height, e.g.
			// a 1080 px wide screen gives an 864 px frame.
			int w = widthPixels * 4 / 5;
			FrameLayout framedialog = (FrameLayout) v.findViewById(R.id.framedialog);
			framedialog.setLayoutParams(new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.MATCH_PARENT));

			final TextView tv_header = (TextView) v.findViewById(R.id.tv_header);

			tv_header.setText("新版本 " + newVersionName);

			final LinearLayout lay_content = (LinearLayout) v.findViewById(R.id.lay_content);
			final LinearLayout updateRemarkLay = (LinearLayout) v.findViewById(R.id.lay_update_remark);
			final LinearLayout bottomLay = (LinearLayout) v.findViewById(R.id.lay_bottom);

			loadingPrg = (ProgressBar) v.findViewById(R.id.progressBar_dowload);
			// Determinate bar from 0 to 100, so progress values passed to setDownloadProgress are
			// read as percentages.
			loadingPrg.setMax(100);
			loadingPrg.setIndeterminate(false);
			// Each comma-separated piece becomes its own row, so "a,b,c" gives three rows and a
			// remark without commas gives one. String.split drops trailing empty pieces, so "a,b,"
			// gives two rows.
			if (remark.contains(",")) {
				String[] s = remark.split(",");
				for (int index = 0; index < s.length; index++) {
					View view = inflater.inflate(R.layout.update_content_item, null);
					// contentTv is overwritten on each pass and ends up holding the last row
					// added.
					contentTv = (TextView) view.findViewById(R.id.tv_content);
					contentTv.setText(s[index]);
					lay_content.addView(view);
				}
			} else {
				View view = inflater.inflate(R.layout.update_content_item, null);
				contentTv = (TextView) view.findViewById(R.id.tv_content);
				contentTv.setText(remark);
				lay_content.addView(view);
			}

			Button submitBtn = (Button) v.findViewById(R.id.btn_submit);
			submitBtn.setText(str_submit);
			submitBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removing the remark and the buttons leaves only the header and the bar, so
					// the download cannot be started a second time from this dialog.
					updateRemarkLay.setVisibility(View.GONE);
					bottomLay.setVisibility(View.GONE);
					loadingPrg.setVisibility(View.VISIBLE);
					tv_header.setText("正在下载新版本...");
					// A new DownloadUtil is created per click, and its progress and result come
					// back through downloadListner.
					DownloadUtil util = new DownloadUtil(context);
					util.download(apkUrl, downloadListner);
				}
			});

			Button cancleBtn = (Button) v.findViewById(R.id.btn_cancle);
			cancleBtn.setText(str_cancle);
			cancleBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hidden();
				}
			});
		}

	}

	private DownloadUtil.DownloadListner downloadListner = new DownloadUtil.DownloadListner() {

		@Override
		public void setDownloadProgress(int progress) {
			// Guards against callbacks arriving before show() has assigned the bar.
			if(loadingPrg!=null){
				loadingPrg.setProgress(progress);
			}
		}

		@Override
		public void download_ok() {
			hidden();
		}

		@Override
		public void download_error() {
			// The dialog is closed before the failure toast is shown.
			hidden();
			ToastUtils.show(context, "apk下载失败", Toast.LENGTH_LONG);

		}
	};
	
	public void hidden() {
		// Does nothing if show() has not created a dialog yet.
		if (proDia != null) {
			proDia.dismiss();
		}

	}

	/**
	 * Returns the text view of the last remark row, or null before show().
	 */
	public TextView getContentTv() {
		return contentTv;
	}
}
