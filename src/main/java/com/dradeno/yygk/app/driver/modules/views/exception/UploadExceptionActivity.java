/*
 * Lets a driver report an exception for a class run, using a form with a type grid, a station
 * grid, a description, the device location on a map and up to three photos. The car code, class
 * code and station list come from the launching Intent, and the type list comes from stored data
 * keys. On submit, after validation, saveData writes an ExceptionTable row keyed by a millisecond
 * id to ExceptionDB, and ExceptionPresenter, which holds this activity as its IExceptionView, runs
 * the upload. The toFinishAct callback then posts each photo on its own thread, and the Handler
 * sets photoStatusN to "1" in that row; toFail deletes the row instead. The field id ties these
 * steps to one row, so saveData must run before either callback.
 */
package com.dradeno.yygk.app.driver.modules.views.exception;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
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
import com.dradeno.yygk.app.driver.R;
import com.dradeno.yygk.app.driver.application.UserMsgSharedPreference;
import com.dradeno.yygk.app.driver.constans.ConstansMsg;
import com.dradeno.yygk.app.driver.constans.HttpUrlHelper;
import com.dradeno.yygk.app.driver.modules.model.bean.DataKeyBean;
import com.dradeno.yygk.app.driver.modules.model.bean.ExceptionTable;
import com.dradeno.yygk.app.driver.modules.presenter.PubBaseParams;
import com.dradeno.yygk.app.driver.modules.presenter.exception.ExceptionPresenter;
import com.dradeno.yygk.app.driver.modules.presenter.exception.PhotoPresenter;
import com.dradeno.yygk.app.driver.modules.views.adapter.GridAdapter;
import com.dradeno.yygk.app.driver.modules.views.dialog.PicSelDialog;
import com.dradeno.yygk.app.driver.utils.ImageUtil;
import com.dradeno.yygk.app.driver.utils.StringUtils;
import com.dradeno.yygk.app.driver.utils.TimeBean;
import com.e6gps.common.utils.views.ActivityManager;
import com.dradeno.yygk.app.driver.utils.ToastUtils;
import com.e6gps.common.utils.views.dialog.ProgressLoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The single click listener for the buttons wired in addListener, and the IExceptionView that
 * ExceptionPresenter reads form values from and reports back to.
 */
public class UploadExceptionActivity extends Activity implements IExceptionView, View.OnClickListener {

	@ViewInject(R.id.btn_back)
	private Button backBtn;
	@ViewInject(R.id.btn_img_add)
	private ImageButton addImageBtn;
	@ViewInject(R.id.btn_comfirm)
	private Button submitBtn;
	@ViewInject(R.id.tv_title)
	private TextView titleTv;
	@ViewInject(R.id.tv_stype)
	private TextView stypeTv;
	@ViewInject(R.id.grid_type)
	private GridView gridViewType;
	@ViewInject(R.id.grid_station)
	private GridView gridViewStation;
	
	@ViewInject(R.id.tv_location)
	private TextView locationTv;
	@ViewInject(R.id.tv_exceptionType)
	private TextView exceptionTypeTv;
	@ViewInject(R.id.tv_address)
	private TextView addressTv;
	@ViewInject(R.id.tv_station)
	private TextView stationTv;

	@ViewInject(R.id.map_car_monitor)
	private MapView mMapView;

	@ViewInject(R.id.et_exceptionContent)
	private EditText exceptionContentEt;
	
	/**
	 * Opens the same photo picker as addImageBtn.
	 */
	@ViewInject(R.id.iv_take_select)
	ImageView iv_take;

	/**
	 * Each child is one inflated pic_add_item whose tv_img_path holds the photo's file path; the
	 * child count is the photo count that saveData and toFinishAct read.
	 */
	@ViewInject(R.id.lay_pic_panel)
	private LinearLayout picPanelLay;

	private Activity mContext;

	/**
	 * carCode and classCode come from the Intent; stationCode and classDetailCode follow the
	 * selected station, and the first station is preselected.
	 */
	private String carCode;
	private String classCode;
	private String stationCode;
	private String classDetailCode;
	
	private String exceptionId;
	ExceptionDB exceptionDB;
	private ExceptionPresenter exceptionPresenter;
	private PhotoPresenter photoPresenter;

	/**
	 * Value of the tapped type item; it stays null until a type is tapped, and toSubmitData stops
	 * while it is null.
	 */
	private String exceptionSType;
	private String exceptionSTypeName;
	/**
	 * Key of the local row, set by saveData; toFinishAct, hander and toFail all match on it
	 * together with the user account.
	 */
	private String id="";

