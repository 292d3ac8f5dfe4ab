/*
 * Reports arrival at or departure from a task's station, with up to three photos and the car's
 * position. Station data and the report kind come in as intent extras. A location client fills in
 * the coordinates and address and marks the car on the map, and the yes/no radio pair can turn an
 * arrival into a completion. Confirming the dialog writes a TaskAreaStateTable row and asks
 * RunCarPresenter to save the state. The IRunCarView callback back() then either starts one upload
 * thread per photo or closes the task detail before finishing, and the upload threads report to
 * the handler, which marks each photo's status in the row keyed by id.
 */
package com.dradeno.yygk.app.driver.modules.views.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.application.UserMsgSharedPreference;
import com.dradeno.yygk.app.driver.constans.ConstansMsg;
import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.bean.E6EventType;
import com.dradeno.yygk.app.driver.modules.model.bean.TaskAreaStateTable;
import com.dradeno.yygk.app.driver.modules.model.bean.TaskBean;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.presenter.task.RunCarPresenter;
import com.dradeno.yygk.app.driver.modules.views.dialog.PicSelDialog;
import com.dradeno.yygk.app.driver.utils.E6Log;
import com.dradeno.yygk.app.driver.utils.EventUtils;
import com.dradeno.yygk.app.driver.utils.ImageUtil;
import com.dradeno.yygk.app.driver.utils.StringUtils;
import com.dradeno.yygk.app.driver.utils.TimeBean;
import com.e6gps.common.utils.views.ActivityManager;
import com.dradeno.yygk.app.driver.utils.ToastUtils;
import com.e6gps.common.utils.views.dialog.CommonAlertDialog;
import com.e6gps.common.utils.views.dialog.ProgressLoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 到达、离开上报
 */
