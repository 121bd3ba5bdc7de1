/*
 * Lists restaurants near the stored location, or those matching a search key, ten per page, with
 * single-choice dialogs for distance, cuisine and sort order. loadRests builds each request from
 * the three filter indices, the page number and the search mode. onResult parses each reply into
 * parsedItems and posts a message to the handler. Scrolling to the end shows the footer spinner,
 * increments page and loads again, and the footer's visibility also decides whether loadRests
 * shows the full loading dialog. The map button hands restItems and the last request to the map
 * screen.
 */
package com.tortavan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tortavan.model.OrderResult;
import com.tortavan.model.RestSummary;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;
import com.tortavan.adapter.RestListAdapter;
import com.tortavan.utils.JsonParser;

import java.util.ArrayList;

public class SideActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ResponseListener {

	ListView listView;
	Button distanceButton;
	Button cuisineButton;
	Button sortButton;

	String[] distanceOptions = null;
	String[] cuisineOptions = null;
	String[] sortOptions = null;

	ArrayList parsedItems = null;
	ArrayList restItems = null; //侧栏显示的有效餐厅信息
	OrderResult parseResult = null;
	RestListAdapter restAdapter = null;
	String thumbnailDir = null;
	View footerView = null;

	private LayoutInflater inflater = null;

	ProgressBar footerProgress = null;
	/**
	 * Filter choices start at -1, meaning nothing is picked; loadRests maps -1 to a default value,
	 * and onCreateDialog passes it as the checked item.
	 */
	int distanceIndex = -1;
	int cuisineIndex = -1;
	int sortIndex = -1;
	int headSize;
	/**
	 * Sent with each request; it starts at 1 and only grows when the list is scrolled to its end.
	 */
	int page = 1;
	/**
	 * 1 for searches from the search entry and 0 otherwise; it picks the endpoint, the sort
	 * options, the bottom bar and the map flag.
	 */
	private int searchMode = 0;
	private String title = null;
	/**
	 * Endpoint and JSON of the last request, kept so that the map screen receives the same query.
	 */
	private String apiPath = null;
	private String requestJson = null;

	private Handler handler = new SideHandler(this);

	@Override
	public final void onResult(int resultCode, Object returnData) { //响应数据解析
		Message message = new Message();
		switch (resultCode) {
			case HttpRequest.NO_NETWORK:
			case HttpRequest.TIMEOUT:
			case HttpRequest.FAILED:
				message.what = 259;
				message.obj = resultCode;
				break;
			case HttpRequest.SUCCESS:

				String apiResponseJson = (String)returnData;
				if (apiResponseJson.length() > 0) {
					try {
						// The list is cleared on each response, so it holds only the latest page.
						// A parse failure is logged and clears parseResult; message 260 is still sent.
						if (parsedItems == null) {
							parsedItems = new ArrayList();
						} else {
							parsedItems.clear();
						}
						parseResult = JsonParser.parseRestList(apiResponseJson, parsedItems);
					} catch (Exception e) {
						e.printStackTrace();
						parseResult = null;
					}
				}
				message.what = 260;
				break;
			default:
				break;
		}
		handler.sendMessage(message);
	}

    @Override
    public void onClick(View v) {
    	if (v == distanceButton) {
    		showDialog(259);
    	} else if (v == cuisineButton) {
    		showDialog(260);
    	} else if (v == sortButton) {
    		showDialog(261);
    	} else if (v == rightButton) {
    		if (restItems != null &&
    				restItems.size() > 0) {
				app.cache = restItems;
				Intent intent = new Intent();
				intent.putExtra("preUrl", apiPath);
				intent.putExtra("currentPage", page);
				intent.putExtra("url", requestJson);
				if (searchMode == 1) {
					intent.putExtra("flag", 3);
				} else {
					intent.putExtra("flag", 1);
				}
				intent.setClass(this, MyMapActivity.class);
				startActivity(intent);
    		}
		} else {
			super.onClick(v);
		}
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.side);

		Intent launchIntent = getIntent();
		this.title = launchIntent.getStringExtra("titleStr");
		
		/**
		 * 0 一般餐厅搜索(过滤条件+地图相关)
		 * 1 从搜索入口进入的餐厅搜索
		 *
		 */
		this.searchMode = launchIntent.getIntExtra("flag", 0); //侧边栏入口类型
		super.initTitleBar(getString(R.string.back), this.title, getString(R.string.map_mode), R.id.side_title_bar);
		this.thumbnailDir = this.getCacheDir().toString() + "/thumbnail/";
		this.headSize = this.getResources().getDimensionPixelSize(R.dimen.default_head);
		this.listView = (ListView) this.findViewById(R.id.side_lv);
		this.listView.setOnItemClickListener(this);
		this.listView.setOnScrollListener(this);
		this.distanceButton = (Button) this.findViewById(R.id.side_distance_btn);
		this.distanceButton.setOnClickListener(this);
		this.cuisineButton = (Button) this.findViewById(R.id.side_cuisine_btn);
		this.cuisineButton.setOnClickListener(this);
		this.sortButton = (Button) this.findViewById(R.id.side_sort_btn);
		this.sortButton.setOnClickListener(this);

