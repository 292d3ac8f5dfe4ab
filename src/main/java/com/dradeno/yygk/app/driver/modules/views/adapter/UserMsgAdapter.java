/*
 * Binds user messages to list rows and opens MessageDetailActivity with a message's fields when
 * its row is tapped. Rows are reused through a ViewHolder whose TextViews xUtils injects once per
 * inflated view and which is stored as the view's tag; setData then fills the holder and replaces
 * the click listener for the current position. The list passed in is held by reference, so
 * addNewItem changes the caller's list too.
 */
package com.dradeno.yygk.app.driver.modules.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.constans.FormatMsgType;
import com.dradeno.yygk.app.driver.modules.model.bean.UserMessageBean;
import com.dradeno.yygk.app.driver.modules.views.message.MessageDetailActivity;
import com.dradeno.yygk.app.driver.utils.StringUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserMsgAdapter extends BaseAdapter {
	private List<UserMessageBean> lst;
	private Activity activity;
	private LayoutInflater inflater;

	public UserMsgAdapter(Activity activity, List<UserMessageBean> lst) {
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
			// A new row is inflated only when there is no recycled view; the holder is tagged onto
			// it so later binds skip the view lookups.
			convertView = inflater.inflate(R.layout.usermsg_item, null);
			holder = new ViewHolder();
			x.view().inject(holder, convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(position, holder, convertView);
		return convertView;
	}

	private void setData(int position, ViewHolder holder, View convertView) {
		// final so the click listener below can read this bean; a non-empty messageType that is
		// not an integer makes Integer.valueOf throw NumberFormatException.
		final UserMessageBean bean = lst.get(position);
		// 无消息类型时按通知消息显示
		final String typeName = FormatMsgType.formatUserMsg(StringUtils.isNull(bean.getMessageType())
				? 1 : Integer.valueOf(bean.getMessageType()));

		holder.typeNameTv.setText(typeName);
		holder.timeTv.setText(bean.getMessageCreatTime());
		holder.contentTv.setText(bean.getMessageContent());
		holder.sendPeopleTv.setText(bean.getSendName());

		// The listener is set on every bind, so a recycled row opens the message it now shows
		// rather than the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(activity, MessageDetailActivity.class);
				it.putExtra("time", bean.getMessageCreatTime());
				it.putExtra("type", typeName);
				it.putExtra("content", bean.getMessageContent());
				it.putExtra("sendPeople", bean.getSendName());
				activity.startActivity(it);
			}
		});
	}

	public void addNewItem(UserMessageBean umb) {
		// Only appends to the list; the caller must call notifyDataSetChanged for the ListView to
		// show the new row.
		lst.add(umb);
	}

	class ViewHolder {
		@ViewInject(R.id.tv_typeName)
		TextView typeNameTv;
		@ViewInject(R.id.tv_time)
		TextView timeTv;
		@ViewInject(R.id.tv_desc)
		TextView contentTv;
		@ViewInject(R.id.tv_sendPeople)
		TextView sendPeopleTv;
	}

}