	/**
	 * Both are 0.0 until the first successful fix, so a submit made earlier stores "0.0" through
	 * getLat and getLon.
	 */
	private double lat;
	private double lon;

	private UserMsgSharedPreference userMsg;
	List<Map<String,String>> stationList;
	private List<DataKeyBean>lst;
	private List<DataKeyBean>newLst=new ArrayList<DataKeyBean>();
	private Dialog loadingDialog;
	private String currentNum;
	private String total;

	/**
	 * Only the first fix adds a marker and centres the map; later fixes just refresh lat, lon and
	 * the address text.
	 */
	private boolean firstLocation = true;

	/**
	 * Request codes told apart in onActivityResult.
	 */
	private static final int PHOTO_GRAPH = 8449;

	private static final int PHOTO_ALBUM = 8450;

	/**
	 * The what codes that UploadRunnable sends to hander.
	 */
	private static  final int upload_success=0x1001;

	private static final int upload_fail=0x1002;

	/**
	 * Path of the photo being added, set by enterPhotoGraph or the album query and read by
	 * addPic2Lay.
	 */
	private String mPathImage;

	Marker carPositionMark = null;

	/**
	 * Reset by saveData on each submit; static, so one value is shared by every instance of this
	 * activity.
	 */
	private static int uploadCnt = 0;

	private static List<String> pictureUrls;

	private AMapLocationClient mLocationClient = null;

	private AMapLocationClientOption mLocationOption = null;

	private SimpleAdapter simpleAdapter;

	private String photoPath;

	private AMap aMap;


	/**
	 * A result whose error code is not LOCATION_SUCCESS is only logged, so the previous lat, lon
	 * and address stay in place.
	 */
	public AMapLocationListener mLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
					// Used only in the log line below.
					double locationType = amapLocation.getLocationType();


					lat = amapLocation.getLatitude();

					lon = amapLocation.getLongitude();

