/*
 * Hosts the task list: it places a TaskListFragment in the frm_task_lst container and passes
 * activity results on to it.
 */
package com.dradeno.yygk.app.driver.modules.views.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.dradeno.yygk.app.driver.R;
import com.e6gps.common.utils.views.ActivityManager;

/**
 * 任务列表界面，承载TaskListFragment
 */
public class TaskLstActitivy extends FragmentActivity {

    /**
     * Kept so onActivityResult can reach the fragment; every onCreate makes a fresh one and swaps
     * it in with replace, so the field is set before any result can arrive.
     */
    private TaskListFragment taskListFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_lst);
        // Registers this screen on the shared activity stack like the other screens.
        ActivityManager.getScreenManager().pushActivity(this);

        taskListFragment = new TaskListFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frm_task_lst, taskListFragment)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner is started from this activity (E6CaptureInterface.init(getActivity(), ...)),
        // so its result (1632, "qrCode") is handed on to the fragment, as MainActivity does.
        taskListFragment.onActivityResult(requestCode, resultCode, data);
    }
}
