/*
 * Builds the list of stops (AreaBean) for one task, deciding for each row which action label to
 * show and whether the action buttons are visible. The label is chosen from the task status and
 * from the bean's actual arrival and leave times. A tap on the label compares the shown text back
 * to the same string resources to pick RunCarActivity or TaskStateReportActivity, passing a cllx
 * code of "1", "2" or "3". A second control starts navigation in an external map app when that app
 * is installed, and otherwise offers to download it through AMapUtils.
 */
package com.dradeno.yygk.app.driver.modules.views.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.modules.model.bean.AreaBean;
import com.dradeno.yygk.app.driver.modules.presenter.task.RunCarPresenter;
import com.dradeno.yygk.app.driver.modules.views.dialog.MyAlertDialog;
import com.dradeno.yygk.app.driver.modules.views.task.RunCarActivity;
import com.dradeno.yygk.app.driver.modules.views.task.TaskStateReportActivity;
import com.dradeno.yygk.app.driver.utils.StringUtils;

import java.net.URLEncoder;
import java.util.List;

public class TaskAreaAdapter extends BaseAdapter {
	
	private List<AreaBean> lst;
	private LayoutInflater inflater;
	
	private Dialog loadingDialog;
	private String taskStatus;
	private Activity activity;
	public static final String TAG = "TaskAreaAdapter";
	private RunCarPresenter ePresenter;
	private int widthPixels;//窗口宽度
	private int heightPixels;//窗口高度
	private String cpys;
	/**
	 * The list is stored by reference, so addNewItem and any change the caller makes act on the
	 * same list the rows read from.
	 */
	public TaskAreaAdapter(Activity activity,String taskStatus,String cpys,List<AreaBean> lst) {
		this.activity=activity;
		this.lst=lst;
		this.taskStatus = taskStatus;
		this.cpys = cpys;
	}

	@Override
	public int getCount() {
		return lst.size();
	}

