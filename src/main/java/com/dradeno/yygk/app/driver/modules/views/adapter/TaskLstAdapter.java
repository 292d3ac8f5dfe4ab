/*
 * Shows a list of TaskBean records as rows built from task_lst_item, and a tap on a row opens
 * TaskDetailActivity for that task. The adapter keeps the caller's list reference rather than a
 * copy, so getCount, getItem, getView and addNewItem all read and change that one shared list.
 * addNewItem only appends, so the caller has to call notifyDataSetChanged afterwards for the new
 * row to appear.
 */
package com.dradeno.yygk.app.driver.modules.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.modules.model.bean.TaskBean;
import com.dradeno.yygk.app.driver.modules.views.task.TaskDetailActivity;
import com.dradeno.yygk.app.driver.utils.E6Log;

import java.util.List;

public class TaskLstAdapter extends BaseAdapter {

	private Activity activity;
	private List<TaskBean> lst;
	/**
	 * Fetched from the activity the first time a row has to be inflated, then kept for later rows.
	 */
	private LayoutInflater inflater;

	
	public TaskLstAdapter(Activity activity, List<TaskBean> lst) {
		this.activity = activity;
		this.lst = lst;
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
		// The id is just the position, so an id belongs to whatever task currently sits at that
		// index.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent means the row root's XML layout parameters are not
			// measured against the list.
			view = inflater.inflate(R.layout.task_lst_item, null);
		} 
		
		TextView tv_pcdh = (TextView) view.findViewById(R.id.tv_pcdh);
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.ll_root_content);
		TextView tv_lsh = (TextView) view.findViewById(R.id.tv_lsh);
		TextView tv_qsd = (TextView) view.findViewById(R.id.tv_qsd);
		ImageView iv_statis = (ImageView) view.findViewById(R.id.iv_task_status);
		TextView tv_mdd = (TextView) view.findViewById(R.id.tv_mdd);
		TextView tv_yljb = (TextView) view.findViewById(R.id.tv_yljb);
		TextView tv_pbxz = (TextView) view.findViewById(R.id.tv_pbxz);
		TextView tv_jhcfsj = (TextView) view.findViewById(R.id.tv_jhcfsj);
		TextView tv_jhddsj = (TextView) view.findViewById(R.id.tv_jhddsj);
		TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
		TextView tv_task_status = (TextView) view.findViewById(R.id.tv_task_status);
		TextView tv_ylmc = (TextView) view.findViewById(R.id.tv_ylmc);
		LinearLayout lay_item = (LinearLayout) view.findViewById(R.id.lay_item);
		// Example: "2" selects the done icon and "3" the undone icon, while null or any unknown
		// string falls to the not-started icon, the same as "0".
		String status  = lst.get(position).getWcqk();
		E6Log.printd("msg", "任务状态:" + status );
		if ("0".equals(status)) {
			iv_statis.setImageResource(R.drawable.icon_task_status_notstart);
		} else if ("1".equals(status)) {
			iv_statis.setImageResource(R.drawable.icon_task_status_execution);
		} else if ("2".equals(status)) {
			iv_statis.setImageResource(R.drawable.icon_task_status_done);
		} else if ("3".equals(status)) {
			iv_statis.setImageResource(R.drawable.icon_task_status_undone);
		} else {
			iv_statis.setImageResource(R.drawable.icon_task_status_notstart);
		}
		// The counter is 1-based, so position 0 shows "1".
		tv_count.setText((position + 1) + "");
		tv_pcdh.setText(lst.get(position).getPcdh());
		tv_lsh.setText(lst.get(position).getLdlsh());
		tv_qsd.setText(lst.get(position).getSfjName());
		tv_mdd.setText(lst.get(position).getZdjName());
		tv_jhcfsj.setText(lst.get(position).getJhfbsj());
		tv_jhddsj.setText(lst.get(position).getJhsbsj());
		tv_pbxz.setText(lst.get(position).getPbxzName());
		tv_yljb.setText(lst.get(position).getYljbName());
		tv_ylmc.setText(lst.get(position).getYlmc());
		// Both the item layout and the root content layout open the detail screen, so a tap on
		// either area works the same way. The final position is captured, so the task is read from
		// the list at click time.
		lay_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, TaskDetailActivity.class);
				// The detail screen gets this row's getPcdh() value under the extra key
				// "wayBillNo".
				intent.putExtra("wayBillNo", lst.get(position).getPcdh());
				activity.startActivity(intent);
			}
		});
		relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, TaskDetailActivity.class);
                intent.putExtra("wayBillNo", lst.get(position).getPcdh());
                activity.startActivity(intent);
            }
        });
		return view;
	}
	
	/**
	 * The new task goes at the end and gets the next number shown in tv_count. An unmodifiable
	 * list throws UnsupportedOperationException here.
	 */
	public void addNewItem(TaskBean taskBean){
		lst.add(taskBean);
	}

}
