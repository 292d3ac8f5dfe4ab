/*
 * Fetches one delivery task's details and hands them to a view. doData wraps the task number in
 * the common request parameters with type "1008". It shows a progress dialog and posts the request
 * through the shared HTTP client, with this object as the callback. onSuccess hides the dialog,
 * builds a TaskBean from the first element of data.rw_bc and passes it to the view. An empty array
 * or a JSON error instead ends in a toast and closeUI, the JSON error by way of onFailure.
 */
package com.dradeno.yygk.app.driver.modules.presenter.task;

import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.bean.TaskBean;
import com.dradeno.yygk.app.driver.modules.model.http.MyHttpClient;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.views.IHttpResponse;
import com.dradeno.yygk.app.driver.modules.views.task.ITaskInfoView;
import com.dradeno.yygk.app.driver.utils.E6Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配送任务详情业务类
 */
public class TaskInfoPresenter implements IHttpResponse {
	public static final String TAG = "TaskInfoPresenter";
	/**
	 * The only state: it supplies the context for every request and receives every result. A null
	 * view makes doData throw at getViewContext, and that exception is caught and only printed.
	 */
	private ITaskInfoView iView;

	public TaskInfoPresenter(ITaskInfoView iView) {
		this.iView = iView;
	}

	/**
	 * The inner data object is serialised to a string before it goes under "data", so the server
	 * gets JSON nested as text inside the outer JSON, which itself travels as the single form
	 * field paramData.
	 */
	public void doData(String pcdh) {
		try {
			JSONObject obj = PubBaseParams.getCommonParams(iView.getViewContext());
			JSONObject dataObj = new JSONObject();
			dataObj.put("c_pcdh",pcdh);
			obj.put("type", "1008");
			obj.put("data", dataObj.toString());
			E6Log.printd(TAG, "TaskInfoPresenter doData:" + obj.toString());

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("paramData", obj.toString());
			// Shown before the post so that whichever callback runs can hide it.
			iView.showProgressDialog(iView.getViewContext().getString(R.string.str_task_info_ing));
			MyHttpClient.getInstance().doHttpPost(HttpUrlHelper.getUrl(), map, PubBaseParams.getHeaderMap(iView.getViewContext()), this,
					iView.getViewContext());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onSuccess(String strMsg) {
		E6Log.printd(TAG, "TaskInfoPresenter onSuccess:" + strMsg);
		// Hidden before parsing so the dialog goes away whatever the parse outcome.
		iView.hideProgressDialog();
		try {
			JSONObject jsonObject = new JSONObject(strMsg);
			// getJSONObject and getJSONArray throw JSONException when data or rw_bc is absent,
			// which lands in onFailure below.
			JSONArray arr = jsonObject.getJSONObject("data").getJSONArray("rw_bc");
			// Only element 0 is read, even if the array holds more. optString returns an empty
			// string for an absent key, so a missing field never fails the parse.
			if(arr.length()>0 ){
				TaskBean b=new TaskBean();
				b.setWcqk(arr.getJSONObject(0).optString("n_wcqk"));
				b.setBcdh(arr.getJSONObject(0).optString("n_bcdh"));
				b.setPcdh(arr.getJSONObject(0).optString("c_pcdh"));
				b.setBzlc(arr.getJSONObject(0).optString("n_bzlc"));
				b.setClCode(arr.getJSONObject(0).optString("c_cldm"));
				b.setClName(arr.getJSONObject(0).optString("c_cph"));
				b.setFjCode(arr.getJSONObject(0).optString("c_fjdm"));
				b.setFjName(arr.getJSONObject(0).optString("c_fjxm"));
				b.setJhfbsj(arr.getJSONObject(0).optString("c_jhfbsj"));
				b.setJhsbsj(arr.getJSONObject(0).optString("c_jhsbsj"));
				b.setZjCode(arr.getJSONObject(0).optString("c_zjdm"));
				b.setZjName(arr.getJSONObject(0).optString("c_zjxm"));
                b.setLdlsh(arr.getJSONObject(0).optString("c_ldlsh"));
                b.setPbxzCode(arr.getJSONObject(0).optString("n_pbxz"));
                b.setPbxzName(arr.getJSONObject(0).optString("c_pbxz"));
                b.setSfjCode(arr.getJSONObject(0).optString("c_sfjdm"));
                b.setSfjName(arr.getJSONObject(0).optString("c_sfjmc"));
                b.setSjfbsj(arr.getJSONObject(0).optString("c_sjfbsj"));
                b.setSjsbsj(arr.getJSONObject(0).optString("c_sjsbsj"));
                b.setZdjCode(arr.getJSONObject(0).optString("c_zdjdm"));
                b.setZdjName(arr.getJSONObject(0).optString("c_zdjmc"));
                b.setYldm(arr.getJSONObject(0).optString("c_yldm"));
                b.setYlmc(arr.getJSONObject(0).optString("c_ylmc"));
                b.setYljbCode(arr.getJSONObject(0).optString("n_yljb"));
                b.setYljbName(arr.getJSONObject(0).optString("c_yljb"));
                iView.setResult(b);
                // setBcCode receives n_bcdh on its own, the same value stored in the bean by
                // setBcdh.
                iView.setBcCode(arr.getJSONObject(0).optString("n_bcdh"));

            }else {
				// An empty rw_bc counts as no data: the screen shows a toast and closes without
				// setResult ever being called.
				iView.showShortToast(iView.getViewContext().getString(R.string.str_no_data));
				iView.closeUI();
			}


		} catch (JSONException e) {
			e.printStackTrace();
			// The parse error text goes through onFailure, so the user sees it and the screen
			// closes as on any failure.
			onFailure(e.getMessage());
		}
	}

	@Override
	public void onFailure(String strMsg) {
		// Also reached from onSuccess after a parse error, where hideProgressDialog then runs a
		// second time.
		iView.hideProgressDialog();
		iView.showShortToast(strMsg);
        iView.closeUI();
	}

}
