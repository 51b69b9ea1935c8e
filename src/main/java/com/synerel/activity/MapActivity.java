/*
 * Shows a merchant's position, read from the launching intent's extras, on an AMap view, tracks
 * the device location, and plans a bus, driving or walking route between two points. doSearch
 * checks both text fields. If both points were picked on the map, searchStartPoi passes straight
 * on to searchGoalPoi and searchRoute; otherwise a keyword POI search opens a picker dialog
 * handled by separate listener classes. Map picking uses the pickingStart and pickingGoal flags: a
 * click drops a marker, and tapping its info window stores the point and writes a fixed label the
 * search methods recognise. Route callbacks clear the map and draw the first path.
 */
package com.synerel.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.LayoutParams;
import com.actionbarsherlock.app.SherlockActivity;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.BusRouteQuery;
import com.amap.api.services.route.RouteSearch.DriveRouteQuery;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.RouteSearch.WalkRouteQuery;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.umeng.analytics.MobclickAgent;
import com.synerel.model.AppUtils;
import com.synerel.model.LatLngConverter;
import com.synerel.model.PoiPickerDialog;
import com.synerel.model.AppFolders;
import com.synerel.model.ToastUtil;

import java.util.ArrayList;

/**
 * The activity itself is the listener for clicks, location fixes, map events, POI results and
 * route results, so `this` is passed to every map and search object and all callbacks land in the
 * methods below.
 */
