/*
 * Reads the device model from Build.MODEL at construction and reports whether it equals exactly
 * PLK-TL01H, caching the answer in isPLKTL01H, which only ever changes from false to true.
 */
package com.dradeno.yygk.app.driver.modules.views.ocr.utills;

import android.os.Build;

/**
 * 设备工具类
 */

public class EquipmentUtill {
    public String device_mode;
    public boolean isPLKTL01H;

    public EquipmentUtill(){
        device_mode = Build.MODEL;
        isPLKTL01H = false;
    }

    /**
     * 判断当前设备是不是PLK-TL01H
     */
    public boolean CheckPLKTL01H(){
        if ("PLK-TL01H".equals(device_mode)) {
            isPLKTL01H = true;
        }

        return isPLKTL01H;
    }
}
