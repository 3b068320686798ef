/*
 * Shows the device's position on a map against a fixed destination with a check-in circle, and
 * reports whether a check-in press falls inside it. Location fixes arrive through the location
 * listener, which smooths them and posts the chosen point to mHandler. handleMessage measures the
 * distance, redraws every overlay, recolors the button and rezooms the map. The same handler
 * drives a one-second clock, while orientation sensor events update only the heading shown on the
 * my-location layer. getLocationClientOption builds the location client in onCreate and rebuilds
 * it from the relocate button, and onDestroy tears it down.
 */
package com.hyphenate.mp.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.Point;
import com.baidu.mapapi.utils.DistanceUtil;
import com.easemob.hxt.R;
import com.hyphenate.officeautomation.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SignInActivity extends BaseActivity implements SensorEventListener , View.OnClickListener {
	private LocationClientOption mOption;
	private LocationClient client;
	/**
	 * Check-in radius in meters, used both for the drawn circle and for the inside/outside test in
	 * handleMessage and onClick.
	 */
	private int DISTANCE = 200;

	/**
	 * Last accepted position, which onSensorChanged reuses to rebuild location data with a new
	 * heading, so it stays 0.0 until the first fix is handled.
	 */
	private double mCurrentLat = 0.0 ;
	private double mCurrentLon = 0.0 ;
	private int mCurrentDirection = 0;
	private MyLocationData locData;
	private double mDistance = 0.0;
	
	// 定位相关
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Stays null until the first handler message, and onClick treats null as no fix handled yet.
	 */
	private LatLng mDestinationPoint;
	private float mZoomScale = 0.0f;

	/**
	 * Heading from the previous sensor event, compared against the next one in onSensorChanged.
	 */
	private Double lastX = 0.0;
	private SensorManager mSensorManager;
	
	private BaiduSDKReceiver mBaiduSDKReceiver;
	private InfoWindow mInfoWindow;
	private TextView mDistance_tv;
	private RelativeLayout commit_bt;
	public TextView mTime_tv;
	private View btnBack;
	private ImageButton ibLocation;
	/**
	 * Midpoint of the current point and the destination, written by getZoomScale and read right
	 * after it in setMapZoomScale.
	 */
	private LatLng mCenterPos;
	private BDAbstractLocationListener BDAblistener = new BDAbstractLocationListener(){

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			LatLng point;
			// The first fix is shown unsmoothed so the map responds at once, and later fixes are
			// buffered.
			if (isFirst) {
				isFirst = false;
				point = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
			} else {
				// Fixes are collected until eight are cached. The call that finds eight cached
				// replaces the position with their trimmed average, and the fix delivered on that
				// call is not added.
				if (cacheLocation.size() < 8) {
					cacheLocation.add(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
					return;
				} else {
					point = rectifyLocations();
				}
			}
			mCurrentLat = point.latitude;
			mCurrentLon = point.longitude;
			locData = new MyLocationData.Builder()
					.direction(mCurrentDirection).latitude(mCurrentLat)
					.longitude(mCurrentLon).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
			// 设置定位图层的配置（定位模式，是否允许方向信息，用户自定义定位图标）
			mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true, null));

			// Hands the point to mHandler, whose messages run on the main looper where the views
			// are touched.
			Message msg = Message.obtain();
			msg.obj = point;
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * 对缓存的定位点按与目的地的距离排序，去除最近和最远的点，再求其余点的平均值
	 * 
	 * @return
	 */
	public LatLng rectifyLocations() {
		// Sorts by distance to this point, drops the nearest and farthest, and averages the rest.
		// With the eight entries the caller supplies, six remain, so each latitude and longitude
		// sum is divided by 6. The cache is then emptied so the next eight fixes start fresh, and
		// fewer than three entries would leave nothing to average.
		final LatLng destLocation = new LatLng(39.971917, 116.329813);
		Collections.sort(cacheLocation, new Comparator<LatLng>() {
			@Override
			public int compare(LatLng location, LatLng destLocation2) {
				double d = DistanceUtil.getDistance(destLocation, location);
				double d2 = DistanceUtil.getDistance(destLocation, destLocation2);
				return Double.compare(d, d2);
			}}
		);
		
		cacheLocation.remove(0);
		cacheLocation.remove(cacheLocation.size() - 1);
		
		int size = cacheLocation.size();
		double latitudeSum = 0;
		double longitudeSum = 0;
		for (LatLng latlng : cacheLocation) {
			latitudeSum += latlng.latitude;
			longitudeSum += latlng.longitude;
		}
		latitudeSum /= size;
		longitudeSum /= size;
		cacheLocation.clear();
		
		return new LatLng(latitudeSum, longitudeSum);
	}

	private List<LatLng> cacheLocation = new ArrayList<LatLng>();

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LatLng currentLatLng = (LatLng) msg.obj;
			// 当前位置与目的地之间的距离
			mDestinationPoint = new LatLng(39.971917, 116.329813);
			mDistance = DistanceUtil.getDistance(
					mDestinationPoint, currentLatLng);
			
			// clear removes every overlay, so the circle and marker are re-added below on every
			// update.
			mBaiduMap.clear();

			// 设置打卡圆圈范围
			setCircleOptions();

			// 当距离在打卡范围内时
			if (mDistance <= DISTANCE) {
				setTextOption(mDestinationPoint, "您已在公司范围内", "#7ED321");
				setMarkerOptions(mDestinationPoint, R.drawable.arrive_icon);
				commit_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.restaurant_btbg_yellow));
				mBaiduMap.setMyLocationEnabled(false);
			} else {
				// When outside, the text window is anchored at the current position instead of the
				// destination.
				setTextOption(currentLatLng, "您不在公司范围之内", "#FF6C6C");
				setMarkerOptions(mDestinationPoint,
						R.drawable.restaurant_icon);
				commit_bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.restaurant_btbg_gray));
				mBaiduMap.setMyLocationEnabled(true);
			}
			// Two decimals, so 123.456 shows as 123.46.
			mDistance_tv.setText("距离目的地：" + String.format("%.2f", mDistance) + "米");
			setMapZoomScale(currentLatLng);
		}

	};
	private boolean isFirst = true;
	
	/**
	 * 动态更新时间
	 * */
	private Runnable run = new Runnable() {
		
		@Override
		public void run() {
			  SimpleDateFormat sdf =new SimpleDateFormat("HH:mm:ss");
		      Date date = new Date(System.currentTimeMillis());
			mTime_tv.setText(sdf.format(date));
			// Reschedules itself every 1000 ms on mHandler until onDestroy removes the callback.
			mHandler.postDelayed(run, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView because the layout inflates the MapView, which needs the SDK
		// initialized.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_signin);
		
		btnBack = findViewById(R.id.iv_back);
		btnBack.setOnClickListener(this);
		ibLocation = (ImageButton) findViewById(R.id.ib_location);
		ibLocation.setOnClickListener(this);
		initBaiduMap();
		getLocationClientOption();
        // The posted clock update, like any location message, runs only after onCreate returns, by
        // which time the views found below are assigned.
        mHandler.post(run);
        mDistance_tv = (TextView) findViewById(R.id.distance_tv);
        
        mTime_tv = (TextView) findViewById(R.id.arriver_timetv);
        
        commit_bt = (RelativeLayout) findViewById(R.id.arriver_bt);
        commit_bt.setOnClickListener(this);
	}
	
	/**
	 * 初始化百度地图
	 */
	private void initBaiduMap() {
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mMapView = (MapView) findViewById(R.id.mapview);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMyLocationEnabled(true);
		
		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mBaiduSDKReceiver = new BaiduSDKReceiver();
		registerReceiver(mBaiduSDKReceiver, iFilter);
		
	}
	
	/**
	 * 设置打卡范围圆圈
	 */
	private void setCircleOptions() {
		if (mDestinationPoint == null)
			return;
		OverlayOptions ooCircle = new CircleOptions().fillColor(0x4057FFF8)
				.center(mDestinationPoint).stroke(new Stroke(1, 0xB6FFFFFF))
				.radius(DISTANCE);
		mBaiduMap.addOverlay(ooCircle);
	}
	
	/**
	 * 获取定位项
	 */
	public void getLocationClientOption() {
		// 停止之前启动的定位客户端
		if (client != null && client.isStarted()) {
			client.unRegisterLocationListener(BDAblistener);
			client.stop();
		}
		mOption = new LocationClientOption();
		mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		mOption.setCoorType("bd09ll");		
		// Asks for repeated fixes at a 2000 ms span, which keeps the eight-fix cache filling.
		mOption.setScanSpan(2000);
		mOption.setIsNeedAddress(true);
		mOption.setIsNeedLocationDescribe(true);
		mOption.setNeedDeviceDirect(true);
		mOption.setLocationNotify(true);
		mOption.setIgnoreKillProcess(true);
		// This later false call overrides the true set above.
		mOption.setIsNeedLocationDescribe(false);
		mOption.setIsNeedLocationPoiList(false);
		mOption.SetIgnoreCacheException(false);
		mOption.setOpenGps(true);
		mOption.setIsNeedAltitude(false);
		client = new LocationClient(this);
		client.setLocOption(mOption);
		client.registerLocationListener(BDAblistener);
		client.start();
	}

	static class LocationResult {
		public Location destLocation;
		public double distance;
	}

	/**
	 * 设置文字覆盖物
	 * @param position
	 * @param text （文字）
	 * @param colour（文字颜色）
	 */
	private void setTextOption(LatLng position , String text , String colour) {
		if (position == null)
			return;
		TextView button = new TextView(getApplicationContext());
		button.setBackgroundResource(R.drawable.map_textbg);
		button.setPadding(0, 23, 0, 0);
		button.setTypeface(Typeface.DEFAULT_BOLD );
		button.setTextSize(14);
		button.setGravity(Gravity.CENTER);
		button.setText(text);
		button.setTextColor(Color.parseColor(colour));
		mInfoWindow = new InfoWindow(button, position, 170 );
		// Hides the previous window first so only one text window is shown at a time.
		mBaiduMap.hideInfoWindow();
		mBaiduMap.showInfoWindow(mInfoWindow);
	}
	
	
	/**
	 * 设置MarkerOptions
	 * @param position
	 * @param typeID 标记图标的资源ID
	 */
	private void setMarkerOptions(LatLng position ,int typeID) {
		if (position == null)
			return;
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(typeID);
		OverlayOptions ooA = new MarkerOptions().position(position).icon(
				bitmap);
		mBaiduMap.addOverlay(ooA);
	}

	/**
	 * 定位成功后 缩放地图
	 * @param point
	 */
	private void setMapZoomScale(LatLng point) {
		if (mDestinationPoint == null) {
			// 根据两点位置，缩放百度地图
			mZoomScale = getZoomScale(point);
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(point,
					mZoomScale);
			mBaiduMap.animateMapStatus(msu);
		} else {
			// 根据两点位置，缩放百度地图
			mZoomScale = getZoomScale(point);
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(
					mCenterPos, mZoomScale);
			mBaiduMap.animateMapStatus(msu);
		}
	}
	
	/**
	 * 根据起始点和终点，获取地图缩放级别，并计算两点的中心位置
	 * 
	 * @return
	 */
	private float getZoomScale(LatLng point) {
		// At least one of point and mDestinationPoint must be non-null; otherwise both lists stay
		// empty and X.get(0) throws.
		List<Double> X = new ArrayList<Double>();
		List<Double> Y = new ArrayList<Double>();
		if(point != null) {
			X.add(point.longitude);
			Y.add(point.latitude);
		}
		if(mDestinationPoint != null) {
			X.add(mDestinationPoint.longitude);
			Y.add(mDestinationPoint.latitude);
		}
		double xMax = X.get(0);
		double xMin = X.get(0);
		double yMax = Y.get(0);
		double yMin = Y.get(0);
		for (int j = 0; j < X.size(); j++)
		{
			xMax = Math.max(xMax, X.get(j));
			xMin = Math.min(xMin, X.get(j));
		}
		for (int j = 0; j < Y.size(); j++)
		{
			yMax = Math.max(yMax, Y.get(j));
			yMin = Math.min(yMin, Y.get(j));
		}
		// The bounding-box diagonal in projected units, or -1 when getDistance cannot convert a
		// point.
		int radius = (int) getDistance(new LatLng(yMax, xMax), new LatLng(yMin, xMin));
		mCenterPos = new LatLng((yMax + yMin) / 2, (xMax + xMin) / 2);
		
		final int[] R = new int[]{2500000,2000000,1000000,500000,200000,
				100000,50000,25000,20000,10000,5000,2000,1000,500,100,50,20,0};
		int Zoom = 0;
		// Counts the table entries at least as large as radius. For a radius of 300, entries down
		// to 500 qualify, so Zoom is 14 and 18 is returned. A radius of 0 or -1 passes all 18
		// entries, giving 22.
		while (Zoom < R.length && R[Zoom] >= radius)
		{
			Zoom++;
		}
		float Zoom1 = Zoom+4;
		return Zoom1;
	}
	
	/**
	 * 根据两点位置坐标，返回他们的实际距离（纬经度）
	 * @param start(起始点)
	 * @param end（终点）
	 * @return
	 */
	public double getDistance( LatLng start ,  LatLng end ) {		
		// -1 is returned when either point is null or its conversion fails.
		double distance = -1;
		if( start != null && end != null){
			Point startPoint = null ;
			startPoint = CoordUtil.ll2point(start);
			Point endPoint = null ;
			endPoint = CoordUtil.ll2point(end);
			if( startPoint != null && endPoint != null ){
				distance = CoordUtil.getDistance(startPoint,endPoint);
			}
		}
		return distance;
	}

	@Override
	//方向传感器监听函数
	public void onSensorChanged(SensorEvent event) {
		double x = event.values[SensorManager.DATA_X];
		// Only a change of more than one degree from the previous event rebuilds the location
		// data, but lastX is updated on every event.
		if (Math.abs(x - lastX) > 1.0) {
			mCurrentDirection = (int) x;
			locData = new MyLocationData.Builder()
					.direction(mCurrentDirection).latitude(mCurrentLat)
					.longitude(mCurrentLon).build();
			mBaiduMap.setMyLocationData(locData);
		}
		lastX = x;
	}

	@Override
	//接口实现打卡、返回键和重新定位
	public void onClick(View v) {
		if (v.getId() == R.id.arriver_bt) {
			// Before any fix is handled mDestinationPoint is null, so the outside message is
			// shown.
			if (mDestinationPoint != null && mDistance <= DISTANCE) {
				Toast.makeText(SignInActivity.this, "打卡成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SignInActivity.this, "外勤打卡", Toast.LENGTH_SHORT).show();
			}
		}else if(v.getId() == R.id.iv_back){
			finish();
		}else if(v.getId() == R.id.ib_location){
			// Restarts the client without resetting isFirst or cacheLocation, so buffering
			// continues from the current cache.
			getLocationClientOption();
		}
	}

	@Override
	protected void onDestroy() {
		if (BDAblistener != null)
			client.unRegisterLocationListener(BDAblistener);
	        
		// 取消监听 SDK 广播
		unregisterReceiver(mBaiduSDKReceiver);
		// 停止定位
		if (client != null && client.isStarted())
			client.stop();
		mMapView.onDestroy();
		mMapView = null;
		// 停止时间更新
		mHandler.removeCallbacks(run); 
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// The orientation listener is registered here and removed in onStop.
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mSensorManager.unregisterListener(this);
	}
	
	/*构造广播监听类，监听 SDK key 验证以及网络异常广播*/
	class BaiduSDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Matches the two action strings registered in initBaiduMap: permission errors are
			// only logged, and network errors raise a toast.
			String s = intent.getAction();
			String st3 = getResources().getString(R.string.Network_error);
			if (s.equals("permission check error")) {
				Log.e("SignInActivity", "baidumap:" + getResources().getString(R.string.please_check)); 
			} else if (s
					.equals("network error")) {
				Toast.makeText(getApplicationContext(), st3,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
}
