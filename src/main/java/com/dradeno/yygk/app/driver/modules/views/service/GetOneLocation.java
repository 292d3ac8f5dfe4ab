package com.dradeno.yygk.app.driver.modules.views.service;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dradeno.yygk.app.driver.application.MyApplication;
import com.dradeno.yygk.app.driver.constans.ConstansMsg;
import com.dradeno.yygk.app.driver.modules.model.bean.E6EventType;
import com.dradeno.yygk.app.driver.utils.E6Log;

import de.greenrobot.event.EventBus;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取当前位置
 */
public class GetOneLocation {

	private final String TAG = "GetOneLocation";
	private static GetOneLocation mInstance = null;

	private AMapLocationClient mLocationClient = null;
	// 发送消息时附带的类型
	private static String pType = "0";

	private AMapLocationListener myListener = new MyLocationListener();

	// 定位超过此值会强制停止定位，并结束任务
	private static final long MAX_TIME_LOCATION = 60 * 1000;
	private Timer mTimer;
	private TimerTaskLocation mTaskStopLocation;

	/**
	 * pType is static and overwritten on every call, so any result in progress reports the type
	 * passed by the most recent caller.
	 */
	public static GetOneLocation getInstance(String type) {
		if (mInstance == null) {
			mInstance = new GetOneLocation();
		}

		pType = type;
		return mInstance;
	}

	/**
	 * 获取最新位置信息
	 */
	public synchronized void startLocation() {
		E6Log.printi(TAG,"startLocation");
		// A request still running is stopped first, so that its client and timer end with it.
		stopLocation();
		// A new client is built on every start because a one-shot client has to be destroyed and
		// rebuilt before it can locate again.
		mLocationClient = new AMapLocationClient(MyApplication.getInstance().getApplicationContext());
		//设置定位回调监听
		mLocationClient.setLocationListener(myListener);

		// This must run after mLocationClient is assigned, since initLocation sets its options on
		// that client.
		initLocation();

		//启动定位
		mLocationClient.startLocation();
		
		//启动定时器，超过一定时间，强制停止提交位置
		mTimer = new Timer();
		mTaskStopLocation = new TimerTaskLocation();
		// The task fires once after 60 000 ms. If no result has arrived by then, it posts a
		// failure and tears everything down.
		mTimer.schedule(mTaskStopLocation, MAX_TIME_LOCATION);
	}

	/**
	 * 停止定位
	 *
	 * 1.定位成功，停止
	 * 2.超过定位最大时间，停止，结束此次任务
	 */
	public synchronized void stopLocation() {
		E6Log.printi(TAG,"stopLocation");
		// 停止定位
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
			mLocationClient = null;
		}

