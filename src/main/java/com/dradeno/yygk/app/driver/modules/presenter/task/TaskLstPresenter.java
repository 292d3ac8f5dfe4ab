/*
 * Loads pages of the delivery task list and feeds them to a list view. doInitData records whether
 * the call is a refresh or a load-more, then posts the query type and the view's current page
 * index under type "1007". onSuccess later reads data.size as the total count and maps each
 * element of data.rw_bc to a TaskBean. It passes the isMore flag saved by doInitData on with the
 * rows. Parse errors end in onFailure, which stops the loading indicators and shows a long toast.
 */
package com.dradeno.yygk.app.driver.modules.presenter.task;

import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.bean.TaskBean;
import com.dradeno.yygk.app.driver.modules.model.http.MyHttpClient;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.views.IHttpResponse;
import com.dradeno.yygk.app.driver.modules.views.task.ITaskLstView;
import com.dradeno.yygk.app.driver.utils.E6Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskLstPresenter implements IHttpResponse {

	public static final String TAG = "TaskLstPresenter";
	private ITaskLstView iTaskView;

	public TaskLstPresenter(ITaskLstView iTaskView) {
		this.iTaskView = iTaskView;
	}

	/**
	 * Written by doInitData and read back in onSuccess. If two requests overlap, both responses
	 * use the flag of the later call.
	 */
	private boolean isMore = false;
	private String searchType = "1";

	/**
	 * @param isMore     true:加载更多，false：刷新
	 * @param type       查询类型
	 */
	
	public void doInitData(boolean isMore, String type) {
		searchType = type;
		try {
			this.isMore = isMore;

			JSONObject obj = PubBaseParams.getCommonParams(iTaskView.getViewContext());
			JSONObject dataObj = new JSONObject();
			// c_bcdhj is always sent empty. The page index is read from the view when this runs,
			// so the page requested is whatever the view holds at that moment.
			dataObj.put("c_bcdhj", "");
			dataObj.put("n_yycj", type);
			dataObj.put("n_ym", iTaskView.getPageIndex());
			obj.put("type", "1007");
			// As in the detail request, the inner object is stored as a string, and the whole
			// envelope is sent as the paramData form field.
			obj.put("data", dataObj.toString());
			E6Log.printd(TAG, "配送任务列表接口参数" + ":" + obj.toString());

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("paramData", obj.toString());
			// No loading indicator is started here; the callbacks only stop indicators that the
			// view started itself.
			MyHttpClient.getInstance().doHttpPost(HttpUrlHelper.getUrl(), map,  PubBaseParams.getHeaderMap(iTaskView.getViewContext()), this,
					iTaskView.getViewContext());


		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onSuccess(String strMsg) {
		E6Log.printd(TAG, "配送任务列表接口返回" + ":" + strMsg);
		// The page loader and the pull-to-refresh are both stopped before parsing, so they end
		// even when the response is malformed.
		iTaskView.hidePageLoading();
		iTaskView.finishXlstRefresh();
		try {
			JSONObject jsonObject = new JSONObject(strMsg);
			JSONObject retObj = jsonObject.getJSONObject("data");
			JSONArray arr = retObj.getJSONArray("rw_bc");
			// getInt throws JSONException when size is missing or not numeric, which sends the
			// response to onFailure before any row is read.
			int totalCount = retObj.getInt("size");

			// The total count goes to the view before the rows, even when this page is empty.
			iTaskView.setTotalCount(totalCount);
			int len = arr.length();
			if (len > 0) {
				List<TaskBean> sdbLst = new ArrayList<TaskBean>();
				for (int i = 0; i < len; i++) {
					JSONObject o = arr.getJSONObject(i);
					TaskBean b = new TaskBean();
                    b.setWcqk(o.optString("n_sj_wcqk"));
                    b.setBcdh(o.optString("n_bcdh"));
                    b.setPcdh(o.optString("c_pcdh"));
                    b.setBzlc(o.optString("n_bzlc"));
                    b.setClCode(o.optString("c_cldm"));
                    b.setClName(o.optString("c_cph"));
                    b.setFjCode(o.optString("c_fjdm"));
                    b.setFjName(o.optString("c_fjxm"));
                    b.setJhfbsj(o.optString("c_jhfbsj"));
                    b.setJhsbsj(o.optString("c_jhsbsj"));
                    b.setZjCode(o.optString("c_zjdm"));
                    b.setZjName(o.optString("c_zjxm"));
                    b.setLdlsh(o.optString("c_ldlsh"));
                    b.setPbxzCode(o.optString("n_pbxz"));
                    b.setPbxzName(o.optString("c_pbxz"));
                    b.setSfjCode(o.optString("c_sfjdm"));
                    b.setSfjName(o.optString("c_sfjmc"));
                    b.setSjfbsj(o.optString("c_sjfbsj"));
                    b.setSjsbsj(o.optString("c_sjsbsj"));
                    b.setZdjCode(o.optString("c_zdjdm"));
                    b.setZdjName(o.optString("c_zdjmc"));
                    b.setYldm(o.optString("c_yldm"));
                    b.setYlmc(o.optString("c_ylmc"));
                    b.setYljbCode(o.optString("n_yljb"));
                    b.setYljbName(o.optString("c_yljb"));

					sdbLst.add(b);
				}
				// isMore tells the view to append this page (true, load more) or replace the list
				// (false, refresh).
				iTaskView.setTaskLstResult(isMore, sdbLst);

			} else {

				// An empty page shows the placeholder only on page 1; an empty later page changes
				// nothing, so the rows already shown stay.
				if (iTaskView.getPageIndex() == 1) {
					List<String> list = new ArrayList<String>();
					list.add("您暂时没有配送任务");
					iTaskView.setNodataResult( list);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			onFailure(e.getMessage());
		}
	}

	@Override
	public void onFailure(String strMsg) {
		// Also reached from onSuccess after a parse error, where both indicators are stopped a
		// second time.
		iTaskView.hidePageLoading();
		iTaskView.finishXlstRefresh();
		iTaskView.showLongToast(strMsg);
	}

}
