/*
 * Uploads a photo request (interface type "3001" with n_tplx "3") and, when it succeeds, marks
 * that photo as sent in the locally stored exception row. doUploadPhoto saves keyId and currentNum
 * in fields. It then builds the AjaxParams on a new background thread that runs its own Looper. A
 * Handler on that thread posts them through doHttpPostAfinal. onSuccess reads the saved fields to
 * choose which photoStatus column to set to "1", and both callbacks hide the progress dialog.
 */
package com.dradeno.yygk.app.driver.modules.presenter.exception;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.http.MyHttpClient;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.views.IHttpResponse;
import com.dradeno.yygk.app.driver.modules.views.exception.ExceptionDB;
import com.dradeno.yygk.app.driver.modules.views.exception.IExceptionView;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class PhotoPresenter implements IHttpResponse {
    private IExceptionView iExceptionView = null;
    /**
     * Filled on the worker thread before the message is sent, and read by the handler on that same
     * thread.
     */
    private AjaxParams params = null;
    private String currentNum;
    private String keyId;
    private final int zipImageSucess = 1;

    public PhotoPresenter(IExceptionView iExceptionView) {
        this.iExceptionView = iExceptionView;
    }

    public void doUploadPhoto(String keyId, String currentNum) {
        // onSuccess marks photo currentNum (1 to 3) of the stored row keyId as sent.
        this.keyId = keyId;
        this.currentNum = currentNum;
        // Each call starts its own thread. keyId and currentNum are fields, so a second call
        // before the first answers changes what the first reply updates.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The no-argument Handler below binds to this thread's Looper, which must be
                // prepared first or the constructor throws.
                Looper.prepare();
                Handler uploadHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case zipImageSucess:
                                if (params == null) {
                                    iExceptionView.showShortToast("图片压缩异常");
                                    break;
                                }
                                MyHttpClient.getInstance().doHttpPostAfinal(HttpUrlHelper.getUrl(), params,
                                        PubBaseParams.getHeaderMap(iExceptionView.getViewContext()),
                                        PhotoPresenter.this, iExceptionView.getViewContext());
                            default:
                                super.handleMessage(msg);
                                break;
                        }
                        // The post answers on the main thread, so this thread's work is done.
                        getLooper().quit();
                    }
                };

                try {
                    JSONObject obj = PubBaseParams.getCommonParams(iExceptionView.getViewContext());

                    params = new AjaxParams();

                    JSONObject dataObj = new JSONObject();
                    dataObj.put("n_tplx", "3");

                    obj.put("type", "3001");
                    obj.put("data", dataObj.toString());

                    params.put("paramData", obj.toString());

                    Message msg = new Message();
                    msg.what = zipImageSucess;
                    uploadHandler.sendMessage(msg);
                    // The queued message is handled only once loop() runs. loop() blocks this
                    // thread until the handler quits the looper.
                    Looper.loop();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onSuccess(String strMsg) {
        //将图片上传状态更新为"1"
        int current = Integer.valueOf(currentNum);
        ExceptionDB DB = ExceptionDB.getIntance();
        WhereBuilder where = WhereBuilder.b("id", "=", keyId);
        try {
            switch (current) {
                case 1:
                    DB.dbUpdate(where, new KeyValue("photoStatus1", "1"));
                    break;
                case 2:
                    DB.dbUpdate(where, new KeyValue("photoStatus2", "1"));
                    break;
                case 3:
                    DB.dbUpdate(where, new KeyValue("photoStatus3", "1"));
                    break;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        iExceptionView.hideProgressDialog();
    }

    @Override
    public void onFailure(String strMsg) {
        // The photoStatus columns stay unchanged on failure, so the row still shows that photo as
        // not sent.
        iExceptionView.hideProgressDialog();
    }
}