		this.distanceOptions = this.getResources().getStringArray(R.array.filter_distance);
		this.cuisineOptions = this.getResources().getStringArray(R.array.filter_cuisine);
		this.sortOptions = this.getResources().getStringArray(R.array.filter_sort);

		this.inflater = LayoutInflater.from(this);
		this.footerView = inflater.inflate(R.layout.rest_list_footer, null);
		this.footerProgress = (ProgressBar) footerView.findViewById(R.id.rest_list_footer_progress_bar);
		this.footerProgress.setVisibility(View.GONE);
		this.listView.addFooterView(footerView, null, false);

		// Search mode hides the bottom bar and uses the plain sort list. The other mode keeps the
		// tab bar, adds bottom padding to the list and offers the sort list that includes
		// distance.
		if (this.searchMode == 1) {
			this.sortOptions = this.getResources().getStringArray(R.array.filter_sort);
			this.findViewById(R.id.side_bottom_bar).setVisibility(View.GONE);
		} else { //显示底部栏TAB按钮
			this.sortOptions = this.getResources().getStringArray(R.array.filter_sort_with_distance);
			this.listView.setPadding(0, 0, 0, this.getResources().getDimensionPixelSize(R.dimen.side_list_view_padding_bottom));
			super.initBottomBar(R.id.side_bottom_bar);
			super.selectSideTab();
		}
		this.loadRests();
	}

	/**
	 * Loading dialog 262 is shown only while the footer spinner is hidden, so a first load blocks
	 * the screen while paging shows just the footer. Cuisine is sent one-based with 0 for none,
	 * e.g. index 2 sends 3. Distance index -1 or 0 sends 500, indices 1, 2 and 3 send 1000, 3000
	 * and 5000, and any other index sends 0.
	 */
	final void loadRests() {
		if (!this.footerProgress.isShown()) {
			showDialog(262);
		}
		JsonMap requestBody = null;
		try {
			requestBody = new JsonMap();
			
			if (this.cuisineIndex < 0) {
				requestBody.put("SupplierBigCuisine", 0);
			} else {
				requestBody.put("SupplierBigCuisine", this.cuisineIndex + 1);
			}
			// Search mode sends the title as the key; otherwise the current coordinates from
			// AppState are sent.
			if (this.searchMode == 1) { //从搜索入口进入的餐厅搜索
				this.apiPath = "Supplier/searchSupplier?jsondate=";
				requestBody.put("key", this.title);
			} else {
				this.apiPath = "Supplier/getNearbyCommercial?jsondate=";
				requestBody.put("latitude", AppState.latitude);
				requestBody.put("longitude", AppState.longitude);
			}
			int distance = 0;
			switch(this.distanceIndex) {
				case -1:
					distance = 500;
					break;
				case 0:
					distance = 500;
					break;
				case 1:
					distance = 1000;
					break;
				case 2:
					distance = 3000;
					break;
				case 3:
					distance = 5000;
					break;
				default:
					break;
			}
			requestBody.put("nearMeter", distance);
			requestBody.put("page", this.page);
			requestBody.put("pageNum", "10");
			if (this.sortIndex < 0) {
				requestBody.put("sortType", 0);
			} else {
				requestBody.put("sortType", this.sortIndex);
			}
		} catch (JsonException e) {
			e.printStackTrace();
		}
		// The request JSON is kept for the map screen before the call is made.
		this.requestJson = requestBody.toString();
		this.httpTask = new HttpRequest(this, this, this.apiPath, this.requestJson);
		httpTask.execute();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 259) {
			return new AlertDialog.Builder(this)
	        	.setSingleChoiceItems(this.distanceOptions, distanceIndex, new SideDistanceListener(this)).create();
		} else if (id == 260) {
			return new AlertDialog.Builder(this)
	        	.setSingleChoiceItems(this.cuisineOptions, cuisineIndex, new SideCuisineListener(this)).create();
		} else if (id == 261) {
			return new AlertDialog.Builder(this)
				.setSingleChoiceItems(this.sortOptions, sortIndex, new SideSortListener(this)).create();
		} else {
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onDestroy() {
		if (this.restAdapter != null) { //提前解除绑定
			this.restAdapter.release();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent();
		RestSummary rest = (RestSummary)this.restItems.get(position);
		intent.putExtra("restId", rest.id);
		intent.putExtra("restName", rest.name);
		intent.setClass(this, RestInfoActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.restAdapter != null) {
			this.restAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (view.getLastVisiblePosition() == view.getCount() - 1
				&& !this.footerProgress.isShown()
				&& this.listView.getFooterViewsCount() > 0) {
			//底部提示更新图标显示，进入翻页处理流程
			this.footerProgress.setVisibility(View.VISIBLE);
			this.page++;
			this.loadRests();
		}
	}
}
