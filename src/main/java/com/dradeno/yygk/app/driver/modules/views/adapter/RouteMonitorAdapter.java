/*
 * Feeds a vertical route timeline in which each RouteMonitorBean becomes one row. A row shows a
 * point name, plan, result and status text, plus connector lines above and below a circle marker.
 * The first row hides the upper connector and the last row hides the lower one, so the lines join
 * into a single track from the first point to the last. The circle colour and the status
 * visibility follow whether the bean has a result string and a status string, as judged by
 * StringUtils.isNull.
 */
package com.dradeno.yygk.app.driver.modules.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.modules.model.bean.RouteMonitorBean;
import com.dradeno.yygk.app.driver.utils.StringUtils;

import java.util.List;

public class RouteMonitorAdapter extends BaseAdapter {

    private Activity activity;
    private List<RouteMonitorBean> rmbLst;
    private LayoutInflater inflater;

    public RouteMonitorAdapter(Activity activity, List<RouteMonitorBean> rmbLst) {
        this.activity = activity;
        this.rmbLst = rmbLst;
    }

    @Override
    public int getCount() {
        return rmbLst.size();
    }

    @Override
    public Object getItem(int position) {
        return rmbLst.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            // The inflater is fetched only when no recycled row is offered. A recycled row keeps
            // its old visibility and background, which is why every branch below sets all three
            // connector views and both the circle and status states explicitly.
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.fragment_route_monitor_item, null);
        }

        TextView tv_point_name = (TextView) view.findViewById(R.id.tv_point_name);
        TextView tv_plan = (TextView) view.findViewById(R.id.tv_plan);
        TextView tv_top = (TextView) view.findViewById(R.id.tv_top);
        TextView tv_cicle = (TextView) view.findViewById(R.id.tv_cicle);
        TextView tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);
        TextView tv_result = (TextView) view.findViewById(R.id.tv_result);
        TextView tv_status = (TextView) view.findViewById(R.id.tv_status);

        // With three items, position 0 gets no top line, position 2 gets no bottom line and
        // position 1 gets both. A single item matches position 0 first, so it keeps its bottom
        // line.
        if (position == 0) {
            tv_top.setVisibility(View.INVISIBLE);
            tv_cicle.setVisibility(View.VISIBLE);
            tv_bottom.setVisibility(View.VISIBLE);
        } else if (position == getCount() - 1) {
            tv_top.setVisibility(View.VISIBLE);
            tv_cicle.setVisibility(View.VISIBLE);
            tv_bottom.setVisibility(View.INVISIBLE);
        } else {
            tv_top.setVisibility(View.VISIBLE);
            tv_cicle.setVisibility(View.VISIBLE);
            tv_bottom.setVisibility(View.VISIBLE);
        }

        tv_point_name.setText(rmbLst.get(position).getPiontName());
        tv_plan.setText(rmbLst.get(position).getPlanStr());
        tv_result.setText(rmbLst.get(position).getResultStr());
        tv_status.setText(rmbLst.get(position).getStatusStr());

        // The circle turns blue once the item has a result string. It stays grey while
        // StringUtils.isNull reports that string as empty.
        if (!StringUtils.isNull(rmbLst.get(position).getResultStr())) {
            tv_cicle.setBackground(activity.getResources().getDrawable(R.drawable.shape_circle_blue));
        } else {
            tv_cicle.setBackground(activity.getResources().getDrawable(R.drawable.shape_circle_gray));
        }

        if(!StringUtils.isNull(rmbLst.get(position).getStatusStr())) {
            tv_status.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the status slot's space, so rows with and without a
            // status keep the same layout.
            tv_status.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
