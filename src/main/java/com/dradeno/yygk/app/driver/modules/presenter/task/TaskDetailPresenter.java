/*
 * Loads the detail of one task by pcdh and turns the reply into a TaskBean for the detail view.
 * doData posts type "1008" without opening a dialog of its own. onSuccess closes the view's
 * dialog, copies the first entry of data.rw_bc into the bean's scalar fields, and builds one
 * AreaBean for each rw_zx entry. An empty rw_bc ends quietly, with no setResult and no toast. A
 * structural parse error is passed to onFailure, which also ends the list refresh.
 */
package com.dradeno.yygk.app.driver.modules.presenter.task;

import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.bean.AreaBean;
import com.dradeno.yygk.app.driver.modules.model.bean.TaskBean;
import com.dradeno.yygk.app.driver.modules.model.http.MyHttpClient;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.views.IHttpResponse;
import com.dradeno.yygk.app.driver.modules.views.task.ITaskDetailView;
import com.dradeno.yygk.app.driver.utils.E6Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetailPresenter implements IHttpResponse {
    public static final String TAG = "TaskDetailPresenter";

    private ITaskDetailView iView;

    public TaskDetailPresenter(ITaskDetailView iView){
        this.iView = iView;
    }

    public void doData(String pcdh){
        try{
            JSONObject obj = PubBaseParams.getCommonParams(iView.getViewContext());
            JSONObject dataObj = new JSONObject();
            dataObj.put("c_pcdh", pcdh);
            obj.put("type", "1008");
            obj.put("data", dataObj.toString());
            E6Log.printd(TAG, "配送任务详情接口参数:" + obj.toString());
            Map<String, Object> map = new HashMap<>();
            map.put("paramData", obj.toString());
            // Unlike the save presenters, this method does not call showProgressDialog, though
            // both callbacks still call hideProgressDialog.
            MyHttpClient.getInstance().doHttpPost(HttpUrlHelper.getUrl(), map, PubBaseParams.getHeaderMap(iView.getViewContext()), this, iView.getViewContext());
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            // Exceptions here are only printed, so finishXlstRefresh is not reached, and a refresh
            // started by the view is left running.
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String strMsg) {
        E6Log.printd(TAG, "配送任务详情接口返回:" + strMsg);
        iView.hideProgressDialog();
        try{
            // A missing data or rw_bc throws JSONException. setResult is not called, and the
            // failure path shows the message.
            JSONArray arr = new JSONObject(strMsg).getJSONObject("data").getJSONArray("rw_bc");
            // Only index 0 of rw_bc is read and any later entries are ignored. With an empty
            // array, neither setResult, a toast nor finishXlstRefresh runs.
            if(arr.length() > 0){
                TaskBean task = new TaskBean();
                E6Log.printd(TAG,"任务详情完成状态:" + arr.getJSONObject(0).optString("n_wcqk"));
                // Each scalar field uses optString, so a missing key gives its empty fallback
                // instead of throwing, and the bean is still delivered with that field blank.
                task.setWcqk(arr.getJSONObject(0).optString("n_wcqk"));
                task.setBcdh(arr.getJSONObject(0).optString("n_bcdh"));
                task.setPcdh(arr.getJSONObject(0).optString("c_pcdh"));
                task.setBzlc(arr.getJSONObject(0).optString("n_bzlc"));
                task.setClCode(arr.getJSONObject(0).optString("c_cldm"));
                task.setClName(arr.getJSONObject(0).optString("c_cph"));
                task.setFjCode(arr.getJSONObject(0).optString("c_fjdm"));
                task.setFjName(arr.getJSONObject(0).optString("c_fjxm"));
                task.setJhfbsj(arr.getJSONObject(0).optString("c_jhfbsj"));
                task.setJhsbsj(arr.getJSONObject(0).optString("c_jhsbsj"));
                task.setZjCode(arr.getJSONObject(0).optString("c_zjdm"));
                task.setZjName(arr.getJSONObject(0).optString("c_zjxm"));
                task.setLdlsh(arr.getJSONObject(0).optString("c_ldlsh"));
                task.setPbxzCode(arr.getJSONObject(0).optString("n_pbxz"));
                task.setPbxzName(arr.getJSONObject(0).optString("c_pbxz"));
                task.setSfjCode(arr.getJSONObject(0).optString("c_sfjdm"));
                task.setSfjName(arr.getJSONObject(0).optString("c_sfjmc"));
                task.setSjfbsj(arr.getJSONObject(0).optString("c_sjfbsj"));
                task.setSjsbsj(arr.getJSONObject(0).optString("c_sjsbsj"));
                task.setZdjCode(arr.getJSONObject(0).optString("c_zdjdm"));
                task.setZdjName(arr.getJSONObject(0).optString("c_zdjmc"));
                task.setYldm(arr.getJSONObject(0).optString("c_yldm"));
                task.setYlmc(arr.getJSONObject(0).optString("c_ylmc"));
                task.setYljbCode(arr.getJSONObject(0).optString("n_yljb"));
                task.setYljbName(arr.getJSONObject(0).optString("c_yljb"));
                task.setC_dqgzjsydm(arr.getJSONObject(0).optString("c_dqgzjsydm"));
                task.setD_dqjsyjbsj(arr.getJSONObject(0).optString("c_dqjsyjbsj"));
                task.setCpys(arr.getJSONObject(0).optString("c_cpys"));
                task.setYcph(arr.getJSONObject(0).optString("c_wy_cph"));

                // rw_zx is read with getJSONArray, so unlike the scalar fields it must be present.
                // If it is missing, the whole task is dropped and the failure path runs.
                JSONArray areaArr = arr.getJSONObject(0).getJSONArray("rw_zx");
                int len = areaArr.length();
                // With no rw_zx entries setArealist is never called, and the bean's arealist
                // stays null.
                if(len > 0){
                    List<AreaBean> sdbLst = new ArrayList<>();
                    for(int i=0; i<len; i++){
                        // getJSONObject throws when an entry is not an object, so one malformed
                        // element drops the whole task and goes to the failure path.
                        JSONObject areaObj = areaArr.getJSONObject(i);
                        AreaBean area = new AreaBean();
                        // Every AreaBean copies c_pcdh, c_cph and c_cldm from the parent task
                        // entry, so each stop carries its task's identifiers alongside its own
                        // n_bcdh.
                        area.setPcdh(arr.getJSONObject(0).optString("c_pcdh"));
                        area.setBcdh(areaObj.optString("n_bcdh"));
                        area.setBcmxCode(areaObj.optString("n_bcmxdh"));
                        area.setJhddsj(areaObj.optString("c_jhddsj"));
                        area.setJhlksj(areaObj.optString("c_jhlksj"));
                        // The keys mix c_ and n_ prefixes, but all are read with optString, so
                        // every area field ends up as a String whatever its JSON type.
                        area.setSjddjd(areaObj.optString("c_sj_sgddjd"));
                        area.setSjlkjd(areaObj.optString("n_sj_sglkjd"));
                        area.setSjddwd(areaObj.optString("n_sj_sgddwd"));
                        area.setSjlkwd(areaObj.optString("n_sj_sglkwd"));
                        area.setSjddsj(areaObj.optString("c_sj_sgddsj"));
                        area.setSjlksj(areaObj.optString("c_sj_sglksj"));
                        area.setZddm(areaObj.optString("c_zddm"));
                        area.setZdjd(areaObj.optString("n_zdjd"));
                        area.setZdmc(areaObj.optString("c_zdmc"));
                        area.setZdwd(areaObj.optString("n_zdwd"));
                        // n_zxxh is copied as it stands, but the list is not sorted by it; areas
                        // keep the order of the rw_zx array.
                        area.setZxxh(areaObj.optString("n_zxxh"));
                        area.setZdbj(areaObj.optString("n_zdbj"));
                        area.setCph(arr.getJSONObject(0).optString("c_cph"));
                        area.setCpdm(arr.getJSONObject(0).optString("c_cldm"));
                        sdbLst.add(area);
                    }
                    // For example, a rw_zx with three object entries gives a list of three
                    // AreaBeans in array order, each with the same pcdh, cph and cpdm.
                    task.setArealist(sdbLst);
                }

                // setResult runs only after every area has parsed, so the view never receives a
                // partly filled task from this path.
                iView.setResult(task);
            }
        }catch (JSONException e){
            e.printStackTrace();
            onFailure(e.getMessage());
        }
    }

    @Override
    public void onFailure(String strMsg) {
        iView.hideProgressDialog();
        iView.showShortToast(strMsg);
        // Only this path calls finishXlstRefresh(); onSuccess does not, unless its reply fails to
        // parse.
        iView.finishXlstRefresh();
    }
}