					addressTv.setText(amapLocation.getAddress());
					if (firstLocation){
						setCarPositionRet(lat,lon);
					}
					Log.e("Amap==经度：纬度", "locationType:" + locationType + ",latitude:" + lat);
					firstLocation = false;
				} else {
					Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
				}
			}
		}
	};

	/**
	 * Routes the PicSelDialog choice to the camera or the album.
	 */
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
	 * setContentView must come before inject, and inject before initMap and initViews, because
	 * both use the injected views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exception_upload);
		x.view().inject(this);

		ActivityManager.getScreenManager().pushActivity(this);

		mContext = this;
		exceptionPresenter = new ExceptionPresenter(this);
		photoPresenter=new PhotoPresenter(this);
		// mMapView.onCreate receives the saved state, as a MapView needs before it draws.
		initMap(savedInstanceState);
		initViews();
	}


	private void initMap(Bundle savedInstanceState) {
		if (aMap == null) {
			aMap = mMapView.getMap();
		}


		// The client uses the application context and delivers its fixes to mLocationListener.
		mLocationClient = new AMapLocationClient(this.getApplicationContext());
		mLocationClient.setLocationListener(mLocationListener);
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
		mLocationOption.setOnceLocation(true);
		mMapView.onCreate(savedInstanceState);
	}

	/**
	 * userMsg is built first because setData reads the data keys from it, and setData must finish
	 * before the two grids are built from lst and stationList.
	 */
	public void initViews() {
		userMsg=new UserMsgSharedPreference(mContext);

		backBtn.setVisibility(View.VISIBLE);
		exceptionDB = ExceptionDB.getIntance();
		setData();
		addListener();
		showItemType();
		showItemStation();

	}

	/**
	 * stationArr is a JSON array of objects with stationName, stationCode and classDetailCode. A
	 * missing key stops parsing, but stations already added stay in the list. If the array itself
	 * cannot be parsed, stationList stays null and no station grid is built.
	 */
	private void setData() {
		titleTv.setText(this.getString(R.string.str_exception_upload));
		Intent intent = this.getIntent();
		carCode = intent.getStringExtra("carCode");
		classCode = intent.getStringExtra("classCode");
		String station = intent.getStringExtra("stationArr");
		try {
			JSONArray arr = new JSONArray(station);
			stationList = new ArrayList<Map<String, String>>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("stationName", obj.getString("stationName"));
				map.put("stationCode",obj.getString("stationCode"));
				map.put("classDetailCode", obj.getString("classDetailCode"));
				stationList.add(map);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		lst = userMsg.getsDataKeyLst();
	}
	private void addListener() {
		backBtn.setOnClickListener(this);
		addImageBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		stypeTv.setOnClickListener(this);
		stationTv.setOnClickListener(this);
		iv_take.setOnClickListener(this);

	}
	/**
	 * Builds one GridItem per station and marks the first one, whose codes become the defaults. A
	 * tap calls gridAdapter.chear(), toggles the tapped item and makes its codes current even when
	 * the toggle deselects it. For example, tapping the second station sets stationCode to that
	 * station's code.
	 */
	private void showItemStation() {
		final List<GridItem> gridItemList =new ArrayList();
		if (stationList != null && stationList.size() > 0) {

			for (int i=0;i<stationList.size();i++){
				GridItem gridItem=new GridItem();
				gridItem.setSelect(false);
				gridItem.setName(stationList.get(i).get("stationName"));
				gridItem.setStationCode(stationList.get(i).get("stationCode").toString());
				gridItem.setClassDetailCode(stationList.get(i).get("classDetailCode").toString());

				gridItemList.add(gridItem);
			}
			if (stationList.size() > 0) {
				stationCode = stationList.get(0).get("stationCode").toString();
				classDetailCode = stationList.get(0).get("classDetailCode").toString();
			}

			final GridAdapter gridAdapter = new GridAdapter(UploadExceptionActivity.this, gridItemList);
			gridViewStation.setAdapter(gridAdapter);
			// Marks the first item so the grid matches the defaults copied above.
			gridItemList.get(0).setSelect(true);
			gridViewStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					gridAdapter.chear();

					GridItem tempItem= gridItemList.get(position);
					tempItem.setSelect(!tempItem.isSelect());
					stationCode=tempItem.getStationCode().toString();
					classDetailCode=tempItem.getClassDetailCode().toString();
					gridAdapter.notifyDataSetChanged();

				}
			});
		}
	}
	/**
	 * Nothing is preselected here, so exceptionSType stays null until a tap. With an empty or null
	 * lst no grid is built, and submit always stops at the type check.
	 */
	private void showItemType() {

		final List<GridItem> gridItems = new ArrayList<GridItem>();
		if (lst != null && lst.size() > 0) {
			for (int i = 0; i < lst.size(); i++) {
				GridItem gridItem=new GridItem();
				gridItem.setSelect(false);
				gridItem.setName(lst.get(i).getName());
				gridItem.setValue(lst.get(i).getValue());
				gridItems.add(gridItem);

			}
			final GridAdapter gridAdapter=new GridAdapter(UploadExceptionActivity.this,gridItems);

			gridViewType.setAdapter(gridAdapter);
			gridViewType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					gridAdapter.chear();
					GridItem tempItem=gridItems.get(position);
					tempItem.setSelect(!tempItem.isSelect());
					// The value is stored and the name shown in stypeTv, from which saveData reads it.
					exceptionSType=tempItem.getValue();
					stypeTv.setText(tempItem.getName());
					gridAdapter.notifyDataSetChanged();
				}
			});

		}
	}

	/**
	 * stypeTv and stationTv are registered in addListener but reach the default branch.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_comfirm:
			toSubmitData();
			break;
		case R.id.iv_take_select:
			addImg();
			break;
		case R.id.btn_img_add:
			addImg();
			break;
		default:
			break;
		}
	}

	/**
	 * Moves to the point and then zooms to level 12, as two separate camera updates.
	 */
	private void setMapCenter(LatLng latLng) {
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
	}

	/**
	 * Adds a new marker on each call; mLocationListener calls it only for the first fix.
	 */
	public void setCarPositionRet(double lat, double lon) {
		LatLng latLng = new LatLng(lat, lon);
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(latLng);
		carPositionMark = aMap.addMarker(markerOption);
		setMapCenter(latLng);
	}

	/**
	 * The three-photo limit matches the three photo slots that saveData fills.
	 */
	public void addImg(){
		if(picPanelLay.getChildCount() >= 3){
			showShortToast("最多上传3张照片");
			return;
		}
		PicSelDialog picDialog = new PicSelDialog(this,picSelCallBack);
		picDialog.show();
	}

	/**
	 * Checks run in order: type, then station, then description. The first failure shows a toast
	 * and returns. saveData runs before doUploadException so the row and id exist before
	 * toFinishAct or toFail can be called.
	 */
	public void toSubmitData(){
		if(StringUtils.isNull(this.exceptionSType)){
			showShortToast(getResources().getString(R.string.remind_exception_small_notnull));
			return;
		}
		if (StringUtils.isNull(this.stationCode)){
			showShortToast(getResources().getString(R.string.remind_station_notnull));
			return;
		}
		if(StringUtils.isNull(this.exceptionContentEt.getText().toString())){
			showShortToast(getResources().getString(R.string.remind_exception_notnull));
			return;
		}

		int cnt = this.picPanelLay.getChildCount();
		saveData(cnt);
		exceptionPresenter.doUploadException();

	}

	/**
	 * Paths are joined with a trailing comma, and each photo adds "0," to the status string. For
	 * example, two photos give "a.jpg,b.jpg," and "0,0,", fill photoPath1 and photoPath2, and
	 * leave slot 3 empty.
	 */
	private void saveData(int cnt) {
		id = TimeBean.getCurrentDateMillis();
		ExceptionTable exception = new ExceptionTable();
		exception.setId(id);
		exception.setClassCode(classCode);
		exception.setClassDetailCode(this.classDetailCode);
		exception.setClassCode(classCode);
		exception.setStationCode(stationCode);
		exception.setEventDesc(getEventDesc());
		exception.setLat(getLat());
		exception.setLon(getLon());
		exception.setAddress(this.addressTv.getText().toString());
		exception.setEventType(exceptionSType);
		exception.setEventTypeName(stypeTv.getText().toString());
		exception.setEventBTypeName(exceptionTypeTv.getText().toString());
		exception.setEventStatus(getEventStatus());
		exception.setOccurTime(getOccurTime());
		exception.setPhotoCount(cnt);
		StringBuffer paths = new StringBuffer();
		StringBuffer status = new StringBuffer();
		uploadCnt = 0;
		this.pictureUrls = new ArrayList<String>();

		for(int i =0;i<cnt;i++){
			TextView imgPathTv = (TextView)this.picPanelLay.getChildAt(i).findViewById(R.id.tv_img_path);
			String picPath = imgPathTv.getText().toString();
			paths.append(picPath+",");
			status.append("0,");
			// Maps the 1-based position to one of three column pairs; a position above 3 goes only
			// into the joined strings.
			switch (i+1) {
			case 1:
				exception.setPhotoPath1(picPath);
				exception.setPhotoStatus1("0");
				break;
			case 2:
				exception.setPhotoPath2(picPath);
				exception.setPhotoStatus2("0");
				break;
			case 3:
				exception.setPhotoPath3(picPath);
				exception.setPhotoStatus3("0");
				break;
			default:
				break;
			}
		}
		exception.setPhotoLocalPath(paths.toString());
		exception.setPhotoStatus(status.toString());
		exception.setUserAccount(userMsg.getDriverBean().getUserAccount());
		exceptionDB.dbAdd(exception);
	}

	/**
	 * A result other than RESULT_OK skips both cases and goes straight to super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_GRAPH:
				// Reads the path that enterPhotoGraph saved in UserMsgSharedPreference rather than
				// the field, so it survives this activity being recreated while the camera is
				// open.
				UserMsgSharedPreference uspf = new UserMsgSharedPreference(this);
				mPathImage = uspf.getmImgPath();
				addPic2Lay();
				break;
			case PHOTO_ALBUM:
				// Looks up the file path in the MediaStore DATA column for the picked URI. A null
				// cursor shows a toast and returns before super.onActivityResult.
				Uri fileUri =ImageUtil.geturi(mContext,data);
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(fileUri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					mPathImage = cursor.getString(column_index);
				} else {
					showShortToast(getResources().getString(R.string.album_select_fail));
					return;
				}
				addPic2Lay();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * An empty path shows a toast and adds nothing. Otherwise the thumbnail is decoded within 128
	 * by 128, and the full path is kept in tv_img_path. Deleting a photo removes its child, so
	 * later photos move down one slot. An exception is logged and leaves the panel unchanged,
	 * because addView is the last step.
	 */
	public void addPic2Lay(){
		try{
			if(StringUtils.isNull(this.mPathImage)){
				showShortToast(getResources().getString(R.string.photo_is_null));
				return;
			}
			View view = getLayoutInflater().inflate(R.layout.pic_add_item, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 10, 0);
			view.setLayoutParams(layoutParams);
			ImageView picImg = (ImageView)view.findViewById(R.id.img_pic);
			picImg.setImageBitmap(ImageUtil.getimage(mPathImage,128F,128F));
			TextView imgPathTv = (TextView)view.findViewById(R.id.tv_img_path);
			imgPathTv.setText(mPathImage);
			ImageButton delImgBtn = (ImageButton)view.findViewById(R.id.btn_del_img);
			delImgBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					picPanelLay.removeView(view);
				}
			});
			this.picPanelLay.addView(view);
		}catch (Exception e){
			e.printStackTrace();
		}
    }

	/**
	 * The new file path is saved to preferences before the camera starts, so onActivityResult can
	 * read it back.
	 */
	public void enterPhotoGraph() {
		mPathImage = ImageUtil.getImagePath()
				+ ImageUtil.getImageFileName();
		UserMsgSharedPreference uspf = new UserMsgSharedPreference(this);
		uspf.setmImgPath(mPathImage);
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = ImageUtil.getImageFileUri(mPathImage);
		it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(it, PHOTO_GRAPH);
	}

	public void enterAlbumSel() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_ALBUM);
	}


	/**
	 * Starts one thread per photo with the total count and its 1-based position; hander later uses
	 * the position to pick photoStatus1, 2 or 3. The returned id is then stored on the local row,
	 * the list refresh event is posted and the activity finishes. The threads keep running after
	 * finish, and their messages still reach hander.
	 */
	@Override
	public void toFinishAct(String returnId) {
		int cnt = this.picPanelLay.getChildCount();
		for(int i=0;i<cnt;i++){
			TextView imgPathTv = (TextView)this.picPanelLay.getChildAt(i).findViewById(R.id.tv_img_path);
			String picPath = imgPathTv.getText().toString();
			new Thread(new UploadRunnable(id, picPath, returnId, cnt, i + 1)).start();
		}
		// The row is matched on both id and user account.
		WhereBuilder where = WhereBuilder.b();
		where.and("id", "=", id);
		where.and("userAccount", "=", this.userMsg.getDriverBean().getUserAccount());
		try {
			exceptionDB.dbUpdate(where, new KeyValue("returnId",returnId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		EventBus.getDefault().post(ConstansMsg.REFRESH_EXCEPTION_LIST_DATA);
		finish();
	}

	@Override
	public String getClassDetailCode() {
		return classDetailCode;
	}

	@Override
	public String getClassCode() {
		return classCode;
	}

	@Override
	public String getEventType() {
		return exceptionSType;
	}

	@Override
	public String getEventDesc() {
		return exceptionContentEt.getText().toString();
	}

	@Override
	public String getStationCode() {
		return stationCode;
	}

	/**
	 * Always "1" for a new report; saveData stores it as the event status.
	 */
	@Override
	public String getEventStatus() {
		return "1";
	}

	@Override
	public String getOccurTime() {
		return TimeBean.getCurrentTime();
	}

	/**
	 * Empty because a new report has no handle time yet.
	 */
	@Override
	public String getHandleTime() {
		return "";
	}

	@Override
	public String getLon() {
		return String.valueOf(lon);
	}

	@Override
	public String getLat() {
		return String.valueOf(lat);
	}

	@Override
	public String getCarCode() {
		return carCode;
	}

	@Override
	public void showLongToast(String msg) {
		ToastUtils.show(this,msg,Toast.LENGTH_LONG);
	}

	@Override
	public void showShortToast(String msg) {
		ToastUtils.show(this,msg,Toast.LENGTH_SHORT);
	}

	@Override
	public Context getViewContext() {
		return this;
	}

	/**
	 * An existing dialog is reused, so msg takes effect only when the dialog is created.
	 * hideProgressDialog clears the field, so the next call builds a new dialog with its own
	 * message.
	 */
	@Override
	public void showProgressDialog(String msg) {
		if(loadingDialog == null)
			loadingDialog = ProgressLoadingDialog.createLoadingDialog(this, msg, true);
		loadingDialog.show();
	}

	@Override
	public void hideProgressDialog() {
		if(loadingDialog!=null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Forwards the destroy to MapView and stops location updates started in initMap.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMapView != null){
			mMapView.onDestroy();
		}
		mLocationClient.stopLocation();
	}

	/**
	 * MapView needs each lifecycle call forwarded from its host activity.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mMapView != null){
			mMapView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMapView != null){
			mMapView.onResume();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mMapView != null){
			mMapView.onSaveInstanceState(outState);
		}
	}

	/**
	 * Posts one photo synchronously on its own worker thread. The request carries paramData, which
	 * is the common params plus type and a data object; uploadFile, which is the image compressed
	 * to at most 768 by 1024; and an authorization header with the stored token.
	 */
	private class UploadRunnable implements Runnable{

		private String picPath;
		private String exceptionId;
		private int count;
		private int currentNum;

		public UploadRunnable(String keyId, String picPath, String exceptionId, int count, int currentNum){
			this.picPath = picPath;
			this.exceptionId = exceptionId;
			this.count = count;
			this.currentNum = currentNum;
		}

		@Override
		public void run() {
			AjaxParams params = new AjaxParams();

			try {

				// The common params are the base object; type and data are added to it below.
				JSONObject obj = PubBaseParams.getCommonParams(UploadExceptionActivity.this.getViewContext());
				Map<String,String> header = new HashMap<String, String>();
				UserMsgSharedPreference userMsg = new UserMsgSharedPreference(UploadExceptionActivity.this.getViewContext());
				String token = userMsg.getUb().getToken();
				header.put("authorization", token);

				JSONObject dataObj = new JSONObject();
				dataObj.put("n_tplx","3");
				dataObj.put("c_sjid",this.exceptionId);
				dataObj.put("n_tpzs",this.count);
				dataObj.put("n_tpxh",this.currentNum);

				obj.put("type", "3001");
				obj.put("data", dataObj.toString());

				params.put("paramData",obj.toString());

				params.put("uploadFile", ImageUtil.getCmpImg2Stream(picPath, 768f, 1024f));

				FinalHttp fh = new FinalHttp();
				if (header != null) {
					for (Map.Entry<String, String> hentry : header.entrySet()) {
						fh.addHeader(hentry.getKey(), hentry.getValue());
					}
				}

				String ret = (String)fh.postSync(HttpUrlHelper.getUrl(),params);
				JSONObject retObj = new JSONObject(ret);
				// Only a "status" equal to the string "1" counts as success. Any other reply sends
				// upload_fail, and so does a body that is not JSON, no body at all (the request
				// failed) or a photo that cannot be read.
				if(retObj.has("status") && "1".equals(retObj.getString("status"))){
					// The success message carries the photo's position, so hander knows which
					// status column to update.
					Message msg = new Message();
					Bundle bd =new Bundle();
					bd.putInt("currentNum",currentNum);
					msg.setData(bd);
					msg.what=upload_success;
					hander.sendMessage(msg);
				}else{
					Message msg = new Message();

					msg.what=upload_fail;
					hander.sendMessage(msg);
				}
			} catch (Exception e) {

				e.printStackTrace();
				hander.sendEmptyMessage(upload_fail);
			}
		}
	}

	// Marks the uploaded photo as sent in the local record, or reports a failed upload
	private Handler hander=new Handler(){
		// Runs on the main thread. Success shows a toast and sets the matching photoStatusN to
		// "1"; a position outside 1 to 3 updates nothing. A failure hides the progress dialog and
		// shows a toast, and the photo's status stays "0".
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case upload_success:
					showShortToast(getResources().getString(R.string.photo_upload_success));
					int currentNum = msg.getData().getInt("currentNum");
					WhereBuilder where = WhereBuilder.b();
					where.and("id", "=", id);
					where.and("userAccount", "=", userMsg.getDriverBean().getUserAccount());
					switch (currentNum){
						case 1:
							try {
								exceptionDB.dbUpdate(where, new KeyValue("photoStatus1", "1"));
							} catch (DbException e) {
								e.printStackTrace();
							}
							break;
						case 2:
							try {
								exceptionDB.dbUpdate(where, new KeyValue("photoStatus2", "1"));
							} catch (DbException e) {
								e.printStackTrace();
							}
							break;
						case 3:
							try {
								exceptionDB.dbUpdate(where, new KeyValue("photoStatus3", "1"));
							} catch (DbException e) {
								e.printStackTrace();
							}
							break;
					}
					break;
				case upload_fail:
					hideProgressDialog();
					showShortToast(getResources().getString(R.string.photo_upload_fail));
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public String getExceptionId() {
		return this.exceptionId;
	}

	@Override
	public String getAddress() {
		return this.addressTv.getText().toString();
	}

	@Override
	public String getEventTypeName() {
		return this.stypeTv.getText().toString();
	}

	/**
	 * Deletes the row saveData inserted, so a failed report leaves no local record. The form and
	 * photos stay, and a new submit creates a new row with a new id.
	 */
	@Override
	public void toFail() {
		WhereBuilder where = WhereBuilder.b();
		where.and("id", "=", id);
		where.and("userAccount", "=", this.userMsg.getDriverBean().getUserAccount());
		try {
			exceptionDB.dbDelete(where);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}


}
