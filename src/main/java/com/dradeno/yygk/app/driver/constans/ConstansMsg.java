/*
 * Gives these keys and dotted identifiers one shared spelling; as compile-time String constants
 * they are copied into the classes that use them, so a change here needs those classes rebuilt.
 */
package com.dradeno.yygk.app.driver.constans;

public class ConstansMsg {
    public static final String EXTRADATA = "extraData";
    public static final String MSGTYPE = "msgType";
    public static final String ADDRESS = "address";
    public static final String PTYPE = "pType";
    public static final String LON = "lon";
    public static final String LAT = "lat";
    public static final String REFRESH_EXCEPTION_LIST_DATA = "exception.list.data.refresh";
    public static final String REFRESH_TASK_DETAIL_DATA = "task.detail.data.refresh";
    public static final String SHOW_NOTICE_MSG_RED_POINT = "show.notice.msg.red.point";
}
