/*
 * Shows the details of one task, chosen by the "wayBillNo" intent extra. initViews registers with
 * EventBus, creates both presenters, shows a loading dialog and asks TaskDetailPresenter for data.
 * The presenter answers through setResult, which fills the text views and computes the hour count,
 * the monitoring time window and the JSON array of stations not yet reached. The button handlers
 * then pass those values to the exception list, the run monitoring screen or a shift change
 * dialog, so they depend on setResult having run. EventBus messages can reload the details or
 * close the screen, and onDestroy unregisters the subscriber.
 */
package com.dradeno.yygk.app.driver.modules.views.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.modules.model.bean.E6EventType;
import com.dradeno.yygk.app.driver.modules.model.bean.TaskBean;
import com.dradeno.yygk.app.driver.modules.presenter.task.ChangeShiftPresenter;
import com.dradeno.yygk.app.driver.modules.presenter.task.TaskDetailPresenter;
import com.dradeno.yygk.app.driver.modules.views.adapter.NoDataAdapter;
import com.dradeno.yygk.app.driver.modules.views.adapter.TaskAreaAdapter;
import com.dradeno.yygk.app.driver.modules.views.dialog.KnowDialog;
import com.dradeno.yygk.app.driver.modules.views.dialog.TaskStateReportDialog;
import com.dradeno.yygk.app.driver.modules.views.exception.TaskExceptionListActivity;
import com.dradeno.yygk.app.driver.modules.views.monitor.RunMonitorActivity;
import com.dradeno.yygk.app.driver.utils.E6Log;
import com.dradeno.yygk.app.driver.utils.StringUtils;
import com.dradeno.yygk.app.driver.utils.TimeBean;
import com.e6gps.common.utils.views.ActivityManager;
import com.dradeno.yygk.app.driver.utils.ToastUtils;
import com.e6gps.common.utils.views.XListView;
import com.e6gps.common.utils.views.dialog.ProgressLoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both presenters get this activity as their view, and it also listens to the XListView.
 */
public class TaskDetailActivity extends FinalActivity implements ITaskDetailView, IRunCarView, XListView.XListViewListener {
    public static final String TAG = "TaskDetailActivity";

    /**
     * onActivityResult checks for this request code before it forwards a returned exception type
     * to the exception list screen.
     */
    private static final int REQUEST_CODE_SELECT_TYPE = 1;
    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;

    @ViewInject(click = "toBack", id = R.id.btn_back)
    private Button backBtn;

    @ViewInject(id = R.id.lst_result)
    private XListView lstview;

    /**
     * Read once in initViews and reused for every reload that UPDATE_TASK_DETAIL triggers.
     */
    private String wayBillNo;
    private TaskDetailPresenter tPresenter;

    private ChangeShiftPresenter cPresenter;

    private TextView tv_pcdh, tv_lsh, tv_qsd, tv_mdd, tv_yljb, tv_task_status;
    private TextView tv_pbxz, tv_regName, tv_regId, tv_bcCode, tv_meter;
    private TextView tv_zDriver, tv_fDriver, tv_zTitle, tv_fTitle, tv_ylmc, tv_yldm, tv_ycp;
    /**
     * Set in setResult from whether a second driver name exists, and used by toChangeShift to
     * choose which dialog to show.
     */
    private boolean hasFdriver = false;//是否有副驾驶

    @ViewInject(click = "toExeReport", id = R.id.btn_exception)
    private Button btn_exception;

    @ViewInject(click = "toCarLocation", id = R.id.btn_location)
    private Button btn_location;

    @ViewInject(click = "toChangeShift", id = R.id.lay_hb)
    private LinearLayout lay_hb;

    /**
     * Whole hours since the time returned by getD_dqjsyjbsj, computed in setResult and shown with
     * an hour suffix in both shift change dialogs.
     */
    private long time = 0;
    /**
     * Created the first time it is needed, with that call's message, and reused after that, so
     * messages passed on later calls do not change the existing dialog.
     */
    private Dialog loadingDialog;
    private String statusText;
    private TaskAreaAdapter lstAdapter;
    /**
     * Stays null until setResult first runs, and toExeReport does nothing while it is null.
     */
    private JSONArray arr = null;
    /**
     * This time window is passed to RunMonitorActivity, and both values are empty strings until
     * setResult fills them.
     */
    private String startTime = "", endTime = "";//开始时间 结束时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_detail);

