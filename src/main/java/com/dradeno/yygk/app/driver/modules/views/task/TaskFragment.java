/*
 * A home panel fragment. onCreateView inflates the layout, makes this fragment the click listener
 * of five tiles and fills an auto-scrolling pager with two ad fragments. onClick opens the task
 * list, the exception upload screen or the run monitoring screen, depending on which tile was
 * tapped, and the message and statistics tiles do nothing.
 */
package com.dradeno.yygk.app.driver.modules.views.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.modules.views.ad.Ad1Fragment;
import com.dradeno.yygk.app.driver.modules.views.ad.Ad2Fragment;
import com.dradeno.yygk.app.driver.modules.views.adapter.MyFragmentPagerAdapter;
import com.dradeno.yygk.app.driver.modules.views.exception.UploadExceptionActivity;
import com.dradeno.yygk.app.driver.modules.views.monitor.RunMonitorActivity;
import com.e6gps.common.utils.views.autoscrollviewpager.AutoScrollViewPager;

import java.util.ArrayList;

public class TaskFragment extends Fragment implements View.OnClickListener {
    private AutoScrollViewPager adVpPanel;//广告面板

    private LinearLayout lay_task;
    private LinearLayout lay_exception;
    private LinearLayout lay_location;
    private LinearLayout lay_message;
    private LinearLayout lay_statistics;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        adVpPanel = (AutoScrollViewPager) view.findViewById(R.id.vp_ad_panel);

        lay_task = (LinearLayout) view.findViewById(R.id.lay_task);
        lay_exception = (LinearLayout) view.findViewById(R.id.lay_exception);
        lay_location = (LinearLayout) view.findViewById(R.id.lay_location);
        lay_message = (LinearLayout) view.findViewById(R.id.lay_message);
        lay_statistics = (LinearLayout) view.findViewById(R.id.lay_statistics);

        lay_task.setOnClickListener(this);
        lay_exception.setOnClickListener(this);
        lay_location.setOnClickListener(this);
        lay_message.setOnClickListener(this);
        lay_statistics.setOnClickListener(this);


        // The pager uses the child fragment manager because its pages are nested inside this
        // fragment.
        ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
        fragmentsList.add(new Ad1Fragment());
        fragmentsList.add(new Ad2Fragment());
        adVpPanel.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
        adVpPanel.setCurrentItem(0);
        // The interval is in milliseconds, so 3 * 1000 means a page change every 3 seconds.
        adVpPanel.setInterval(3 * 1000);
        adVpPanel.startAutoScroll();

        return view;
    }

    @Override
    public void onClick(View v) {

        // The handler chooses the action by view id, since all five tiles share this listener.
        switch (v.getId()) {
            case R.id.lay_task:
                Intent intent = new Intent(getActivity(), TaskLstActitivy.class);
                startActivity(intent);
                break;
            case R.id.lay_exception:
                Intent intent2 = new Intent(getActivity(), UploadExceptionActivity.class);
                // These extras are fixed literals, not values from a loaded task, unlike
                // TaskDetailActivity, which reads them from its views.
                intent2.putExtra("carCode", "4278054344");
                intent2.putExtra("classCode", "4312330603");
                intent2.putExtra("classDetailCode", "4312330603");
                intent2.putExtra("stationCode", "4312330603");
                intent2.putExtra("exceptionType", "事故");
                startActivity(intent2);
                break;
            case R.id.lay_location:
                Intent it = new Intent(getActivity(), RunMonitorActivity.class);
                // Only carId and taskNo are sent, with no routeCode, startTime or endTime, unlike
                // TaskDetailActivity.toCarLocation.
                it.putExtra("carId", "4278054344");
                it.putExtra("taskNo", "4312330603");
                startActivity(it);
                break;
            // These two tiles have click listeners but no action.
            case R.id.lay_message:
                break;
            case R.id.lay_statistics:
                break;
        }

    }
}