	@Override
	public Object getItem(int position) {
		return lst.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) 
	{
		if(view==null)
		{
			// The inflater is fetched only when no recycled row is offered. A recycled row keeps
			// any visibility that the branches below leave unset.
			inflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view=inflater.inflate(R.layout.task_area_item, null);
		}
		TextView tvAreaHeader = (TextView)view.findViewById(R.id.tv_area_header);
		final TextView tv_areaName = (TextView) view.findViewById(R.id.tv_areaName);
		TextView tv_jhcfsj = (TextView) view.findViewById(R.id.tv_jhcfsj);
		TextView tv_jhddsj = (TextView) view.findViewById(R.id.tv_jhddsj);
		final TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
		final TextView tv_locus = (TextView) view.findViewById(R.id.tv_locus);
		TextView tv_time1 = (TextView) view.findViewById(R.id.tv_time1);
		TextView tv_time2 = (TextView) view.findViewById(R.id.tv_time2);
		LinearLayout lay_ddTime = (LinearLayout) view.findViewById(R.id.lay_ddTime);
		LinearLayout lay_lkTime = (LinearLayout) view.findViewById(R.id.lay_lkTime);
		LinearLayout lay_btn = (LinearLayout) view.findViewById(R.id.lay_btn);
		
		// Defaults to the arrival label; only the branches below change it to the departure or
		// leave label.
		int state = R.string.str_area_state_dd;
		boolean isLast = false;
		if (position == lst.size() - 1) {
			isLast = true;
		}
		// Branch order matters. Status "0" wins over everything and shows the departure label.
		// Status "2" hides the buttons but keeps the arrival label. Otherwise, a non-last stop
		// with a leave time hides its buttons, and one with only an arrival time gets the leave
		// label. Anything else, including every last stop, gets the arrival label with the buttons
		// shown. For example, a middle stop with its arrival time set and its leave time empty
		// shows the leave label.
		if ("0".equals(taskStatus)) {
			state = R.string.str_area_state_fc;
			tv_state.setVisibility(View.VISIBLE);
		} else if ("2".equals(taskStatus)) {			
			lay_btn.setVisibility(View.GONE);
		} else if (!StringUtils.isNull(lst.get(position).getSjlksj()) && !isLast) {
			lay_btn.setVisibility(View.GONE);
		} else if (!StringUtils.isNull(lst.get(position).getSjddsj()) && !isLast) {
			// Reaching this point means the stop is not last and the previous branch failed, so
			// the leave time is already known to be empty here.
			if (!StringUtils.isNull(lst.get(position).getSjddsj()) && StringUtils.isNull(lst.get(position).getSjlksj()) && !isLast) {
				state = R.string.str_area_state_lk;
				lay_btn.setVisibility(View.VISIBLE);
			} else {
				lay_btn.setVisibility(View.GONE);
			}
		} else {
			state = R.string.str_area_state_dd;
			lay_btn.setVisibility(View.VISIBLE);
		}		
		// The first stop has no arrival-time row and the last stop has no leave-time row. The last
		// stop's second label also uses its own string resource. A single-stop list takes the
		// first-stop branch.
		if (position == 0) {
			lay_ddTime.setVisibility(View.GONE);
			lay_lkTime.setVisibility(View.VISIBLE);
			tv_time1.setText(activity.getResources().getString(R.string.str_jhddsj));
			tv_time2.setText(activity.getResources().getString(R.string.str_jhlksj));			
		} else if (position == lst.size() - 1) {
			lay_ddTime.setVisibility(View.VISIBLE);
			lay_lkTime.setVisibility(View.GONE);
			tv_time1.setText(activity.getResources().getString(R.string.str_jhddsj));
			tv_time2.setText(activity.getResources().getString(R.string.str_jhwcsj));
		} else {
			lay_ddTime.setVisibility(View.VISIBLE);
			lay_lkTime.setVisibility(View.VISIBLE);
			tv_time1.setText(activity.getResources().getString(R.string.str_jhddsj));
			tv_time2.setText(activity.getResources().getString(R.string.str_jhlksj));
		}
		tv_state.setText(activity.getResources().getString(state));

		tv_areaName.setText(lst.get(position).getZdmc());
		tv_jhcfsj.setText(lst.get(position).getJhddsj());
		tv_jhddsj.setText(lst.get(position).getJhlksj());

		// Each bind sets a new listener that replaces the previous one and captures this call's
		// position, so a recycled row always acts on the bean it currently shows.
		tv_state.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The action is chosen by matching the label text against the string resources set
				// above. The three state texts must stay distinct, or a tap would take the first
				// matching branch.
				if (activity.getString(R.string.str_area_state_fc).equals(tv_state.getText().toString())) {
					Intent intent = new Intent(activity, RunCarActivity.class);
					intent.putExtra("bcdh", lst.get(position).getBcdh());
					intent.putExtra("pcdh", lst.get(position).getPcdh());
					intent.putExtra("bcmxdh", lst.get(position).getBcmxCode());
					intent.putExtra("zddm", lst.get(position).getZddm());
					intent.putExtra("zdmc", lst.get(position).getZdmc());
					intent.putExtra("cph", lst.get(position).getCph());
					intent.putExtra("lat", lst.get(position).getZdwd());
					intent.putExtra("lon", lst.get(position).getZdjd());
					intent.putExtra("zdbj", lst.get(position).getZdbj());
					intent.putExtra("cllx", "1");
					intent.putExtra("cldm",lst.get(position).getCpdm());
					// Only the departure path passes on the cpys value given to the constructor.
					intent.putExtra("cpys",cpys);
					activity.startActivity(intent);
				} else if (activity.getString(R.string.str_area_state_dd).equals(tv_state.getText().toString())) {
					Intent intent = new Intent(activity, TaskStateReportActivity.class);
					intent.putExtra("bcdh", lst.get(position).getBcdh());
					intent.putExtra("pcdh", lst.get(position).getPcdh());
					intent.putExtra("bcmxdh", lst.get(position).getBcmxCode());
					intent.putExtra("zddm", lst.get(position).getZddm());
					intent.putExtra("zdmc", lst.get(position).getZdmc());
					intent.putExtra("cph", lst.get(position).getCph());
					intent.putExtra("lat", lst.get(position).getZdwd());
					intent.putExtra("lon", lst.get(position).getZdjd());
					intent.putExtra("zdbj", lst.get(position).getZdbj());
					intent.putExtra("cllx", "2");
					intent.putExtra("cldm",lst.get(position).getCpdm());
					// Only the arrival path tells the report screen whether this is the final
					// stop.
					intent.putExtra("isLast",position == lst.size() - 1);
					activity.startActivity(intent);
				} else if (activity.getString(R.string.str_area_state_lk).equals(tv_state.getText().toString())) {
					Intent intent = new Intent(activity, TaskStateReportActivity.class);
					intent.putExtra("bcdh", lst.get(position).getBcdh());
					intent.putExtra("pcdh", lst.get(position).getPcdh());
					intent.putExtra("bcmxdh", lst.get(position).getBcmxCode());
					intent.putExtra("zddm", lst.get(position).getZddm());
					intent.putExtra("zdmc", lst.get(position).getZdmc());
					intent.putExtra("cph", lst.get(position).getCph());
					intent.putExtra("lat", lst.get(position).getZdwd());
					intent.putExtra("lon", lst.get(position).getZdjd());
					intent.putExtra("zdbj", lst.get(position).getZdbj());
					intent.putExtra("cllx", "3");
					intent.putExtra("cldm",lst.get(position).getCpdm());
					activity.startActivity(intent);
				}
			}
		});

		tv_locus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean isInstalled = isPkgInstalled("com.autonavi.minimap", activity);
				if(isInstalled){
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append("androidamap://navi?");
					try {
						// The source name and the stop name are URL-encoded, while latitude and
						// longitude are appended as they are. If encoding throws, the exception is
						// printed and the partly built URI is still launched.
						stringBuilder.append("sourceApplication=" + URLEncoder.encode("驾驶员","utf-8"));
						stringBuilder.append("&poiname=" + URLEncoder.encode(lst.get(position).getZdmc(),"utf-8"));
						stringBuilder.append("&lat=" + lst.get(position).getZdwd());
						stringBuilder.append("&lon=" + lst.get(position).getZdjd());
						stringBuilder.append("&dev=1&style=2");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent();
					// Setting the package limits the VIEW intent to the map app checked above,
					// rather than to any handler of the scheme.
					intent.setPackage("com.autonavi.minimap");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(stringBuilder.toString()));
					activity.startActivity(intent);
				}else{
					//获取当前窗口宽度
					DisplayMetrics dm = new DisplayMetrics();
					activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
					widthPixels = dm.widthPixels;
					heightPixels = dm.heightPixels;
					float density = dm.density;

					final MyAlertDialog alertDialog = new MyAlertDialog(activity);
					View v = alertDialog.show();
					// The dialog view is resized to 80 percent of the screen width, for example
					// 864 pixels on a 1080-pixel-wide display, and its height wraps its content.
					FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams((int)(widthPixels * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT); 
					v.setLayoutParams(ll);
					final Button bt_login = (Button)v.findViewById(R.id.bt_login);
					final Button bt_exit = (Button)v.findViewById(R.id.bt_exit);
					final ProgressBar bar = (ProgressBar)v.findViewById(R.id.progressBar);
					final TextView tv_content = (TextView)v.findViewById(R.id.tv_content);
					tv_content.setText(activity.getString(R.string.str_gd_load));
					bt_login.setText(activity.getString(R.string.str_btn_confirm));
					bt_exit.setText(activity.getString(R.string.str_btn_cancle));

					bt_login.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Hiding both buttons leaves only the download message, so the
							// download cannot be requested again from this dialog.
							bt_login.setVisibility(View.GONE);
							bt_exit.setVisibility(View.GONE);
							tv_content.setText("正在下载,请稍候...");
							AMapUtils.getLatestAMapApp(activity);
						}
					});
					bt_exit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.hidden();
						}
					});
				}
			}
		});
		return view;
	}

	/**
	 * Returns true when the package manager finds the package. Absence is detected by
	 * getPackageInfo throwing NameNotFoundException.
	 */
	private static boolean isPkgInstalled(String pkgName, Activity ctx) {
		PackageManager pm = ctx.getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(pkgName,PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch(PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
	
	/**
	 * Appends to the shared list without notifying observers, so the list shows the new stop only
	 * after the caller triggers a redraw.
	 */
	public void addNewItem(AreaBean sdb)
	{
		lst.add(sdb);
	}
	
}