		// mTaskStopLocation is always set together with mTimer in startLocation. The nulls make a
		// second stopLocation call from the timer or the listener do nothing; both run it under the
		// instance's lock.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			mTaskStopLocation.cancel();
			mTaskStopLocation = null;
		}
	}

	/**
	 * 初始化定位参数
	 *
	 * 当获取失败（超时）/ 成功 回调后 要destroy后重新初始化就能再次定位
	 */
	private void initLocation(){
		// 声明mLocationOption对象
		AMapLocationClientOption mLocationOption;
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否返回地址信息
		mLocationOption.setNeedAddress(true);
		//设置是否允许模拟位置
		mLocationOption.setMockEnable(false);

		//只获取一次当前位置
		mLocationOption.setOnceLocation(true);

		//单位是毫秒
		mLocationOption.setHttpTimeOut(MAX_TIME_LOCATION);
		//返回最近精度最高的一次定位结果
		mLocationOption.setOnceLocationLatest(true);

		//关闭定位缓存
		mLocationOption.setLocationCacheEnable(false);

		//关闭wifi主动扫描
		mLocationOption.setWifiActiveScan(false);
		//设置回调间隔，只有在连续定位中有效
		mLocationOption.setInterval(1000);

		// Options must be applied before startLocation is called on the client.
		mLocationClient.setLocationOption(mLocationOption);
	}

	/*
	 * 定位连接失败，执行此操作
	 */
	private void sendMsgLocationFailure() {
		Message msg = new Message();
		Bundle bd = new Bundle();
		// The failure message carries only the "type" ordinal in its Bundle and leaves msg.what
		// unset.
		bd.putInt("type", E6EventType.MSG_GET_LOCATION_FAILURE.ordinal());
		msg.setData(bd);
		EventBus.getDefault().post(msg);
	}

	/*
	 * 成功获取位置，执行此操作
	 */
	private void sendMsgAfterGetLoc(final AMapLocation location) {
		Message msg = new Message();
		Bundle bd = new Bundle();
		bd.putString(ConstansMsg.LON, String.valueOf(location.getLongitude()));
		bd.putString(ConstansMsg.LAT, String.valueOf(location.getLatitude()));
		bd.putString(ConstansMsg.ADDRESS, location.getAddress());
		bd.putString(ConstansMsg.PTYPE, pType);
		// msg.what and the "type" extra hold the same ordinal, so subscribers can check either
		// one.
		msg.what = E6EventType.MSG_GET_LOCATION.ordinal();
		bd.putInt("type", E6EventType.MSG_GET_LOCATION.ordinal());
		msg.setData(bd);
		EventBus.getDefault().post(msg);
		E6Log.printd(TAG, "Lat:" + location.getLatitude() + "\n" + "lon:" + location.getLongitude() + "\n"
				+ "Address:" + location.getAddress() + "\npType:" + pType);
		E6Log.printd(TAG, "位置信息已发送");
	}

	/**
	 * 超时后执行的操作
	 */
	@SuppressLint("SimpleDateFormat")
	private class TimerTaskLocation extends TimerTask{
		@Override
		public void run() {
			synchronized (GetOneLocation.this) {
				// A task that a stop has already cancelled reports nothing.
				if (mTaskStopLocation != this) {
					return;
				}
				// The failure is posted before teardown so subscribers hear about the timeout even
				// though no location was delivered.
				sendMsgLocationFailure();
				stopLocation();
			}
		}
	}

	/**
	 * 位置拿回来执行的操作
	 */
	public class MyLocationListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(final AMapLocation amapLocation) {
			// The text built here is only written to the debug log.
			final StringBuffer sb = new StringBuffer(256);
			sb.append("LocationType : ");
			sb.append(amapLocation.getLocationType());
			sb.append("\nLatitude : ");
			sb.append(amapLocation.getLatitude());
			sb.append("\nLongitude : ");
			sb.append(amapLocation.getLongitude());
			sb.append("\nLongitude : ");
			sb.append(amapLocation.getAddress());
			final double accuracy = amapLocation.getAccuracy();
			amapLocation.getCountry();
			amapLocation.getProvince();
			amapLocation.getCity();
			amapLocation.getDistrict();
			amapLocation.getStreet();
			amapLocation.getStreetNum();
			amapLocation.getCityCode();
			amapLocation.getAdCode();
			final String aoiName = amapLocation.getAoiName();
			final String buildingId = amapLocation.getBuildingId();
			final String floor = amapLocation.getFloor();
			final int gpsAccuracyStatus = amapLocation.getGpsAccuracyStatus();

			//解析定位结果
			final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			final Date date = new Date(amapLocation.getTime());
			final String time = df.format(date);

			E6Log.printd(TAG, sb.toString());

			synchronized (GetOneLocation.this) {
				// A request that the timeout has already ended reports nothing more.
				if (mLocationClient == null) {
					return;
				}
				// The result, or the failure for an error result, is sent before stopLocation. That
				// call also cancels the timeout task, so no failure message follows it.
				if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
					sendMsgAfterGetLoc(amapLocation);
				} else {
					sendMsgLocationFailure();
				}

				stopLocation();
			}
		}
	}
}
