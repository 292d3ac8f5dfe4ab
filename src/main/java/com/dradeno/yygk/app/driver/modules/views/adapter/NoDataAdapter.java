/*
 * Backs a ListView with the caller's list of Strings, binding each text into a reused no_data row.
 */
package com.dradeno.yygk.app.driver.modules.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradeno.yygk.app.driver.R;

import java.util.List;

/**
 * One placeholder row per text, shown when a list has no data.
 */
public class NoDataAdapter extends BaseAdapter {
	private List<String> lst;
	private Context context;

	public NoDataAdapter(Context context, List<String> lst) {
		this.context = context;
		// The list is kept by reference, so changes the caller makes show up after
		// notifyDataSetChanged.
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
		if (convertView == null) {
			// Inflated with parent so its layout params apply, but not attached, since the
			// ListView adds the row itself; a recycled convertView is reused as is and only its
			// text is reset.
			convertView = LayoutInflater.from(context).inflate(R.layout.no_data, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_nodata)).setText(lst.get(position));
		return convertView;
	}
}
