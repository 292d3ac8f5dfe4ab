/*
 * Screen where a driver confirms the vehicle for a task and reports it as departing. Task
 * identifiers arrive as intent extras. Scanning the plate on the camera screen returns a plate
 * number and colour, and once the driver confirms them they go to RegCheckPresenter. The checked
 * vehicle code then arrives through setRegName, which enables the run button and, using the GPS
 * status and coordinates held from setGPS, setJd and setWd, marks the car on the map. Pressing run
 * and confirming sends the task identifiers, coordinates and vehicle code through RunCarPresenter.
 */
package com.dradeno.yygk.app.driver.modules.views.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.modules.model.bean.TaskBean;
import com.dradeno.yygk.app.driver.modules.presenter.task.RegCheckPresenter;
import com.dradeno.yygk.app.driver.modules.presenter.task.RunCarPresenter;
import com.dradeno.yygk.app.driver.modules.views.ocr.regname.MemoryCameraActivity;
import com.e6gps.common.utils.views.ActivityManager;
import com.dradeno.yygk.app.driver.utils.ToastUtils;
import com.e6gps.common.utils.views.dialog.CommonAlertDialog;
import com.e6gps.common.utils.views.dialog.ProgressLoadingDialog;
import com.kernal.plateid.RecogService;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class RunCarActivity extends FinalActivity implements IRunCarView,IRegCheckView
{
	public static final String TAG = "RunCarActivity";
	@ViewInject(id=R.id.tv_title) private TextView tv_title;
	/**
	 * The click attribute names the method that receives this button's clicks, so renaming toBack,
	 * toRunCar or toScanCar breaks the binding.
	 */
	@ViewInject(click="toBack",id=R.id.btn_back) private Button backBtn;
	@ViewInject(click="toRunCar",id=R.id.btn_run_car) private Button btn_run_car;
	@ViewInject(id=R.id.et_current_location) private EditText et_current_location;
	@ViewInject(id=R.id.et_jhcp) private EditText et_jhcp;
	@ViewInject(id=R.id.et_regName) private EditText et_regName;
	@ViewInject(id=R.id.et_current_gps) private EditText et_current_gps;
	@ViewInject(id=R.id.et_cpys) private EditText et_cpys;
	@ViewInject(id=R.id.map_car_monitor) private MapView mMapView;
	@ViewInject(id=R.id.isOK) private TextView isOK;
	@ViewInject(id=R.id.lay_cpys) private LinearLayout lay_cpys;
	private AMap aMap;
	@ViewInject(click="toScanCar",id=R.id.btn_scan) private Button btn_scan;
	private RunCarPresenter ePresenter;
	private String bcdh = "";
	private String pcdh = "";
	private String bcmxdh = "";
	private String zddm = "";
	/**
	 * Vehicle type sent with the departure; while it is "1", the planned cldm is replaced by the
	 * checked sjCldm before saving.
	 */
	private String cllx = "1";
	private String regName = "";
	private String sjColor = "";
	private String colorValue = "";
	private String cph = "";
	private String cldm = "";
	/**
	 * Vehicle code from the plate check; empty means no vehicle is verified yet, and updateUI then
	 * keeps the run button disabled.
	 */
	private String sjCldm = "";
	private String cpys = "";
	private RegCheckPresenter rPresenter;
	/**
	 * Request code that lets onActivityResult tell the plate-scan result apart.
	 */
	private final int OCR_REGNAME=0x1001;
	private boolean isCar;
	private String gpsStatus;
	/**
	 * Lets only the first successful fix place a marker, so later fixes update the coordinates and
	 * address without adding more markers.
	 */
	private boolean firstLocation=true;
	//声明AMapLocationClient类对象
	private AMapLocationClient mLocationClient = null;
	//声明定位回调监听器
	public AMapLocationListener mLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
					//定位成功回调信息，设置相关消息
					double locationType = amapLocation.getLocationType();
					lat = amapLocation.getLatitude();//获取纬度
					lon = amapLocation.getLongitude();//获取经度
					et_current_location.setText(amapLocation.getAddress());
					// The marker and reverse geocode run once, from the first fix's coordinates.
					if (firstLocation){
						setCarPositionRet(lat,lon);
					}
					Log.e("Amap==经度：纬度", "locationType:" + locationType + ",latitude:" + lat);
					firstLocation = false;
				} else {
					//定位失败
					Log.e("AmapError","location Error, ErrCode:"
							+ amapLocation.getErrorCode() + ", errInfo:"
							+ amapLocation.getErrorInfo());
				}
			}
		}
	};
	//声明AMapLocationClientOption对象
	private AMapLocationClientOption mLocationOption = null;
	/**
	 * Both stay 0 until a fix or setJd/setWd arrives, so an early departure sends "0.0" for each.
	 */
	private double lon=0d,lat=0d;
	private double zdbj = 0d;
	private Marker carPositionMark=null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_car);
		//将当前Activity加入到ActivityManager
		ActivityManager.getScreenManager().pushActivity(this);

		// The map is set up before the extras are read so its MapView.onCreate runs early in the
		// activity's onCreate.
		initMap(savedInstanceState);
		pcdh=getIntent().getStringExtra("pcdh");
		bcdh=getIntent().getStringExtra("bcdh");
		bcmxdh=getIntent().getStringExtra("bcmxdh");
		zddm=getIntent().getStringExtra("zddm");
		cph = getIntent().getStringExtra("cph");
		cldm = getIntent().getStringExtra("cldm");
		// Double.valueOf throws if the extra is missing or not a number, so the caller must always
		// pass zdbj as a numeric string.
		zdbj = Double.valueOf(getIntent().getStringExtra("zdbj")).doubleValue();
		cpys =getIntent().getStringExtra("cpys");
		et_jhcp.setText(cph+"("+cpys+")");
		tv_title.setText(getString(R.string.str_run_car));
		ePresenter=new RunCarPresenter(this);
		rPresenter=new RegCheckPresenter(this);
		// sjCldm is still empty here, so the run button starts disabled.
		updateUI();
	}

	private void initMap(Bundle savedInstanceState){
		if (aMap == null)
		{
			aMap = mMapView.getMap();
		}
		mMapView.onCreate(savedInstanceState);
	}

	/**
	 * Centres on the point first, then sets zoom level 12, so every call resets the zoom as well
	 * as the position.
	 */
	private void setMapCenter(LatLng mLatLng){
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(mLatLng));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(12)) ;
	}

	public void setCarPositionRet(double lat,double lon){
			LatLng mLatLng = new LatLng(lat, lon);
			// 设置标记位置
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(mLatLng);
			// 在地图上标出车的位置
			carPositionMark = aMap.addMarker(markerOption);
			// 移动地图
			setMapCenter(mLatLng);
			//地址转换
			ll2address(mLatLng);
	}
	/**
	 * The address from this asynchronous reverse geocode replaces whatever the location listener
	 * wrote to the address field.
	 */
	public void ll2address(LatLng ll){
		GeocodeSearch geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
				// A failed search (e.g. no network) has no result: the address shown stays.
				if (regeocodeResult == null) {
					return;
				}
				Log.i("msg",rCode+"----"+regeocodeResult.getRegeocodeAddress().getFormatAddress());
				String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
				et_current_location.setText(addressName);
			}
			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
			}
		});
		LatLonPoint lp = new LatLonPoint(ll.latitude, ll
				.longitude);
		//第一个参数表示一个Latlng(经纬度)，
		//第二参数表示范围多少米，
		//第三个参数表示火系坐标系还是GPS原生坐标系
		RegeocodeQuery query = new RegeocodeQuery(lp, 200, GeocodeSearch.AMAP);
		// 发起异步逆地理编码请求
		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * Reads sjCldm, gpsStatus, lat and lon, so setGPS, setJd and setWd must run before setRegName
	 * for the marker and toast to reflect the current fix.
	 */
	private void updateUI(){
		if (sjCldm == null || "".equals(sjCldm)){
			btn_run_car.setEnabled(false);
			isOK.setVisibility(View.INVISIBLE);
		}else {
			if (!"4".equals(gpsStatus)){
				ToastUtils.show(this, getString(R.string.str_check_gps), Toast.LENGTH_SHORT);
			}else {
				// Reached only when gpsStatus is "4", so the marker is drawn for that status
				// alone.
				if ("4".equals(gpsStatus)||"3".equals(gpsStatus)||"5".equals(gpsStatus)){
					setCarPositionRet(lat,lon);
				}
			}
			// The button is enabled for any non-empty sjCldm, even when the GPS toast was shown.
			btn_run_car.setEnabled(true);
			isOK.setVisibility(View.VISIBLE);
		}
	}
	public void toBack(View v){
		this.onBackPressed();
	}
	public void toScanCar(View v){
		Intent video_intent = new Intent(this,MemoryCameraActivity.class);
		video_intent.putExtra("camera", true);
		// Sets a static flag on the recognition service before the camera screen opens.
		RecogService.recogModel =true;
		startActivityForResult(video_intent,OCR_REGNAME);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed scans fall through both switches, leaving the previous plate and
		// check state untouched.
		switch (resultCode){
			case RESULT_OK:
				switch (requestCode){
					case OCR_REGNAME:
						regName= data.getStringExtra("number");
						sjColor=data.getStringExtra("color");

						toCheckCar(regName, sjColor);
						break;

				}
				break;
		}
	}
	public void toCheckCar(String regName,String color){
		CommonAlertDialog dialog=new CommonAlertDialog(this,getString(R.string.str_check_car_dailog),
				getString(R.string.str_check_cp)+regName+"\n"+"颜色："+color, getString(R.string.str_btn_confirm),
				getString(R.string.str_btn_cancle));
		dialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
			@Override
			public void onSubmitClick() {
				showProgressDialog(getString(R.string.str_check_car_data_ing));
				// The progress dialog stays up until hideProgressDialog is called.
				sendDataToServerForCheck();
			}
		});
		dialog.setOnCancleClickListener(new CommonAlertDialog.OnCancleClickListener() {
			@Override
			public void onCancleClick() {
				dialog.hidden();
			}
		});
		dialog.show();
	}
	public void toRunCar(View v){
		// et_regName is filled as soon as a scanned plate is confirmed, before its check finishes,
		// so this guard only stops runs where no plate was confirmed.
		if ("".equals(et_regName.getText().toString())){
			ToastUtils.show(this, getString(R.string.str_hint_bind_car), Toast.LENGTH_SHORT);
			return;
		}else {
			CommonAlertDialog dialog=new CommonAlertDialog(this,getString(R.string.str_run_car),
					getString(R.string.str_is_run_car), getString(R.string.str_btn_confirm),
					getString(R.string.str_btn_cancle));
			dialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
				@Override
				public void onSubmitClick() {
					showProgressDialog(getString(R.string.str_save_data_ing));
						if ("1".equals(cllx)){
							cldm = sjCldm;
						}

					// Coordinates go out as String.valueOf text, for example 31.2 becomes "31.2".
					ePresenter.doSaveData(bcmxdh,bcdh,zddm,String.valueOf(lon),
							String.valueOf(lat),cllx, cldm);
				}
			});
			dialog.setOnCancleClickListener(new CommonAlertDialog.OnCancleClickListener() {
				@Override
				public void onCancleClick() {
					dialog.hidden();
				}
			});
			dialog.show();
		}

	}
	private void sendDataToServerForCheck() {
		// The field shows the plate followed by its colour and the suffix 牌, for example a plate
		// with colour 蓝 is shown with "(蓝牌)" appended, and getRegName returns this whole text.
		et_regName.setText(regName+"("+sjColor+"牌)");
		// Clearing the previous check result disables the run button until the new check reports a
		// code through setRegName.
		sjCldm = "";
		updateUI();
			// Any colour containing 黄 maps to "1"; every other colour, including null, maps to
			// "2".
			if (sjColor!=null&&sjColor.contains("黄")){
				et_cpys.setText(sjColor);
				colorValue = "1";
			}else {
				et_cpys.setText(sjColor);
				colorValue = "2";
			}
				rPresenter.doSaveData(regName, bcdh, pcdh);
	}
	@Override
	public Context getViewContext()
	{
		return this;
	}
	@Override
	public void showLongToast(String msg)
	{

	}

	@Override
	public void showShortToast(String msg)
	{

	}
	/**
	 * Built on first use and reused afterwards.
	 */
	private Dialog loadingDialog;
	@Override
	public void showProgressDialog(String msg)
	{
		// The message is passed only when the dialog is built, so later calls reshow the dialog
		// with the first message.
		if(loadingDialog==null)
			loadingDialog = ProgressLoadingDialog.createLoadingDialog(this, msg, true);
		loadingDialog.show();
	}

	@Override
	public void hideProgressDialog()
	{
		// hide keeps the dialog for reuse; onDestroy dismisses it for good.
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.hide();
	}

	public void setResult(TaskBean sdb)
	{

	}

	@Override
	public String getRegName() {
		return et_regName.getText().toString();
	}

	@Override
	public void back() {
		this.finish();
	}
	@Override
	public void onDestroy() {
		// The map view must get each lifecycle call of the activity, here and in onPause and
		// onResume, or it will not pause, resume or release its resources in step.
		if(mMapView!=null){
			mMapView.onDestroy();
		}
		// Dismissing before super.onDestroy releases the dialog's window, which is tied to this
		// activity.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mMapView!=null){
			mMapView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mMapView!=null){
			mMapView.onResume();
		}
	}

	@Override
	public void setRegName(String regNamecode) {
		// Removes every marker, so updateUI draws a single fresh one for the checked vehicle.
		aMap.clear();
		sjCldm = regNamecode;
		updateUI();
	}

	@Override
	public void setJd(double jd) {
		lon = jd;
	}

	@Override
	public void setWd(double wd) {
		lat = wd;
	}

	@Override
	public void setGPS(String num,String gps) {
		// Kept as text, and updateUI compares it against "4".
		gpsStatus = num;
		et_current_gps.setText(gps);
	}

	@Override
	public double getJd() {
		return lon;
	}

	@Override
	public double getWd() {
		return lat;
	}

	@Override
	public String getRegColor() {
		// Returns "1" or "2" once a plate is confirmed, and "" before any scan.
		return colorValue;
	}
}