public class MapActivity extends SherlockActivity implements OnClickListener,
		AMapLocationListener, InfoWindowAdapter, OnInfoWindowClickListener,
		OnMapClickListener, OnMarkerClickListener, LocationSource,
		OnPoiSearchListener, OnRouteSearchListener,AppFolders {
	/**
	 * Null until initViews takes it from mapView, so any code that touches the map has to run
	 * after initViews.
	 */
	private AMap aMap;
	public ArrayAdapter<String> suggestionAdapter;
	
	private MapView mapView;
	//地图上获取到的定位监听器
	private OnLocationChangedListener locationListener;
	//高德地图位置管理类
	private LocationManagerProxy locationManager;
	/**
	 * Holds the latest marker added while picking the goal; each new map click overwrites the
	 * reference.
	 */
	private Marker goalMarker;
	private RouteSearch routeSearch;
	/**
	 * Built in onCreate and applied twice: once right away, and once more on the first location
	 * fix, guarded by cameraInitialized.
	 */
	private CameraUpdate initialCameraUpdate;
	private boolean cameraInitialized;
	private ImageButton endOptionButton;
	private ImageButton searchButton;
	// 输入查询的关键字
	EditText startEdit;
	// 输入查询的关键字
	EditText goalEdit;
	/**
	 * The three result fields keep the last successful route response of each mode after its
	 * callback has drawn it.
	 */
	private BusRouteResult busResult;// 公交模式查询结果
	private DriveRouteResult driveResult;// 驾车模式查询结果
	private WalkRouteResult walkResult;// 步行模式查询结果
	String startText;
	String goalText;
	/**
	 * The stored queries let onPoiSearched tell a start result from a goal result by comparing
	 * result.getQuery() with them.
	 */
	private Query startQuery;// Poi查询条件类
	private Query goalQuery;// Poi查询条件类
	private Marker startMarker;
	private Button drivingTab;
	private Button transitTab;
	private Button walkTab;
	private ImageButton startOptionButton;
	private ProgressDialog progressDialog = null;// 搜索时进度条
	// 保存是乘坐公交、驾车、步行的解决方案
	private int busStrategy = 0;
	private int driveStrategy = 0;
	private int walkStrategy = 0;
	// 默认使用公交
	private int travelMode = 1;
	/**
	 * The picked coordinates are used only while the matching text field still holds the fixed map
	 * label set in onInfoWindowClick; editing the field makes the search fall back to a keyword
	 * POI lookup.
	 */
	LatLonPoint startPoint = null;
	LatLonPoint goalPoint = null;
	// 记录是否正在地图上选择起点或者终点
	private boolean pickingStart = false;
	private boolean pickingGoal = false;
	private View routePanel;
	/**
	 * Starts false, so the first tap on the path button shows the route panel.
	 */
	private boolean routePanelVisible;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 读取商家信息
		Bundle bundle = getIntent().getExtras();
		// Reading extras fails if the intent carries none; a missing name, district or address is
		// appended by StringBuffer as the text "null".
		String name = bundle.getString("merchant_name");
		String district = bundle.getString("district");
		String address = bundle.getString("address");
		// For example, name "A", district "X" and address "Y1" give "A", a blank line, then "XY1";
		// district and address are joined with no separator.
		StringBuffer fullAddress = new StringBuffer()
				.append(name).append("\n").append("\n")
				.append(district).append(address);
		// 商家地图经纬度
		double mapLat = Double.parseDouble(bundle.getString("map_lat"));
		// Both coordinates arrive as strings; a missing or non-numeric value makes parseDouble
		// throw and ends onCreate.
		double mapLong = Double.parseDouble(bundle.getString("map_long"));
		// ActionBar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		View actionBarView = getLayoutInflater().inflate(
				R.layout.actionbar_map, null);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(actionBarView, layoutParams);
		// setDisplayOptions replaces all display flags with show-custom alone, so the title and
		// home icon are hidden.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView tvClose = (TextView) actionBarView
				.findViewById(R.id.tv_close);
		tvClose.setOnClickListener(this);
		TextView tvPath = (TextView) actionBarView
				.findViewById(R.id.tv_path);
		tvPath.setOnClickListener(this);
		// 加载商家地址
		TextView tvAddress = (TextView) findViewById(R.id.address);
		tvAddress.setText(fullAddress.toString());
		//路线搜索面板
		routePanel = findViewById(R.id.RelativeLayout_roadsearch_top);
		// 加载地图
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must get onCreate before initViews calls getMap.
		mapView.onCreate(savedInstanceState);
		// initViews has to come before addCenterMarker and moveCamera, because it is what assigns
		// aMap.
		initViews();
		addCenterMarker(mapLat, mapLong);
		// Zoom 16 with no bearing or tilt gives a north-up, flat view centred on the merchant.
		initialCameraUpdate = CameraUpdateFactory
				.newCameraPosition(new CameraPosition.Builder()
						.target(new LatLng(mapLat, mapLong)).zoom(16f)
						.bearing(0).tilt(0).build());
		aMap.moveCamera(initialCameraUpdate);
		// Called last because setMyLocationEnabled(true) makes the map call activate on this
		// location source, which starts location requests.
		setupMyLocation();
	}
	
	/**
	 * The accuracy circle is drawn transparent with a near-zero stroke, so only the icon shows,
	 * and the map's own locate button is hidden.
	 */
	private void setupMyLocation() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
		myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		// Only a starting angle; onLocationChanged replaces it with the camera bearing on every
		// fix.
		aMap.setMyLocationRotateAngle(180);
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setMyLocationEnabled(true);
	}

	/**
	 * Map listeners are bound here, so map clicks reach onMapClick from the start, but they do
	 * nothing until an option button sets a picking flag.
	 */
	private void initViews() {
		if (aMap == null) {
			aMap = mapView.getMap();
			bindMapListeners();
		}
		// A single RouteSearch serves all three modes; its results come back through
		// onBusRouteSearched, onDriveRouteSearched and onWalkRouteSearched.
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		startEdit = (EditText) findViewById(R.id.autotextview_roadsearch_start);
		goalEdit = (EditText) findViewById(R.id.autotextview_roadsearch_goals);
		transitTab = (Button) findViewById(R.id.imagebtn_roadsearch_tab_transit);
		transitTab.setOnClickListener(this);
		drivingTab = (Button) findViewById(R.id.imagebtn_roadsearch_tab_driving);
		drivingTab.setOnClickListener(this);
		walkTab = (Button) findViewById(R.id.imagebtn_roadsearch_tab_walk);
		walkTab.setOnClickListener(this);
		startOptionButton = (ImageButton) findViewById(R.id.imagebtn_roadsearch_startoption);
		startOptionButton.setOnClickListener(this);
		endOptionButton = (ImageButton) findViewById(R.id.imagebtn_roadsearch_endoption);
		endOptionButton.setOnClickListener(this);
		searchButton = (ImageButton) findViewById(R.id.imagebtn_roadsearch_search);
		searchButton.setOnClickListener(this);
	}

	private void addCenterMarker(double lat, double lng) {
		// A draggable marker with the arrow icon at the merchant's coordinates; the route
		// callbacks' aMap.clear() removes it together with every other overlay.
		aMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.arrow))
				.perspective(true).draggable(true).period(50));

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The MapView has to receive each lifecycle call of the activity.
		mapView.onResume();
		//友盟统计SDK
		MobclickAgent.onResume(this);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Location updates are stopped and the manager released whenever the activity is paused.
		deactivate();
		//友盟统计SDK
		MobclickAgent.onPause(this);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 切换路线搜索为交通模式
	 */
	private void setTransitMode() {
		// Only the mode, strategy and tab images change; no search runs until the search button is
		// pressed.
		travelMode = 1;
		busStrategy = 0;
		drivingTab.setBackgroundResource(R.drawable.mode_driving_off);
		transitTab.setBackgroundResource(R.drawable.mode_transit_on);
		walkTab.setBackgroundResource(R.drawable.mode_walk_off);
	}

	/**
	 * 切换路线搜索为驾车模式
	 */
	private void setDrivingMode() {
		travelMode = 2;
		driveStrategy = 1;
		drivingTab.setBackgroundResource(R.drawable.mode_driving_on);
		transitTab.setBackgroundResource(R.drawable.mode_transit_off);
		walkTab.setBackgroundResource(R.drawable.mode_walk_off);
	}

	/**
	 * 切换路线搜索为步行模式
	 */
	private void setWalkMode() {
		travelMode = 3;
		walkStrategy = 1;
		drivingTab.setBackgroundResource(R.drawable.mode_driving_off);
		transitTab.setBackgroundResource(R.drawable.mode_transit_off);
		walkTab.setBackgroundResource(R.drawable.mode_walk_on);
	}

	/**
	 * 选择起点
	 */
	private void startPickingStart() {
		ToastUtil.show(this, "在地图上点击您的起点");
		// The next map click will drop a start marker; re-binding registers the same listeners on
		// aMap again.
		pickingStart = true;
		pickingGoal = false;
		bindMapListeners();
	}

	/**
	 * 选择终点
	 */
	private void startPickingGoal() {
		ToastUtil.show(this, "在地图上点击您的终点");
		pickingGoal = true;
		pickingStart = false;
		bindMapListeners();
	}

	/**
	 * 开始查询路径规划方案
	 */
	public void doSearch() {
		// Both fields are trimmed first, so text made only of spaces counts as empty.
		startText = startEdit.getText().toString().trim();
		goalText = goalEdit.getText().toString().trim();
		if (startText == null || startText.length() == 0) {
			ToastUtil.show(this, "请选择起点");
			return;
		}
		if (goalText == null || goalText.length() == 0) {
			ToastUtil.show(this, "请选择终点");
			return;
		}
		// The check compares text, not position: for example "  A " and "A" both trim to "A", so a
		// toast is shown and no search is made.
		if (startText.equals(goalText)) {
			ToastUtil.show(this, "起点与终点距离很近，您可以步行前往");
			return;
		}
		// The search chain runs start first, then goal, then route.
		searchStartPoi();
	}

	/**
	 * 信息窗口的的点击监听事件
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		pickingStart = false;
		pickingGoal = false;
		// Only the marker kept in startMarker or goalMarker is accepted. The point is stored
		// before the marker is removed, and the fixed label written to the field is the exact text
		// the search methods check.
		if (startMarker != null && startMarker.equals(marker)) {
			startEdit.setText("地图上的起点");
			startPoint = LatLngConverter.convert(startMarker.getPosition());
			startMarker.hideInfoWindow();
			startMarker.remove();
		} else if (goalMarker != null && goalMarker.equals(marker)) {
			goalEdit.setText("地图上的终点");
			goalPoint = LatLngConverter.convert(goalMarker.getPosition());
			goalMarker.hideInfoWindow();
			goalMarker.remove();
		}
	}

	/**
	 * 自定义infowindow窗口回调
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null from both adapter methods leaves the map's default info window in place,
		// which shows the marker title.
		return null;
	}

	/**
	 * 自定义infowindow窗口的infocontents回调
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * marker点击事件回调方法
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}
		// Returning false lets the map's own marker-click handling run after the toggle.
		return false;
	}

	/**
	 * 地图的点击监听事件
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		if (pickingStart) {
			// An anchor of (0.5, 1.0) puts the bottom centre of the icon on the tapped point.
			startMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.point))
					.position(latLng).title("点击选择为起点"));
			startMarker.showInfoWindow();
		} else if (pickingGoal) {
			goalMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.point))
					.position(latLng).title("点击选择为目的地"));
			goalMarker.showInfoWindow();
		}
	}

	/**
	 * 绑定地图点击，Marker点击，infowindow点击监听事件
	 */
	private void bindMapListeners() {
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
	}

	/**
	 * 显示进度框
	 */
	private void showProgress() {
		// One dialog is reused and set up again on every show.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setMessage("正在搜索");
		progressDialog.show();
	}

	/**
	 * 隐藏进度框
	 */
	private void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 开始搜索起点地址
	 */
	public void searchStartPoi() {
		startText = startEdit.getText().toString().trim();
		// The POI search is skipped only when a point was picked and the field still holds the map
		// label.
		if (startPoint != null && startText.equals("地图上的起点")) {
			searchGoalPoi();
		} else {
			showProgress();
			// The field is replaced before searching so that onPoiSearched can match the result to
			// this query. Page 0 with a size of 20 requests at most the first 20 POIs, and the
			// result arrives in onPoiSearched.
			startQuery = new Query(startText, "", "010");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示城市区号
			startQuery.setPageNum(0);// 设置查询页码
			startQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
			PoiSearch poiSearch = new PoiSearch(this, startQuery);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	/**
	 * 开始搜索终点地址
	 */
	public void searchGoalPoi() {
		goalText = goalEdit.getText().toString().trim();
		if (goalPoint != null && goalText.equals("地图上的终点")) {
			// In the picked case the startPoint field goes in as the route origin.
			searchRoute(startPoint, goalPoint);
		} else {
			showProgress();
			goalQuery = new Query(goalText, "", "010");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示城市区号
			goalQuery.setPageNum(0);// 设置查询页码
			goalQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
			PoiSearch poiSearch = new PoiSearch(this, goalQuery);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	/**
	 * 开始进行路径规划搜索
	 */
	public void searchRoute(LatLonPoint startPoint, LatLonPoint endPoint) {
		// The parameters shadow the startPoint and goalPoint fields; the dialog stays up until a
		// route callback hides it.
		showProgress();
		final FromAndTo fromAndTo = new FromAndTo(startPoint, endPoint);
		// 公交路径规划
		if (travelMode == 1) {
			BusRouteQuery query = new BusRouteQuery(fromAndTo, busStrategy,
					"北京", 0);
			routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		} else if (travelMode == 2) { // 驾车路径规划
			DriveRouteQuery query = new DriveRouteQuery(fromAndTo,
					driveStrategy, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} else if (travelMode == 3) { // 步行路径规划
			WalkRouteQuery query = new WalkRouteQuery(fromAndTo, walkStrategy);
			routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}
	}

	/**
	 * Poi查询回调方法
	 */
	@Override
	public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
	}

	/**
	 * Poi查询回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// The progress dialog is hidden first, whatever the outcome. 0 means success, while 27 and
		// 32 are shown with the network and key error messages.
		hideProgress();
		if (rCode == 0) {
			if (result != null && result.getQuery() != null
					&& result.getPois() != null && result.getPois().size() > 0) {
				// A result that matches neither stored query, because a newer search replaced it,
				// is dropped with no message.
				if (result.getQuery().equals(startQuery)) {
					ArrayList<PoiItem> poiItems = result.getPois();
					PoiPickerDialog dialog = new PoiPickerDialog(this, poiItems);
					dialog.setTitle("您要找的起点是:");
					dialog.show();
					// The picker passes the chosen POI to PoiStartListener, which gets this
					// activity so it can carry the search on.
					dialog.setPoiSelectedListener(new PoiStartListener(this));
				} else if (result.getQuery().equals(goalQuery)) {
					ArrayList<PoiItem> poiItems = result.getPois();
					PoiPickerDialog dialog = new PoiPickerDialog(this, poiItems);
					dialog.setTitle("您要找的终点是:");
					dialog.show();
					dialog.setPoiSelectedListener(new PoiEndListener(this));
				}
			} else {
				ToastUtil.show(this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.show(this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.show(this, R.string.error_key);
		} else {
			ToastUtil.show(this, R.string.error_other);
		}
	}

	/**
	 * 公交路线查询回调方法
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		// Only the first returned path is drawn; aMap.clear() also removes the merchant marker and
		// any picking markers, then the overlay is added and the camera zoomed to fit it.
		hideProgress();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				busResult = result;
				BusPath busPath = busResult.getPaths().get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				BusRouteOverlay busRouteOverlay = new BusRouteOverlay(this,
						aMap, busPath, busResult.getStartPos(),
						busResult.getTargetPos());
				busRouteOverlay.removeFromMap();
				busRouteOverlay.addToMap();
				busRouteOverlay.zoomToSpan();
			} else {
				ToastUtil.show(this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.show(this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.show(this, R.string.error_key);
		} else {
			ToastUtil.show(this, R.string.error_other);
		}

	}

	/**
	 * 驾车路线查询回调方法
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// Same flow as the bus callback, using the driving overlay.
		hideProgress();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveResult = result;
				DrivePath drivePath = driveResult.getPaths().get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						this, aMap, drivePath, driveResult.getStartPos(),
						driveResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
			} else {
				ToastUtil.show(this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.show(this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.show(this, R.string.error_key);
		} else {
			ToastUtil.show(this, R.string.error_other);
		}
	}

	/**
	 * 步行路线查询回调方法
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		// Same flow as the bus callback, using the walking overlay.
		hideProgress();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				walkResult = result;
				WalkPath walkPath = walkResult.getPaths().get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this,
						aMap, walkPath, walkResult.getStartPos(),
						walkResult.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
			} else {
				ToastUtil.show(this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.show(this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.show(this, R.string.error_key);
		} else {
			ToastUtil.show(this, R.string.error_other);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_close:
				finish();
			break;
			
		case R.id.tv_path:
			// INVISIBLE hides the panel but keeps its layout space.
			routePanelVisible = !routePanelVisible;
			if (routePanelVisible) {
				routePanel.setVisibility(View.VISIBLE);
			} else {
				routePanel.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.imagebtn_roadsearch_startoption:
			startPickingStart();
			break;
		case R.id.imagebtn_roadsearch_endoption:
			startPickingGoal();
			break;
		case R.id.imagebtn_roadsearch_tab_transit:
			setTransitMode();
			break;
		case R.id.imagebtn_roadsearch_tab_driving:
			setDrivingMode();
			break;
		case R.id.imagebtn_roadsearch_tab_walk:
			setWalkMode();
			break;
		case R.id.imagebtn_roadsearch_search:
			doSearch();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Returning true consumes the back key after finishing, so the default back handling
			// does not run as well.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// ==============BEGIN=============== 地图定位
	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		AppUtils.logDebug("MapActivity------>onLocationChanged");
		// Fixes are forwarded only between activate and deactivate, while locationListener is set;
		// the location icon is turned to match the camera bearing.
		if (locationListener != null && amapLocation != null) {
			locationListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			float rotate = aMap.getCameraPosition().bearing;
			aMap.setMyLocationRotateAngle(rotate);
			// cameraInitialized is never reset, so only the first fix recentres on the merchant,
			// and later fixes leave the camera where the user put it.
			if (!cameraInitialized) {
				aMap.moveCamera(initialCameraUpdate);
				cameraInitialized = true;
			}
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		AppUtils.logDebug("MapActivity------>activate");
		locationListener = listener;
		// A manager is created only when none exists, so a repeated activate does not register for
		// updates twice; requests use the network provider every 5000 ms or 10 m.
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
			// 参数依次为定位provider、最短时间间隔(毫秒)、最短距离间隔(米)、定位监听者
			locationManager.requestLocationUpdates(
					LocationProviderProxy.AMapNetwork, 5000, 10, this);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		AppUtils.logDebug("MapActivity------>deactivate");
		locationListener = null;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		// Clearing the reference lets the next activate build a fresh manager.
		locationManager = null;
	}

	/**
	 * The plain Android Location callbacks are left empty; fixes arrive through the AMapLocation
	 * overload.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
	// ==============END=============== 地图定位
}