public class TaskStateReportActivity extends FinalActivity implements
		IRunCarView {

	@ViewInject(id = R.id.et_current_area)
	private EditText et_current_area;
	@ViewInject(id = R.id.et_current_location)
	private EditText et_current_location;
	@ViewInject(id = R.id.lay_pic_panel)
	private LinearLayout picPanelLay;
	/**
	 * The click attribute binds this button to toReportState(View) by method name, so renaming
	 * either side breaks the binding.
	 */
	@ViewInject(click = "toReportState", id = R.id.btn_run_car)
	private Button btn_run_car;
	@ViewInject(id = R.id.tv_title)
	private TextView tv_title;
	@ViewInject(click = "toBack", id = R.id.btn_back)
	private Button backBtn;

	@ViewInject(click = "toAddImage", id = R.id.btn_img_add)
	private ImageButton addImageBtn;
	@ViewInject(id = R.id.radioBtn_yes)
	private RadioButton radioBtn_yes;
	@ViewInject(id = R.id.radioBtn_no)
	private RadioButton radioBtn_no;
	@ViewInject(id = R.id.lay_finishSel)
	private LinearLayout lay_finishSel;
	/**
	 * Local store for report rows, obtained in initViews; onSubmitClick adds a row, and back() and
	 * the handler update it by id.
	 */
	private AreaStateDB areaStateDB;

	// 拍摄照片
	private static final int PHOTO_GRAPH = 8449;
	/**
	 * Message codes that UploadRunnable posts to hander; only these two are acted on in
	 * handleMessage.
	 */
	private static final int upload_success = 8209;
	private static final int upload_fail = 8210;
	// 相册选择照片
	private static final int PHOTO_ALBUM = 8450;
	// 照片存储路径
	private String mPathImage;

	private Dialog loadingDialog;
	public static final String TAG = "TaskStateReportActivity";
	private RunCarPresenter ePresenter;
	private String bcdh = "";
	private String pcdh = "";
	private String bcmxdh = "";
	private String zddm = "";
	private String zdmc = "";
	/**
	 * Report kind, replaced from the intent in initViews. updateUI treats "2" as arrival and any
	 * other value as leave, and onSubmitClick rewrites it to "4" for completion. back() uploads
	 * photos only for "2" or "3", and UploadRunnable sends a different photo type for "3".
	 */
	private String cllx = "2";
	private String stateStr = "";
	private String btnTitleStr = "";
	private String btnRemindStr = "";
	private String cldm = "";
	private boolean isLast = false;
	/**************************************** 高德地图 *********************************************************/
	private AMapLocationClient mLocationClient = null;
	private AMapLocationClientOption mLocationOption = null;
	@ViewInject(id = R.id.map_car_monitor)
	private MapView mMapView;// 地图控件
	private AMap aMap;
	/**
	 * Starting coordinates, kept until a successful location fix overwrites both fields.
	 */
	private double lon = 118.210784;
	private double lat = 34.952408;
	@ViewInject(id = R.id.tv_lon)
	private TextView tv_lon;
	@ViewInject(id = R.id.tv_lat)
	private TextView tv_lat;
	/**
	 * Set by setCarPositionRet; each call adds a new marker rather than moving this one.
	 */
	private Marker carPositionMark = null;
	@ViewInject(id = R.id.lay_hsView)
	private HorizontalScrollView lay_hsView;
	/**
	 * Key of the row saved in onSubmitClick, taken from the current time in milliseconds; back()
	 * and the handler use it to find that row again.
	 */
	private String id = "";
	private LatLng latLng1;
	private LatLng latLng2;
	/**
	 * Parsed with Double.valueOf in initViews, so a missing or non-numeric zdbj extra throws
	 * there.
	 */
	private double zdbj = 0d;
	private static int uploadCnt = 0;
	private static List<String> pictureUrls; 

	/**
	 * Attached to both radio buttons, so one toggle calls updateUI twice (one button unchecks, the
	 * other checks); updateUI reads only the final state, so the repeat does no harm.
	 */
	CompoundButton.OnCheckedChangeListener MyOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton b, boolean arg1) {
			updateUI();
		}
	};

	// 定位回调，更新当前经纬度和地址
	public AMapLocationListener mLocationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// A failed fix is only logged, so the previous coordinates and address stay on screen.
			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
					double locationType = amapLocation.getLocationType();
					lat = amapLocation.getLatitude();
					lon = amapLocation.getLongitude();
					tv_lon.setText("" + lon);
					tv_lat.setText("" + lat);
					et_current_location.setText(amapLocation.getAddress());
					// Only the first successful fix places a marker and centres the map; later
					// fixes just refresh the text fields and latLng1.
					if (latLng1 == null) {
						setCarPositionRet(lat, lon);
					}
					latLng1 = new LatLng(lat, lon);
					Log.e("Amap==经度：纬度", "locationType:" + locationType
							+ ",latitude:" + lat);
				} else {
					Log.e("AmapError", "location Error, ErrCode:"
							+ amapLocation.getErrorCode() + ", errInfo:"
							+ amapLocation.getErrorInfo());
				}
			}
		}
	};

	/**
	 * Sets the title, the button label and the dialog texts from the radio choice and cllx.
	 * toReportState and onSubmitClick detect arrival and completion by comparing the button text
	 * set here, so these labels drive later branches. The photo strip is hidden for completion.
	 */
	private void updateUI() {

		if (radioBtn_yes.isChecked()) {
			btn_run_car.setText(getResources().getString(
					R.string.str_area_state_wc));
			tv_title.setText(getResources().getString(
					R.string.str_area_state_wc));
			lay_hsView.setVisibility(View.GONE);
			btnTitleStr = getString(R.string.str_area_state_wc);
			btnRemindStr = getString(R.string.str_is_state_wc);

		} else {
			// A completion chosen before, whose save failed, gives way to the arrival again.
			if ("4".equals(cllx)) {
				cllx = "2";
			}
			tv_title.setText(stateStr);
			btn_run_car.setText(stateStr);
			lay_hsView.setVisibility(View.VISIBLE);
			// After the completion reset above, "2" is the arrival wording and every other kind
			// gets the leave wording.
			if ("2".equals(cllx)) {
				btnTitleStr = getString(R.string.str_area_state_dd);
				btnRemindStr = getString(R.string.str_is_state_dd);

			} else {
				btnTitleStr = getString(R.string.str_area_state_lk);
				btnRemindStr = getString(R.string.str_is_state_lk);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_state_report);
		ActivityManager.getScreenManager().pushActivity(this);

		// 注册EventBus
		EventBus.getDefault().register(this);
		initViews();
		initMap(savedInstanceState);
	}

	/**
	 * 初始化UI组件
	 */
	public void initViews() {
		// All station fields come from the launching intent; a missing extra leaves the string
		// field null.
		pcdh = getIntent().getStringExtra("pcdh");
		bcdh = getIntent().getStringExtra("bcdh");
		bcmxdh = getIntent().getStringExtra("bcmxdh");
		zddm = getIntent().getStringExtra("zddm");
		zdmc = getIntent().getStringExtra("zdmc");
		cllx = getIntent().getStringExtra("cllx");
		cldm = getIntent().getStringExtra("cldm");
		isLast = getIntent().getBooleanExtra("isLast", false);
		// These locals shadow the lat and lon fields; they hold the station's position, which
		// becomes latLng2, not the car's.
		double lat = Double
				.valueOf(getIntent().getStringExtra("lat"));
		double lon = Double
				.valueOf(getIntent().getStringExtra("lon"));
		zdbj = Double.valueOf(getIntent().getStringExtra("zdbj"));
		latLng2 = new LatLng(lat, lon);
		radioBtn_yes.setOnCheckedChangeListener(MyOnCheckedChangeListener);
		radioBtn_no.setOnCheckedChangeListener(MyOnCheckedChangeListener);
		lay_hsView.setVisibility(View.VISIBLE);
		if ("2".equals(cllx)) {
			// stateStr is set before setChecked below because the listeners attached above already
			// call updateUI, which uses it.
			stateStr = getString(R.string.str_area_state_dd);
			btnTitleStr = getString(R.string.str_area_state_dd);
			btnRemindStr = getString(R.string.str_is_state_dd);
			// At the last station, completion is forced: yes is checked and no is made
			// unclickable, so it cannot be chosen.
			if(isLast){
				radioBtn_yes.setChecked(true);
				radioBtn_no.setChecked(false);
				radioBtn_no.setClickable(false);
			}else{
				radioBtn_yes.setChecked(false);
				radioBtn_no.setChecked(true);
			}
		} else {
			// A leave report has no completion choice, so the radio row is hidden.
			lay_finishSel.setVisibility(View.GONE);
			stateStr = getString(R.string.str_area_state_lk);
			btnTitleStr = getString(R.string.str_area_state_lk);
			btnRemindStr = getString(R.string.str_is_state_lk);
		}

		et_current_area.setText(zdmc);
		updateUI();
		// The store and presenter are created here, and onSubmitClick relies on both.
		areaStateDB = AreaStateDB.getIntance();
		ePresenter = new RunCarPresenter(this);

	}

	/**
	 * 拍照上传
	 * 
	 * @param view
	 */
	public void toAddImage(View view) {

		// The limit of 3 matches the three photo slots (photoPath1 to photoPath3) filled in
		// onSubmitClick.
		if (picPanelLay.getChildCount() >= 3) {
			showShortToast("最多上传3张照片");
		} else {
			PicSelDialog picDialog = new PicSelDialog(TaskStateReportActivity.this,
					picSelCallBack);
			picDialog.show();
		}
	}

	private PicSelDialog.PicSelCallback picSelCallBack = new PicSelDialog.PicSelCallback() {

		@Override
		public void toPhotoGraph() {

			enterPhotoGraph();
		}

		@Override
		public void toAlbumSel() {

			enterAlbumSel();

		}
	};

	/**
	 * Opens the system camera and has it write the image to a fresh file path.
	 */
	public void enterPhotoGraph() {
		// 拍照，获取系统中的相机
		mPathImage = ImageUtil.getImagePath() + ImageUtil.getImageFileName();
		// 保存到SharedPreference中
		UserMsgSharedPreference uspf = new UserMsgSharedPreference(this);
		// onActivityResult reads the path back from preferences rather than the field, so it
		// survives the activity being recreated while the camera runs.
		uspf.setmImgPath(mPathImage);

		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = ImageUtil.getImageFileUri(mPathImage);
		it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(it, PHOTO_GRAPH);

	}

	public void enterAlbumSel() {
		// 从相册中选取照片
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_ALBUM);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored, and no photo is added.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case PHOTO_GRAPH:
				UserMsgSharedPreference uspf = new UserMsgSharedPreference(this);
				mPathImage = uspf.getmImgPath();
				addPic2Lay();
				break;

			case PHOTO_ALBUM:
				// The picked content URI is resolved to a file path through the DATA column, and
				// the first row gives the path used for the thumbnail.
				Uri fileUri = ImageUtil.geturi(this, data);
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(fileUri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					mPathImage = cursor.getString(column_index);

					addPic2Lay();
				} else {
					showShortToast(getResources().getString(
							R.string.album_select_fail));
					return;
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Adds one photo item to the panel. The path TextView in each item is the only record of the
	 * photo: onSubmitClick and back() read paths back from the children in panel order, so
	 * deleting an item shifts the later photos' slot numbers.
	 */
	public void addPic2Lay() {

		try {
			if (StringUtils.isNull(mPathImage))
				showShortToast(getResources()
						.getString(R.string.photo_is_null));
			else {
				final View view = getLayoutInflater().inflate(
						R.layout.pic_add_item, null);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, 10, 0);
				view.setLayoutParams(layoutParams);

				// 设置图片
				ImageView picImg = (ImageView) view.findViewById(R.id.img_pic);

				// The bitmap is scaled to 128 by 128 for display only; the upload reads the full
				// file again from the stored path.
				picImg.setImageBitmap(ImageUtil.getimage(mPathImage, 128, 128));
				// 图片路径
				TextView imgPathTv = (TextView) view
						.findViewById(R.id.tv_img_path);
				imgPathTv.setText(mPathImage);

				// 删除按钮
				ImageButton delImgBtn = (ImageButton) view
						.findViewById(R.id.btn_del_img);
				delImgBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						picPanelLay.removeView(view);
					}
				});
				picPanelLay.addView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**************************************** BEGIN GAODE MAP **************************************************************************************/
	private void initMap(Bundle savedInstanceState) {
		// Starts a battery-saving location client whose callbacks go to mLocationListener, then
		// creates the map.
		mLocationClient = new AMapLocationClient(getApplicationContext());
		mLocationClient.setLocationListener(mLocationListener);

		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		// 设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mLocationClient.startLocation();
		mLocationOption.setOnceLocation(true);
		// 初始化地图锚点
		mMapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
	}

	/**
	 * Called by the first location fix and by each MSG_GET_LOCATION event, so the map can hold
	 * several markers.
	 */
	public void setCarPositionRet(double lat, double lon) {
		LatLng latLng = new LatLng(lat, lon);
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(latLng);
		carPositionMark = aMap.addMarker(markerOption);
		setMapCenter(latLng);
	}

	/**
	 * 设置地图中心点
	 * 
	 * @param latLng
	 */
	private void setMapCenter(LatLng latLng) {
		// The centre is moved first and then the zoom is set to level 12 in a separate camera
		// move.
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng)); // 移动地图中心点
		aMap.moveCamera(CameraUpdateFactory.zoomTo(12)); // 设置缩放级别
	}

	/**************************************** END GAODE MAP **************************************************************************************/


	/**
	 * 返回
	 */
	public void toBack(View view) {

		onBackPressed();
	}

	/**
	 * 上报状态
	 */
	public void toReportState(View view) {
		// The arrive step is recognised by comparing the button's current text with the arrive
		// label, so any change to the labels set in updateUI changes this branch. latLng1 is the
		// latest successful location fix and latLng2 is the station from the intent. When the
		// distance in metres exceeds zdbj, or no fix has come yet, only the confirmation message
		// changes; the report is not blocked.
		if (getResources().getString(R.string.str_area_state_dd).equals(
				btn_run_car.getText().toString())) {
			double distance = AMapUtils.calculateLineDistance(latLng1, latLng2);
			E6Log.printd(TAG, "到达站点的距离:" + distance);
			if (latLng1 == null || distance > zdbj) {
				btnRemindStr = getResources().getString(
						R.string.str_is_state_dd1);
			} else {
				btnRemindStr = getString(R.string.str_is_state_dd);
			}

		}
		// The dialog shows btnTitleStr and btnRemindStr as last set by updateUI or by the distance
		// check above.
		final CommonAlertDialog dialog = new CommonAlertDialog(this,
				btnTitleStr, btnRemindStr, getString(R.string.str_btn_confirm),
				getString(R.string.str_btn_cancle));
		dialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {

			@Override
			public void onSubmitClick() {
				int cnt = picPanelLay.getChildCount();
				// The new id is stored in the field so that back() and the upload handler later
				// update this same row.
				id = TimeBean.getCurrentDateMillis();
				TaskAreaStateTable t = new TaskAreaStateTable();
				t.setId(id);
				t.setClassCode(bcdh);
				t.setClassDetailCode(bcmxdh);
				t.setStationCode(zddm);
				t.setLat(tv_lat.getText().toString());
				t.setLon(tv_lon.getText().toString());
				t.setAddress(et_current_location.getText().toString());
				t.setHandleTime(TimeBean.getCurrentTime());
				t.setExtraData(cldm);
				t.setPhotoCount(cnt);
				StringBuffer paths = new StringBuffer();
				StringBuffer status = new StringBuffer();
				uploadCnt = 0;
				pictureUrls = new ArrayList<String>();
				// Paths and statuses are also joined with a trailing comma. For example, two
				// photos give "a.jpg,b.jpg," and "0,0,". Each slot starts at "0" until the handler
				// sets it to "1" on upload.
				for (int i = 0; i < cnt; i++) {
					TextView imgPathTv = (TextView) picPanelLay.getChildAt(i)
							.findViewById(R.id.tv_img_path);
					String picPath = imgPathTv.getText().toString();
					paths.append(picPath + ",");
					status.append("0,");
					// Panel index i fills slot i+1; the panel is capped at three children, so the
					// default case is not reached through toAddImage.
					switch (i + 1) {
					case 1:
						t.setPhotoPath1(picPath);
						t.setPhotoStatus1("0");
						break;
					case 2:
						t.setPhotoPath2(picPath);
						t.setPhotoStatus2("0");
						break;
					case 3:
						t.setPhotoPath3(picPath);
						t.setPhotoStatus3("0");
						break;
					default:
						break;
					}

				}

				t.setPhotoLocalPath(paths.toString());
				t.setPhotoStatus(status.toString());
				// The row is written before the presenter is asked to save, so it exists locally
				// whatever the server result.
				areaStateDB.dbAdd(t);

				// Choosing the complete option rewrites cllx to "4" before saving (updateUI turns it
				// back to "2" when "no" is chosen again). That sends back() down the branch that
				// closes the task detail without uploading photos.
				if (getString(R.string.str_area_state_wc).equals(
						btn_run_car.getText().toString())) {
					cllx = "4";
				}
				showProgressDialog(getString(R.string.str_save_data_ing));
				ePresenter.doSaveData(bcmxdh, bcdh, zddm, tv_lon.getText()
						.toString(), tv_lat.getText().toString(), cllx, cldm);

			}
		});
		dialog.setOnCancleClickListener(new CommonAlertDialog.OnCancleClickListener() {

			@Override
			public void onCancleClick() {

				// Cancelling only hides the dialog; nothing is saved and cllx is unchanged.
				dialog.hidden();
			}
		});
		dialog.show();
	}

	@Override
	public void showLongToast(String msg) {
		ToastUtils.show(this, msg, Toast.LENGTH_LONG);

	}

	@Override
	public void showShortToast(String msg) {
		ToastUtils.show(this, msg, Toast.LENGTH_SHORT);

	}

	@Override
	public Context getViewContext() {
		return this;
	}

	@Override
	public void showProgressDialog(String msg) {
		// The dialog is built once, so its message is the one from the first call; later calls
		// show it again with that text.
		if (loadingDialog == null) {
			loadingDialog = ProgressLoadingDialog.createLoadingDialog(this,
					msg, true);
		}
		loadingDialog.show();

	}

	@Override
	public void hideProgressDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			// hide keeps the dialog for reuse; onDestroy dismisses it.
			loadingDialog.hide();
		}

	}

	@Override
	public String getRegName() {
		return null;
	}

	public void setResult(TaskBean sdb) {

	}

	@Override
	public void back() {
		// For arrival or leave, each photo gets its own upload thread carrying the photo count and
		// its 1-based index, and the row gets returnId set to bcmxdh. Any other kind, such as "4"
		// for completion, closes the task detail instead. finish() runs in both branches, while
		// the uploads continue on their threads.
		if ("2".equals(cllx) || "3".equals(cllx)) {

			int cnt = picPanelLay.getChildCount();
			for (int i = 0; i < cnt; i++) {
				// 图片路径
				TextView imgPathTv = (TextView) picPanelLay.getChildAt(i)
						.findViewById(R.id.tv_img_path);
				String picPath = imgPathTv.getText().toString();
				new Thread(new UploadRunnable(id, picPath, cnt, i + 1)).start();
			}
			WhereBuilder where = WhereBuilder.b("id", "=", id);
			try {
				// A database error here is only printed; the uploads already started continue.
				areaStateDB.dbUpdate(where, new KeyValue("returnId", bcmxdh));
			} catch (DbException e) {
				e.printStackTrace();
			}

		
		} else {
			EventUtils.closeTaskDetail();
		}
		finish();
	}

	/**
	 * EventBus delivers posted Message objects here on the main thread. The type value indexes
	 * E6EventType.values(), so an out-of-range type throws.
	 */
	public void onEventMainThread(Message msg) {
		Log.i(TAG, "onEventMainThread");
		Bundle bd = msg.getData();
		int type = msg.getData().getInt("type");

		Log.d(TAG, "type:" + type);
		switch (E6EventType.values()[type]) {
		case MSG_GET_LOCATION:
			String lat = bd.getString(ConstansMsg.LAT);
			String lon = bd.getString(ConstansMsg.LON);
			String address = bd.getString(ConstansMsg.ADDRESS);
			String pType = bd.getString(ConstansMsg.PTYPE);
			E6Log.printd(TAG, "lat:" + lat + "\nlon:" + lon + "\naddress:"
					+ address + "\npType:" + pType);
			hideProgressDialog();
			tv_lon.setText(lon);
			tv_lat.setText(lat);
			et_current_location.setText(address);
			// The event's coordinate strings are parsed with parseDouble, so a null or non-numeric
			// value throws here.
			setCarPositionRet(Double.parseDouble(lat), Double.parseDouble(lon));
			break;
		case MSG_GET_LOCATION_FAILURE:
			Toast.makeText(this, getString(R.string.str_location_data_failure),
					Toast.LENGTH_SHORT).show();
			hideProgressDialog();
			break;
		default:
			break;
		}
	}

	/**
	 *  Activity销毁时调用
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so this activity stops receiving events once
		// destroyed.
		EventBus.getDefault().unregister(this);
		if (mMapView != null) {
			mMapView.onDestroy();// 地图资源的释放
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// This stops and destroys the location client started in initMap.
		mLocationClient.stopLocation();// 停止定位
		mLocationClient.onDestroy();
	}

	/**
	 *  Activity暂停时调用
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	/**
	 *  Activity恢复时调用
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	/**
	 * @ClassName: UploadRunnable 
	 * @Description: 开启线程上传图片
	 *
	 */
	private class UploadRunnable implements Runnable {
		private String exceptionId;
		private String picPath;
		private int count;
		private int currentNum;

		public UploadRunnable(String keyId, String picPath, int count,
				int currentNum) {
			this.picPath = picPath;
			this.count = count;
			this.currentNum = currentNum;
		}

		@Override
		public void run() {
			AjaxParams params = new AjaxParams();
			try {
				JSONObject obj = PubBaseParams
						.getCommonParams(getViewContext());
				Map<String, String> header = new HashMap<String, String>();
				UserMsgSharedPreference userMsg = new UserMsgSharedPreference(
						getViewContext());
				String token = userMsg.getUb().getToken();
				header.put("authorization", token);
				JSONObject dataObj = new JSONObject();
				String pType = "1";
				// Photo type is "2" for kind "3" and "1" otherwise; cllx is read when the thread
				// runs, not when it is created.
				if ("3".equals(cllx)) {
					pType = "2";
				}
				dataObj.put("n_tplx", pType);
				dataObj.put("c_sjid", bcmxdh);
				dataObj.put("n_tpzs", count);
				dataObj.put("n_tpxh", currentNum);
				obj.put("type", "3001");
				obj.put("data", dataObj.toString());
				params.put("paramData", obj.toString());
				// The image is recompressed within 768 by 1024 before posting.
				params.put("uploadFile", ImageUtil.getCmpImg2Stream(picPath,
						768, 1024));
				FinalHttp fh = new FinalHttp();
				if (header != null) {
					for (Map.Entry<String, String> hentry : header.entrySet()) {
						fh.addHeader(hentry.getKey(), hentry.getValue());
					}
				}

				// postSync blocks until the server replies, which is why each upload runs on its
				// own thread.
				String ret = (String) fh.postSync(HttpUrlHelper.getUrl(), params);

				JSONObject retObj = new JSONObject(ret);
				// Only a status of "1" counts as success. Any other reply, no reply or one that is
				// not JSON posts upload_fail.
				if (retObj.has("status")
						&& "1".equals(retObj.getString("status"))) {
					Message msg = new Message();
					Bundle bd = new Bundle();
					bd.putInt("currentNum", currentNum);
					msg.setData(bd);
					msg.what = upload_success;
					hander.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = upload_fail;
					hander.sendMessage(msg);
				}

			} catch (Exception e1) {
				e1.printStackTrace();
				hander.sendEmptyMessage(upload_fail);
			}

		}
	}

	/**
	 * Created during field initialisation on the main thread, so upload results are handled there
	 * and can touch views and the store.
	 */
	private Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case upload_success:
				showShortToast(getResources().getString(
						R.string.photo_upload_success));
				int currentNum = msg.getData().getInt("currentNum");
				// The row is found through the current id field when the message is handled.
				WhereBuilder where = WhereBuilder.b("id", "=", id);
				try {
					// currentNum selects the column. For example, a success for the second photo
					// sets photoStatus2 to "1", and values outside 1 to 3 change nothing.
					switch (currentNum) {
					case 1:

						areaStateDB.dbUpdate(where, new KeyValue(
								"photoStatus1", "1"));
						break;
					case 2:
						areaStateDB.dbUpdate(where, new KeyValue(
								"photoStatus2", "1"));
						break;
					case 3:
						areaStateDB.dbUpdate(where, new KeyValue(
								"photoStatus3", "1"));
						break;
					default:
						break;
					}
				} catch (DbException e) {
					e.printStackTrace();
				}

				break;
			case upload_fail:
				// A failure hides the progress dialog and shows a toast; the photo's status stays
				// "0".
				hideProgressDialog();
				showShortToast(getResources().getString(
						R.string.photo_upload_fail));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

}
