package com.dradeno.yygk.app.driver.modules.views.exception;

import com.dradeno.yygk.app.driver.modules.views.IContextSupport;
import com.dradeno.yygk.app.driver.modules.views.ILoadingDialog;
import com.dradeno.yygk.app.driver.modules.views.IShowToast;

/**
 * 事件上报和查看页接口
 */
public interface IExceptionView extends IShowToast, IContextSupport, ILoadingDialog {
    /**
     * 获取车号
     *
     * @return
     */
    public String getCarCode();

    /**
     * 获取车队编号
     *
     * @return
     */
    public String getClassCode();

    /**
     * 获取运营子业务编码
     *
     * @return
     */
    public String getClassDetailCode();


    /**
     * 获取事件类别
     *
     * @return
     */
    public String getEventType();

    /**
     * 获取事件描述
     *
     * @return
     */
    public String getEventDesc();

    /**
     * 获取站场编号
     *
     * @return
     */
    public String getStationCode();


    /**
     * 获取事件定位经度
     *
     * @return
     */
    public String getLon();

    /**
     * 获取事件定位纬度
     *
     * @return
     */
    public String getLat();

    /**
     * 获取事件状态
     *
     * @return
     */
    public String getEventStatus();

    /**
     * 获取事件发生时间
     *
     * @return
     */
    public String getOccurTime();

    /**
     * 获取解决时间
     *
     * @return
     */
    public String getHandleTime();

    /**
     * 完成返回
     *
     * @param returnId
     */
    public void toFinishAct(String returnId);

    /**
     * 获取异常事件ID
     * @return
     */
    public String getExceptionId();

    /**
     * 获取事件地址
     * @return
     */
    public String getAddress();

    /**
     * 获取事件类型名称
     * @return
     */
    public String getEventTypeName();

    /**
     * 上传失败
     */
    public void toFail();
}
