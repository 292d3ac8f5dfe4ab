/*
 * Posts an Android Message to the default EventBus; its Bundle carries an int under "type" that
 * holds an E6EventType ordinal. Subscribers read that key to tell the three requests apart, and
 * each call builds a fresh Message and Bundle.
 */
package com.dradeno.yygk.app.driver.utils;

import android.os.Bundle;
import android.os.Message;

import com.dradeno.yygk.app.driver.modules.model.bean.E6EventType;

import de.greenrobot.event.EventBus;

public class EventUtils {
    /**
     * 更新我的任务列表
     */
    public static void updateTaskLst() {
        Message msg = new Message();
        Bundle bd = new Bundle();
        // Ordinals follow the enum's declaration order, so reordering E6EventType changes the
        // numbers subscribers compare.
        bd.putInt("type", E6EventType.UPDATE_TASK_LST.ordinal());
        msg.setData(bd);
        EventBus.getDefault().post(msg);
    }

    /**
     * 更新我的任务详情
     */
    public static void updateTaskDetail() {
        Message msg = new Message();
        Bundle bd = new Bundle();
        bd.putInt("type", E6EventType.UPDATE_TASK_DETAIL.ordinal());
        msg.setData(bd);
        EventBus.getDefault().post(msg);
    }

    /**
     * 关闭我的任务详情
     */
    public static void closeTaskDetail() {
        Message msg = new Message();
        Bundle bd = new Bundle();
        bd.putInt("type", E6EventType.CLOSE_TASK_DETAIL.ordinal());
        msg.setData(bd);
        EventBus.getDefault().post(msg);
    }

}
