/*
 * Two stateless static lookups turn numeric codes into display values: formatUserMsg maps a
 * message type to a Chinese label, and alarmStatusColor maps an event type to a drawable resource
 * id. In both, an unknown code falls back to a default value instead of failing.
 */
package com.dradeno.yygk.app.driver.constans;

import com.dradeno.yygk.app.driver.R;

public class FormatMsgType {
    /**
     * msg starts with the label for case 1, so any code outside 1 to 4, including 0 and negatives,
     * returns that same label.
     */
    public static String formatUserMsg(int wstatus) {
        String msg = "通知消息";
        switch (wstatus) {
            case 1:
                msg = "通知消息";
                break;
            case 2:
                msg = "调度短信";
                break;
            case 3:
                msg = "交通资讯";
                break;
            case 4:
                msg = "天气资讯";
                break;
        }
        return msg;
    }

    /**
     * Returns a drawable resource id, not a color value. Codes 102, 103 and 104 share icon_e102,
     * and any code outside 101 to 117 gets icon_e101 like 101 itself; for example 120 yields
     * icon_e101.
     */
    public static int alarmStatusColor(int eventType) {
        int alarmColorId = R.drawable.icon_e101;
        switch (eventType) {
            case 101:
                alarmColorId = R.drawable.icon_e101;
                break;
            case 102:
            case 103:
            case 104:
                alarmColorId = R.drawable.icon_e102;
                break;
            case 105:
                alarmColorId = R.drawable.icon_e105;
                break;
            case 106:
                alarmColorId = R.drawable.icon_e106;
                break;
            case 107:
                alarmColorId = R.drawable.icon_e107;
                break;
            case 108:
                alarmColorId = R.drawable.icon_e108;
                break;
            case 109:
                alarmColorId = R.drawable.icon_e109;
                break;
            case 110:
                alarmColorId = R.drawable.icon_e110;
                break;
            case 111:
                alarmColorId = R.drawable.icon_e111;
                break;
            case 112:
                alarmColorId = R.drawable.icon_e112;
                break;
            case 113:
                alarmColorId = R.drawable.icon_e113;
                break;
            case 114:
                alarmColorId = R.drawable.icon_e114;
                break;
            case 115:
                alarmColorId = R.drawable.icon_e115;
                break;
            case 116:
                alarmColorId = R.drawable.icon_e116;
                break;
            case 117:
                alarmColorId = R.drawable.icon_e117;
                break;
        }
        return alarmColorId;
    }
}
