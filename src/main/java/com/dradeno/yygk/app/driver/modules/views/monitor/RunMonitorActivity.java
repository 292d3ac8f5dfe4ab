/*
 * Hosts two monitoring pages in one pager, with a two-button radio group acting as tabs. Page 0 is
 * a CarMonitorFragment built from the carId, routeCode, startTime and endTime intent extras, and
 * page 1 is a RouteMonitorFragment built from taskNo. onCreate must inject the views and read all
 * five extras before initViews, because getFragments reads those fields when it builds the pages.
 * The two inner listeners keep tab and page in step both ways: checking a button moves the pager,
 * and selecting a page checks the matching button.
 */
package com.dradeno.yygk.app.driver.modules.views.monitor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.modules.views.adapter.MyFragmentPagerAdapter;
import com.dradeno.yygk.app.driver.modules.views.monitor.car.CarMonitorFragment;
import com.dradeno.yygk.app.driver.modules.views.monitor.route.RouteMonitorFragment;
import com.e6gps.common.utils.views.ActivityManager;
import com.e6gps.common.utils.views.NoScrollViewPager;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RunMonitorActivity extends FragmentActivity {
    @ViewInject(R.id.vp_car_route_monitor)
    private NoScrollViewPager monitorVp;
    @ViewInject(R.id.group_monitor)
    private RadioGroup monitorGrp;
    @ViewInject(R.id.rd_carMonitor)
    private RadioButton carMonitorRad;
    @ViewInject(R.id.rd_routeMonitor)
    private RadioButton routeMonitorRad;

    @ViewInject(R.id.btn_back)
    private Button backBtn;
    @ViewInject(R.id.tv_title)
    private TextView titleTv;

    /**
     * Copied once from the intent in onCreate and passed unchanged to the fragment factories; each
     * is null when the starting intent lacks that key.
     */
    private String carId;
    private String taskNo;
    private String routeCode;
    private String startTime;
    private String endTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_route_monitor);
        // Binds the @ViewInject fields and the @Event handler, so every view field stays null
        // until this runs and it must come before initViews.
        x.view().inject(this);
        ActivityManager.getScreenManager().pushActivity(this);

        carId = this.getIntent().getStringExtra("carId");
        taskNo = this.getIntent().getStringExtra("taskNo");
        routeCode = this.getIntent().getStringExtra("routeCode");
        startTime = this.getIntent().getStringExtra("startTime");
        endTime = this.getIntent().getStringExtra("endTime");

        initViews();
    }

    public void initViews(){
        titleTv.setText("运行监控");
        backBtn.setVisibility(View.VISIBLE);

        monitorGrp.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        // The adapter pages follow the order of the list from getFragments, which both listeners
        // rely on: index 0 is the car page and index 1 the route page.
        monitorVp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), getFragments()));
        monitorVp.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    /**
     * Wired through its annotation by x.view().inject, so the title bar back button does the same
     * as the system back key.
     */
    @Event(value = R.id.btn_back, type = View.OnClickListener.class)
    private void toBack(View v){
        onBackPressed();
    }

    public ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
        Fragment carMonitorFragment = CarMonitorFragment.newInstance(carId, routeCode, startTime, endTime);
        Fragment routeMonitorFragment = RouteMonitorFragment.newInstance(taskNo);
        fragmentsList.add(carMonitorFragment);
        fragmentsList.add(routeMonitorFragment);
        return fragmentsList;
    }

    // 点击切换
    private class MyOnCheckedChangeListener implements
            RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps the checked button id to a page index; an id matching neither button leaves the
            // pager where it is.
            if (carMonitorRad.getId() == checkedId) {
                monitorVp.setCurrentItem(0);
            }

            if (routeMonitorRad.getId() == checkedId) {
                monitorVp.setCurrentItem(1);
            }
        }

    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Mirrors the tab mapping the other way, so swiping or any other page change also
            // updates the tabs; positions other than 0 and 1 are ignored.
            switch (position) {
                case 0:
                    carMonitorRad.setChecked(true);
                    routeMonitorRad.setChecked(false);
                    break;

                case 1:
                    carMonitorRad.setChecked(false);
                    routeMonitorRad.setChecked(true);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
