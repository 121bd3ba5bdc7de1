/*
 * Shows a list of restaurants as map markers, ten per page, and adds a second marker for the
 * user's own position when one is known. onCreate takes the restaurant list that another screen
 * left in app.cache, draws the first page and reads the request URL parts from the Intent. The
 * prev and next arrows call showPage to redraw from that cached list. Once the cached pages run
 * out, the next arrow asks the server for the following page through HttpRequest. onResult only
 * parses the reply and posts a message to handler. The BMapManager kept on the application object
 * is created and started here if needed, stopped on pause and started again on restart.
 */
package com.tortavan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.tortavan.model.OrderResult;
import com.tortavan.model.RestSummary;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;
import com.tortavan.utils.AppUtils;
import com.tortavan.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class MyMapActivity extends MapActivity implements View.OnClickListener,
		ResponseListener {
	
	// 数据
	ArrayList items = null; // 缓存数据
	private TortaVanApplication app = null;
	
	// 地图视图
	MapView mapView = null;
	private MapController mapController = null;
	private ItemOverlay overlay = null;
	private List overlays = null;
	private LocationOverlay locationOverlay = null; // 自己的位置覆盖物

	// 弹出视图
	View popView = null;
	ImageView callIcon = null;
	ImageView detailIcon = null;
	
	// 底部
	private Button zoomInButton = null;
	private Button zoomOutButton = null;
	private Button sideInButton = null;
	private Button sideOutButton = null;
	
	// 标题
	private Button backButton = null;
	private TextView titleText = null;
	/**
	 * Read from the Intent extra "flag" (default 1). Mode 1 fits the view around the page's
	 * markers, mode 3 centers on the first restaurant, and mode 2 shows the plain zoom buttons and
	 * makes the detail icon close the screen.
	 */
	private int mode;
	
	/**
	 * itemCount is the size of the cached list and pageCount its number of ten-item pages, both
	 * counted once in onCreate; page is the 1-based page now drawn.
	 */
	int itemCount, pageCount;
	int page = 1;
	/**
	 * Page number last requested from the server, taken from the Intent extra "currentPage". It
	 * must match the "page" value inside url, or the next-page rewrite in onClick finds nothing to
	 * replace.
	 */
	private int serverPage;
	ImageButton prevButton = null;
	ImageButton nextButton = null;
	
	RestSummary restaurant = null; 
	
	// 网络
	private String preUrl = null;
	private String url = null;
	/**
	 * Read by the next arrow: while true, another server page can be fetched once the cached pages
	 * are used up, and the arrow does not turn gray on the last cached page.
	 */
	boolean hasMore = true;
	HttpRequest request = null;
	OrderResult response = null;
	/**
	 * Reused for every reply: it is cleared, then filled by JsonParser.parseRestList.
	 */
	ArrayList parsedList = null;
	
	// dialog
	private Dialog loadingDialog = null;
	
	private Handler handler = new MyMapHandler(this);

	/**
	 * Maps each network outcome to a message. The three failure flags become 259 with the
	 * HttpRequest flag as obj, and success becomes 260 after parsing. Any other flag skips the
	 * switch and still sends a message with what left at 0.
	 */
	@Override
	public final void onResult(int flag, Object result) {
		Message message = new Message();
		switch (flag) {
		case HttpRequest.NO_NETWORK:
		case HttpRequest.TIMEOUT:
		case HttpRequest.FAILED:
			message.what = 259;
			message.obj = flag;
			break;
		case HttpRequest.SUCCESS:
			String jsonString = (String) result;
			// An empty body skips parsing, so response and parsedList keep whatever they held
			// before. A parse exception is printed and reported as message 259 instead of 260.
			if (jsonString.length() > 0) {
				try {
					if (parsedList == null) {
						parsedList = new ArrayList();
					} else {
						parsedList.clear();
					}
					response = JsonParser.parseRestList(jsonString, parsedList);
				} catch (Exception e) {
					e.printStackTrace();
					message.what = 259;
					message.obj = 259;
					handler.sendMessage(message);
					return;
				}
			}
			message.what = 260;
			break;
		}
		handler.sendMessage(message);
	}
	
	/**
	 * Redraws the markers for the current page from items. Page p covers indices (p-1)*10 up to,
	 * but not including, the smaller of p*10 and the list size; with 23 items, page 3 covers 20,
	 * 21 and 22. Each marker's title is its index in items, not its place on the page.
	 */
	final void showPage() {
		overlays.clear();
		overlay.clear();
		popView.setVisibility(View.GONE);
		// The bounds start at the far ends of the valid range in microdegrees (90 and 180 degrees
		// times 1E6), so the first point replaces all four.
		int minLatitude = 90000000;
		int maxLatitude = -90000000;
		int minLongitude = 180000000;
		int maxLongitude = -180000000;
		GeoPoint point;
		int offset = (page - 1) * 10;
		int length = items.size();
		length = page * 10 >= length ? length : page * 10;
		for(int i = offset; i < length; i++) {
			RestSummary rest = (RestSummary) items.get(i);
			// Coordinates are decimal-degree strings scaled to microdegrees. "31.2" becomes about
			// 31200000, since the value passes through float and is cut to int.
			point = new GeoPoint(
					(int) (Float.parseFloat(rest.latitude) * 1E6),
					(int) (Float.parseFloat(rest.longitude) * 1E6));
			overlay.addItem(new OverlayItem(point, i + "", rest.name));

			if (mode == 1) {
				maxLatitude = Math.max(maxLatitude, point.getLatitudeE6());
				minLatitude = Math.min(minLatitude, point.getLatitudeE6());
				maxLongitude = Math.max(maxLongitude, point.getLongitudeE6());
				minLongitude = Math.min(minLongitude, point.getLongitudeE6());
			}
		}
		// Mode 1 centers on the middle of the bounding box: latitudes 31000000 and 31200000 give a
		// center latitude of 31100000. The zoom is set to 16 however far apart the points are.
		if (mode == 1) {
			mapController.setZoom(16);
			mapController.setCenter(new GeoPoint((maxLatitude + minLatitude) / 2,
					(maxLongitude + minLongitude) / 2));
		} else if (mode == 3) {
			mapController.setZoom(13);
			RestSummary rest = (RestSummary) items.get(0);
			point = new GeoPoint(
					(int) (Float.parseFloat(rest.latitude) * 1E6),
					(int) (Float.parseFloat(rest.longitude) * 1E6));
			mapController.setCenter(point);
		}
		overlay.populate();
		overlays.add(overlay);
		// The own-position marker is added back after the clear at the top, so it is drawn with
		// every page.
		if(locationOverlay != null) {
			mapView.getOverlays().add(locationOverlay);
		}
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * Handles every clickable view on the screen. Both pairs of zoom buttons do the same thing;
	 * onCreate only decides which pair is visible.
	 */
	@Override
	public void onClick(View v) {
		if(v == zoomInButton || v == sideInButton) {
			mapController.zoomIn();
		} else if(v == zoomOutButton || v == sideOutButton) {
			mapController.zoomOut();
		} else if(v == backButton) {
			this.finish();
		} else if(v == prevButton) {
			// Going back a page turns the left arrow gray on page 1. Leaving the last page while
			// the server has no more pages gives the right arrow its active style again.
			if(page > 1) {
				page--;
				showPage();
				if(page == 1) {
					prevButton.setImageDrawable(getResources().getDrawable(R.drawable.map_arrow_left_gray));
				}
				if(page == pageCount - 1 && !hasMore) {
					nextButton.setImageDrawable(getResources().getDrawable(R.drawable.map_right_btn_style));
				}
			}
		} else if(v == nextButton) {
			// Moves forward within the cached pages. With pageCount 3, page 2 becomes 3, and if
			// hasMore is false the right arrow turns gray.
			if(page < pageCount) {
				page++;
				showPage();
				if(page == pageCount && !hasMore) {
					nextButton.setImageDrawable(getResources().getDrawable(R.drawable.map_arrow_right_gray));
				}
				if(page == 2) {
					prevButton.setImageDrawable(getResources().getDrawable(R.drawable.map_left_btn_style));
				}
			} else {
				// Past the last cached page, the next server page is requested by rewriting the
				// JSON text in url. With serverPage 1, "page":1 becomes "page":2 (String.replace
				// changes every such occurrence) and serverPage becomes 2. Nothing is sent when
				// hasMore is false or no url came with the Intent.
				if(hasMore && url != null) {
					// 向服务器请求下一页
					url = url.replace("\"page\":" + serverPage, "\"page\":" + (serverPage + 1));
					serverPage++;
					showDialog(262);
					request = new HttpRequest(this, this, preUrl, url);
					request.execute();
				}
			}
		} else if(v == callIcon) {
			// Dialog 264 asks for confirmation before the call.
			showDialog(264);
		} else if(v == detailIcon) {
			// In mode 2 the detail icon just closes the map. Otherwise it hides the popup and
			// opens RestInfoActivity for the restaurant field.
			if(mode == 2) {
				this.finish();
			} else {
				popView.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.putExtra("restId", restaurant.id);
				intent.putExtra("restName", restaurant.name);
				intent.setClass(this, RestInfoActivity.class);
				this.startActivity(intent);
			}
		}
	}
	
	/**
	 * Sets up the title bar and map, draws the first page from the cached list, wires the buttons
	 * and adds the own-position marker. initMapActivity is passed app.mapManager, so the manager
	 * must be created and started above before that call.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.map);
		
		// 初始化应用程序
		this.app = (TortaVanApplication) this.getApplication();
		// The manager is kept on the application object and reused while it is non-null, so it is
		// only created when none exists yet.
		if(app.mapManager == null) {
			app.mapManager = new BMapManager(this.getApplication());
			app.mapManager.init(app.mapKey, new MapInitListener());
			app.mapManager.start();
		}
		
		// 数据
		mode = this.getIntent().getIntExtra("flag", 1);
		
		// 标题
		View titleBar = this.findViewById(R.id.map_title_bar);
		backButton = (Button) titleBar.findViewById(R.id.title_bar_left_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setText(R.string.back);
		backButton.setOnClickListener(this);
		titleText = (TextView) titleBar.findViewById(R.id.title_bar_middle_tv);
		titleText.setText(R.string.map_mode);
		
		// 地图
		super.initMapActivity(app.mapManager);
		mapView = (MapView) this.findViewById(R.id.mapView);
		mapController = mapView.getController();
		// 设置在缩放动画过程中也显示overlay
		mapView.setDrawOverlayWhenZooming(true);
		
		Drawable marker = this.getResources().getDrawable(R.drawable.red_location_icon); // 得到需要标在地图上的资源
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight()); // 为maker定义位置和边界
		
		// Takes the list another screen left in app.cache and clears that slot, so only this
		// activity keeps the reference.
		items = (ArrayList) app.cache;
		app.cache = null;
		
		GeoPoint point = null;
		if(items != null) {
			overlay = new ItemOverlay(this, marker, this);
			itemCount = items.size();
			// Rounds up to whole pages of ten: 23 items give 3 pages, 20 give 2 and 0 give 0.
			pageCount = itemCount % 10 > 0 ? (itemCount / 10 + 1) : itemCount / 10;
			int minLatitude = 90000000;
			int maxLatitude = -90000000;
			int minLongitude = 180000000;
			int maxLongitude = -180000000; 
			// With several items, the first page (up to ten) is drawn the same way as in showPage.
			// Mode 2 picks no center here, so point ends up null.
			if(itemCount > 1) {
				int length = itemCount > 10 ? 10 : itemCount;
				for(int i = 0; i < length; i++) {
					RestSummary rest = (RestSummary) items.get(i);
					point = new GeoPoint(
							(int) (Float.parseFloat(rest.latitude) * 1E6),
							(int) (Float.parseFloat(rest.longitude) * 1E6));
					overlay.addItem(new OverlayItem(point, i + "", rest.name));
					
					if (mode == 1) {
						maxLatitude = Math.max(maxLatitude, point.getLatitudeE6());
						minLatitude = Math.min(minLatitude, point.getLatitudeE6());
						maxLongitude = Math.max(maxLongitude, point.getLongitudeE6());
						minLongitude = Math.min(minLongitude, point.getLongitudeE6());
					}
				}
				if (mode == 1) {
					mapController.setZoom(16);
					point = new GeoPoint((maxLatitude + minLatitude) / 2,
							(maxLongitude + minLongitude) / 2);
				} else if (mode == 3) {
					mapController.setZoom(13);
					RestSummary rest = (RestSummary) items.get(0);
					point = new GeoPoint(
							(int) (Float.parseFloat(rest.latitude) * 1E6),
							(int) (Float.parseFloat(rest.longitude) * 1E6));
				} else {
					point = null;
				}
			} else if (itemCount == 1){ // itemCount == 1 不用for循环
				RestSummary rest = (RestSummary) items.get(0);
				point = new GeoPoint(
						(int) (Float.parseFloat(rest.latitude) * 1E6),
						(int) (Float.parseFloat(rest.longitude) * 1E6));
				overlay.addItem(new OverlayItem(point, 0 + "", rest.name));
				
				mapController.setZoom(18);
			}
			mapController.setCenter(point);
			overlay.populate();
		}
		overlays = mapView.getOverlays();
		overlays.add(overlay);
		
		popView = super.getLayoutInflater().inflate(R.layout.map_pop, null);
		mapView.addView(popView,
				new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
						81)); // 81: 底部居中
		popView.setVisibility(View.GONE);
		
		// Paging starts on page 1, so the left arrow starts gray; the right arrow keeps its layout
		// drawable.
		prevButton = (ImageButton) this.findViewById(R.id.map_left_IBTN);
		prevButton.setOnClickListener(this);
		prevButton.setImageDrawable(getResources().getDrawable(R.drawable.map_arrow_left_gray));
		nextButton = (ImageButton) this.findViewById(R.id.map_right_IBTN);
		nextButton.setOnClickListener(this);
		
		// 底部
		LinearLayout bottomLinearLayout = (LinearLayout) this.findViewById(R.id.map_bottom_ll);
		zoomInButton = (Button) this.findViewById(R.id.map_bottom_in_btn);
		zoomInButton.setOnClickListener(this);
		zoomOutButton = (Button) this.findViewById(R.id.map_bottom_out_btn);
		zoomOutButton.setOnClickListener(this);
		sideInButton = (Button) this.findViewById(R.id.map_bottom_side_in_btn);
		sideInButton.setOnClickListener(this);
		sideOutButton = (Button) this.findViewById(R.id.map_bottom_side_out_btn);
		sideOutButton.setOnClickListener(this);
		
		// Mode 2 shows only the two zoom buttons. Other modes show the bottom bar with the side
		// zoom buttons.
		if(mode == 2) {
			zoomInButton.setVisibility(View.VISIBLE);
			zoomOutButton.setVisibility(View.VISIBLE);
		} else {
			bottomLinearLayout.setVisibility(View.VISIBLE);
			sideInButton.setVisibility(View.VISIBLE);
			sideOutButton.setVisibility(View.VISIBLE);
		}
		
		// preUrl and url are passed as the last two HttpRequest arguments for later pages.
		// serverPage falls back to page (1) when "currentPage" is missing.
		Intent intent = this.getIntent();
		preUrl = intent.getStringExtra("preUrl");
		serverPage = intent.getIntExtra("currentPage", page);
		url = intent.getStringExtra("url");
		
		// 自己的位置
		String latitude = AppState.latitude;
		String longitude = AppState.longitude;
		// Empty strings in AppState mean no known position, so no own-position marker is added.
		if(!"".equals(latitude) && !"".equals(longitude)) {
			Drawable locationMarker = this.getResources().getDrawable(R.drawable.blue_ball_icon); // 得到需要标在地图上的资源
			locationMarker.setBounds(0, 0, locationMarker.getIntrinsicWidth(), locationMarker.getIntrinsicHeight()); // 为maker定义位置和边界
			GeoPoint locationPoint = new GeoPoint(
					(int) (Float.parseFloat(latitude) * 1E6),
					(int) (Float.parseFloat(longitude) * 1E6));
			locationOverlay = new LocationOverlay(this, this, locationMarker, locationPoint);
			mapView.getOverlays().add(locationOverlay);
		}
	}
	
	/**
	 * Builds dialog 262, a loading dialog whose key presses go to LoadingKeyListener, and dialog
	 * 264, the call confirmation. Android calls this once per id and then reuses the dialog on
	 * each showDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog = null;
		switch(id) {
		case 262:
			this.loadingDialog = AppUtils.createLoadingDialog(this,
					this.getString(R.string.loading_str));
			this.loadingDialog.setOnKeyListener(new LoadingKeyListener(this));
			dialog = loadingDialog;
			break;
		
		case 264:
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.tel_warn)
			.setMessage(R.string.tel_message)
			.setPositiveButton(R.string.ok, new TelPositiveListener(this))
			.setNegativeButton(R.string.cancel, new TelNegativeListener(this))
			.create();
			break;
		
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * Stops the map manager while the screen is paused; onRestart starts it again.
	 */
	@Override
	protected void onPause() {
		app.mapManager.stop();
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		app.mapManager.start();
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // 透明渐变
	}
}
