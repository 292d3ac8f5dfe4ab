/*
 * Adapts a list of alarm messages to list rows, inflating alarm_item once per row and reusing it
 * through a holder that xUtils fills from annotations. For each position, setData writes the alarm
 * time as today, yesterday or a month-day stamp, along with the type name and description. It also
 * picks a badge colour from the alarm type and hides the divider on the last row. The list is held
 * by reference, so changes to it show in getCount.
 */
package com.dradeno.yygk.app.driver.modules.views.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.constans.FormatMsgType;
import com.dradeno.yygk.app.driver.modules.model.bean.AlarmMessageBean;
import com.dradeno.yygk.app.driver.utils.StringUtils;
import com.dradeno.yygk.app.driver.utils.TimeBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AlarmMsgAdapter extends BaseAdapter {
	private List<AlarmMessageBean> lst;
	private Activity activity;
	private LayoutInflater inflater;

	public AlarmMsgAdapter(Activity activity, List<AlarmMessageBean> lst) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.alarm_item, null);
			holder = new ViewHolder();
			// Injection binds the annotated holder fields to views inside convertView; the holder
			// is stored as the row's tag so a recycled row skips inflation.
			x.view().inject(holder, convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(position, holder);
		return convertView;
	}

	@SuppressLint("NewApi")
	private void setData(int position, ViewHolder holder) {
		AlarmMessageBean bean = lst.get(position);

		// 组装时间格式
		String time = bean.getAlarmTime();
		// Only the first ten characters of each timestamp are compared, so a match needs the alarm
		// time's day part written the same way as the TimeBean values. The alarm time must be at
		// least 16 characters long, or substring throws.
		String currentDate = TimeBean.getjqDate().substring(0, 10);
		String yesterday = TimeBean.addDayFormatDate(TimeBean.getCurrentDate(), -1);
		// When StringUtils.isNull reports no time, timeTv is not set, so a recycled row keeps the
		// text it had before.
		if (!StringUtils.isNull(time)) {
			if (currentDate.equals(time.substring(0, 10))) {
				// For a yyyy-MM-dd HH:mm:ss stamp, characters 11 to 15 give HH:mm, and characters
				// 5 to 15 below give MM-dd HH:mm.
				holder.timeTv.setText("今天 " + bean.getAlarmTime().substring(11, 16));
			} else if (yesterday.equals(time.substring(0, 10))) {
				holder.timeTv.setText("昨天 " + bean.getAlarmTime().substring(11, 16));
			} else {
				holder.timeTv.setText(bean.getAlarmTime().substring(5, 16));
			}
		}

		holder.typeNameTv.setText(bean.getAlarmTypeName());
		holder.contentTv.setText(bean.getAlarmDes());

		// 无报警类型时按 101 取颜色
		if (!StringUtils.isNull(bean.getAlarmType())) {
			// Integer.valueOf throws NumberFormatException for a non-numeric alarm type.
			holder.typeImgTv
					.setBackground(activity.getResources().getDrawable(FormatMsgType.alarmStatusColor(Integer.valueOf(bean.getAlarmType()))));
		} else {
			holder.typeImgTv.setBackground(activity.getResources().getDrawable(FormatMsgType.alarmStatusColor(101)));
		}

		// Both branches set the divider, which matters because a recycled row may have been the
		// last one before.
		if (position == lst.size() - 1) {

			holder.lineTv.setVisibility(View.INVISIBLE);
		} else {
			holder.lineTv.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Appends to the shared list; the new row appears only after the caller notifies the adapter
	 * of the change.
	 */
	public void addNewItem(AlarmMessageBean sdb) {
		lst.add(sdb);
	}

	class ViewHolder {
		@ViewInject(R.id.tv_typeImg)
		TextView typeImgTv;
		@ViewInject(R.id.tv_typeName)
		TextView typeNameTv;
		@ViewInject(R.id.tv_desc)
		TextView contentTv;
		@ViewInject(R.id.tv_time)
		TextView timeTv;
		@ViewInject(R.id.tv_line)
		TextView lineTv;
	}

}
