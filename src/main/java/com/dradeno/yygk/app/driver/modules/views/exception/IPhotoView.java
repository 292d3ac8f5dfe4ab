package com.dradeno.yygk.app.driver.modules.views.exception;

import com.dradeno.yygk.app.driver.modules.views.IContextSupport;
import com.dradeno.yygk.app.driver.modules.views.ILoadingDialog;
import com.dradeno.yygk.app.driver.modules.views.IShowToast;

/**
 * 照片上传页接口
 */
public interface IPhotoView extends IShowToast, IContextSupport, ILoadingDialog {
    /**
     * 拍照数量
     * @return
     */
    public String getTotal();

    /**
     * 当前拍照序号
     * @return
     */
    public String getCurrentNum();

    /**
     * 获取事件记录ID
     * @return
     */
    public String getExceptionId();

    /**
     * 保存图片
     * @param photoPath
     */
    public void toSave(String photoPath);
}