        initViews();
    }

    public void initViews() {
        // Adds this activity to the shared screen manager stack.
        ActivityManager.getScreenManager().pushActivity(this);
        tv_title.setText(getString(R.string.str_task_detail));
        wayBillNo = getIntent().getStringExtra("wayBillNo");

        // Registering here lets the UPDATE_TASK_DETAIL and CLOSE_TASK_DETAIL events reach
        // onEventMainThread, and onDestroy undoes it.
        EventBus.getDefault().register(this);

        tPresenter = new TaskDetailPresenter(this);
        cPresenter = new ChangeShiftPresenter(this);
        // Pull-to-refresh is off, which is why onRefresh can stay empty.
        lstview.setRefreshable(false);
        showProgressDialog(getString(R.string.str_task_detail_ing));
        // setResult writes to the views looked up below, so the result must not arrive before
        // initViews returns.
        tPresenter.doData(wayBillNo);

        //任务信息
        tv_pcdh = (TextView) findViewById(R.id.tv_pcdh);
        tv_lsh = (TextView) findViewById(R.id.tv_lsh);
        tv_qsd = (TextView) findViewById(R.id.tv_qsd);
        tv_mdd = (TextView) findViewById(R.id.tv_mdd);
        tv_yljb = (TextView) findViewById(R.id.tv_yljb);
        tv_pbxz = (TextView) findViewById(R.id.tv_pbxz);
        tv_task_status = (TextView) findViewById(R.id.tv_task_status);

        //班次信息
        tv_regName = (TextView) findViewById(R.id.tv_regName);
        tv_regId = (TextView) findViewById(R.id.tv_regId);
        tv_bcCode = (TextView) findViewById(R.id.tv_bcCode);
        tv_meter = (TextView) findViewById(R.id.tv_meter);

        //司机信息
        tv_zDriver = (TextView) findViewById(R.id.tv_zDriver);
        tv_fDriver = (TextView) findViewById(R.id.tv_fDriver);
        tv_zTitle = (TextView) findViewById(R.id.tv_zTitle);
        tv_fTitle = (TextView) findViewById(R.id.tv_fTitle);

        //运力信息
        tv_ylmc = (TextView) findViewById(R.id.tv_ylmc);
        tv_yldm = (TextView) findViewById(R.id.tv_yldm);
        tv_ycp = (TextView) findViewById(R.id.tv_ycp);
    }

    public void toBack(View v) {
        finish();
    }

    public void toExeReport(View v) {
        // Until the details have loaded there is nothing to pass on.
        if (arr == null) {
            return;
        }
        //上报执行情况
        Intent i = new Intent(this, TaskExceptionListActivity.class);
        // These values are the texts that setResult last wrote into the views, not fields of the
        // task bean.
        i.putExtra("carCode", tv_regId.getText().toString());
        i.putExtra("carName", tv_regName.getText().toString());
        i.putExtra("classCode", tv_bcCode.getText().toString());
        i.putExtra("stationArr", arr.toString());
        // statusText holds the localized status text set in setResult, not the raw status code.
        i.putExtra("status", statusText);
        startActivity(i);
    }

    public void toCarLocation(View v) {
        // All of these extras come from what setResult stored, either in the views or in startTime
        // and endTime.
        Intent it = new Intent(this, RunMonitorActivity.class);
        it.putExtra("carId", tv_regId.getText().toString());
        it.putExtra("taskNo", tv_pcdh.getText().toString());
        it.putExtra("routeCode", tv_yldm.getText().toString());
        it.putExtra("startTime", startTime);
        it.putExtra("endTime", endTime);
        startActivity(it);

    }

    /**
     * hasFdriver picks both the message text and the dialog type.
     */
    public void toChangeShift(View v) {
        String remindStr;
        if (hasFdriver) {
            remindStr = getResources().getString(R.string.str_is_hb);
        } else {
            remindStr = getResources().getString(R.string.str_no_fdriver);
        }
        if (!hasFdriver) {
            // When there is no second driver the dialog only informs: submit does nothing and
            // cancel hides it.
            final KnowDialog dialog = new KnowDialog(this, getString(R.string.str_hb), remindStr);
            dialog.setOnSubmitClickListener(new KnowDialog.OnSubmitClickListener() {

                @Override
                public void onSubmitClick() {

                }
            });
            dialog.setOnCancleClickListener(new KnowDialog.OnCancleClickListener() {

                @Override
                public void onCancleClick() {
                    dialog.hidden();

                }
            });
            dialog.show();
            // The text is the whole hour count followed by the hour suffix, for example "5小时" when
            // time is 5.
            dialog.setTime(time + "小时");
        } else {
            // When there is a second driver, submitting shows a saving dialog and passes the shift
            // code shown in tv_bcCode to ChangeShiftPresenter.doSaveData.
            final TaskStateReportDialog dialog = new TaskStateReportDialog(this, getString(R.string.str_hb), remindStr);
            dialog.setOnSubmitClickListener(new TaskStateReportDialog.OnSubmitClickListener() {

                @Override
                public void onSubmitClick() {
                    showProgressDialog(getString(R.string.str_save_data_ing));
                    cPresenter.doSaveData(tv_bcCode.getText().toString());
                }
            });
            dialog.setOnCancleClickListener(new TaskStateReportDialog.OnCancleClickListener() {

                @Override
                public void onCancleClick() {
                    dialog.hidden();
                }
            });
            dialog.show();
            dialog.setTime(time + "小时");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding happens only when the result is RESULT_OK, the request code is
        // REQUEST_CODE_SELECT_TYPE and data is not null.
        if (resultCode == RESULT_OK) {//从选择异常参数界面返回
            if (requestCode == REQUEST_CODE_SELECT_TYPE) {
                if (data != null) {
                    String name = data.getStringExtra("name");
                    String id = data.getStringExtra("value");
                    String type = data.getStringExtra("type");
                    //上传异常报告
                    Intent i = new Intent(this, TaskExceptionListActivity.class);
                    i.putExtra("carCode", tv_regId.getText().toString());
                    i.putExtra("carName", tv_regName.getText().toString());
                    i.putExtra("classCode", tv_bcCode.getText().toString());
                    i.putExtra("stationArr", arr.toString());
                    // The returned "value" extra becomes exceptionType and the returned "name"
                    // extra becomes exceptionTypeName.
                    i.putExtra("exceptionType", id);
                    i.putExtra("exceptionTypeName", name);
                    startActivity(i);
                }
            }
        }
    }

    @Override
    public void showLongToast(String msg) {
        ToastUtils.show(this, msg, Toast.LENGTH_LONG);
    }

    @Override
    public void showShortToast(String msg) {
        ToastUtils.show(this, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void showProgressDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = ProgressLoadingDialog.createLoadingDialog(this, msg, true);
        }
        loadingDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        // The isShowing check makes extra calls harmless, even when no dialog was ever created.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setResult(TaskBean sdb) {

        //当前任务执行情况：
        //0：未开始，1：执行中，2: 已完成，其他：未完成
        statusText = sdb.getWcqk();
        // Only status "1" shows the shift change row. For example, "2" gives the completed text
        // with the row hidden, and any other value, including null, gives the unfinished text.
        if ("0".equals(statusText)) {
            statusText = getResources().getString(R.string.str_status_wks);
            lay_hb.setVisibility(View.GONE);
        } else if ("1".equals(statusText)) {
            statusText = getResources().getString(R.string.str_status_zxz);
            lay_hb.setVisibility(View.VISIBLE);
        } else if ("2".equals(statusText)) {
            statusText = getResources().getString(R.string.str_status_ywc);
            lay_hb.setVisibility(View.GONE);
        } else {
            statusText = getResources().getString(R.string.str_status_wwc);
            lay_hb.setVisibility(View.GONE);
        }
        //c_dqgzjsydm不为空时，根据其与主驾代码是否相等决定标题前图标显示在主驾还是副驾
        if (!"".equals(sdb.getC_dqgzjsydm())) {
            if (sdb.getC_dqgzjsydm().equals(sdb.getZjCode()))//显示主驾标题图标
            {
                Drawable icon = getResources().getDrawable(R.drawable.icon_driver_state);
                tv_zTitle.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                tv_fTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tv_zTitle.invalidate();
                tv_fTitle.invalidate();
            } else {//显示副驾
                Drawable icon = getResources().getDrawable(R.drawable.icon_driver_state);
                tv_fTitle.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                tv_fTitle.invalidate();
                tv_zTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tv_zTitle.invalidate();
            }
        }

        if (!StringUtils.isNull(sdb.getD_dqjsyjbsj())) {
            // Integer division drops the fraction: a difference of 9,000,000 ms gives 2 hours, not
            // 2.5. A start time later than now gives a negative value.
            time = (TimeBean.converCalendar(TimeBean.getCurrentTime3()).getTimeInMillis() - TimeBean.converCalendar(sdb.getD_dqjsyjbsj()).getTimeInMillis()) / (3600 * 1000);//毫秒转换为小时
        } else {
            // Both operands are the current time here, so the result is normally 0 hours.
            time = (TimeBean.converCalendar(TimeBean.getCurrentTime3()).getTimeInMillis() - TimeBean.converCalendar(TimeBean.getCurrentTime3()).getTimeInMillis()) / (3600 * 1000);//毫秒转换为小时
        }
        //任务信息
        tv_task_status.setText(statusText);
        tv_pcdh.setText(sdb.getPcdh());
        tv_lsh.setText(sdb.getLdlsh());
        tv_qsd.setText(sdb.getSfjName());
        tv_mdd.setText(sdb.getZdjName());
        tv_pbxz.setText(sdb.getPbxzName());
        tv_yljb.setText(sdb.getYljbName());
        //班次信息
        tv_regId.setText(sdb.getClCode());
        tv_regName.setText(sdb.getClName());
        tv_bcCode.setText(sdb.getBcdh());
        // The km suffix is appended to whatever getBzlc returns.
        tv_meter.setText(sdb.getBzlc() + "km");
        //计划车牌，发班时间，收班时间,计划发班时间，计划收班时间,实际发班时间，实际收班时间
        tv_ylmc.setText(sdb.getYlmc());
        tv_yldm.setText(sdb.getYldm());
        tv_ycp.setText(sdb.getYcph());
        String jhfbsj = sdb.getJhfbsj();//计划发班时间
        String jhsbsj = sdb.getJhsbsj();//计划收班时间
        String sjfbsj = sdb.getSjfbsj();//实际发班时间
        String sjsbsj = sdb.getSjsbsj();//实际收班时间
        // The start time prefers the actual departure, then the planned departure, then one day
        // before now. Only an empty string counts as missing here, so a null value would be
        // chosen.
        if (!"".equals(sjfbsj)) {
            startTime = sjfbsj;
        } else if (!"".equals(jhfbsj)) {
            startTime = jhfbsj;
        } else {
            startTime = TimeBean.addDayFormat(TimeBean.getCurrentTime1(), -1);//默认为前一天
        }

        // The end time prefers the actual finish, then the planned finish, then the current time.
        if (!"".equals(sjsbsj)) {
            endTime = sjsbsj;
        } else if (!"".equals(jhsbsj)) {
            endTime = jhsbsj;
        } else {
            endTime = TimeBean.getCurrentTime3();//默认为当前时间
        }

        //主司机信息
        if (StringUtils.isNull(sdb.getZjName())) {
            tv_zDriver.setText(getResources().getString(R.string.str_no_driver));
        } else {
            tv_zDriver.setText(sdb.getZjName());
        }
        //副司机信息
        if (StringUtils.isNull(sdb.getFjName())) {
            tv_fDriver.setText(getResources().getString(R.string.str_no_driver));
            hasFdriver = false;
        } else {
            tv_fDriver.setText(sdb.getFjName());
            hasFdriver = true;
        }

        //任务区域执行情况
        //获取站点信息，以便于传到异常上报和上报执行情况界面
        arr = new JSONArray();
        if (sdb.getArealist() != null) {
            // The adapter receives the raw status code and the list, not the localized status text
            // in statusText.
            lstAdapter = new TaskAreaAdapter(this, sdb.getWcqk(), sdb.getCpys(), sdb.getArealist());
            lstview.setAdapter(lstAdapter);
            lstAdapter.notifyDataSetChanged();

            for (int i = 0; i < sdb.getArealist().size(); i++) {
                //任务未开始，或站点既无实际离开时间也无实际到达时间
                if ("0".equals(sdb.getWcqk()) || (StringUtils.isNull(sdb.getArealist().get(i).getSjlksj()) && StringUtils.isNull(sdb.getArealist().get(i).getSjddsj()))) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("classDetailCode", sdb.getArealist().get(i).getBcmxCode());
                        obj.put("stationCode", sdb.getArealist().get(i).getZddm());
                        obj.put("stationName", sdb.getArealist().get(i).getZdmc());
                        arr.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // With no area list the list shows a single placeholder row. arr stays empty rather
            // than null, so toExeReport still opens the next screen.
            List<String> list = new ArrayList<String>();
            list.add(getResources().getString(R.string.str_no_task_area));
            NoDataAdapter adapter = new NoDataAdapter(this, list);
            lstview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            lstview.onRefreshComplete();
        }
    }

    public void onEventMainThread(Message msg) {
        E6Log.printi(TAG, "UPDATE_TASK_DETAIL onEventMainThread");
        // The "type" int is used as an index into E6EventType.values(), so a value outside that
        // range throws ArrayIndexOutOfBoundsException.
        int type = msg.getData().getInt("type");
        E6Log.printd(TAG, "type:" + type);
        E6EventType em = E6EventType.values()[type];
        // Only two event types act here, and every other type is ignored.
        switch (em) {
            case UPDATE_TASK_DETAIL:
                showProgressDialog(getString(R.string.str_task_detail_ing));
                // Reloading goes through the same path as the first load, ending in setResult.
                tPresenter.doData(wayBillNo);
                break;
            case CLOSE_TASK_DETAIL:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {

        // Unregistering stops the EventBus from delivering to an activity that is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void dividePage() {

    }

    @Override
    public void finishXlstRefresh() {
        // The refresh state is cleared even though refreshing is disabled for this list.
        lstview.onRefreshComplete();
    }

    @Override
    public void back() {
        finish();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public String getRegName() {
        // Always returns null, so a caller gets no registration name from this screen.
        return null;
    }

    @Override
    public void setNodataResult(List<String> list) {

    }

}
