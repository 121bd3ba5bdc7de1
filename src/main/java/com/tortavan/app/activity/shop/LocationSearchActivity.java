/*
 * Lets the user choose a location with the Baidu map search SDK. Each text change sends a
 * suggestion search in the chosen city, and tapping a suggestion runs a city POI search. The first
 * POI hit becomes the app's chosen location, is added to the stored history, and ends the activity
 * with RESULT_OK. The history is read from preferences in init and shown with an empty header row
 * and an empty footer row whose tap clears it, but only a backup copy without those rows is
 * persisted. The title opens CitySearchActivity to change the search city, and the
 * current-location row returns the device's current location directly.
 */
package com.tortavan.app.activity.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.tortavan.activity.R;
import com.tortavan.app.activity.shop.adapter.LocationHistoryAddrAdapter;
import com.tortavan.app.activity.shop.adapter.LocationSearchAddrAdapter;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.util.LogUtil;
import com.tortavan.app.util.ViewUtil;
import com.tortavan.app.vo.MyLocationVO;
import com.tortavan.app.widget.dialog.CustomLoadingDialog;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.BaseJson;

/**
 * 地址搜索
 *
 */
public class LocationSearchActivity extends BaseActivity implements OnGetSuggestionResultListener, OnGetPoiSearchResultListener {
	/**
	 * onActivityResult refreshes the title only when this request code comes back with RESULT_OK.
	 */
	private final int REQUEST_CITY_SEARCH_CODE = 10002;
	// ---------------- layout ----------------
	private TextView navigationTitleTv; // 城市
	private AutoCompleteTextView locationSearchAct; // 输入搜索地址
	private Button locationSearchClearBtn; // 清空输入框
	private Button locationSearchBackBtn; // 返回
	private TextView locationSearchCurrentTv; // 搜索当前位置
	private ListView listview; // 历史记录
	private LinearLayout locationSearchEmptyLayout; // 无检索结果
	private LinearLayout locationPoiLl; // poi listview 容器
	private ListView poiListview; // poi显示列表
	
	// ---------------- init ----------------  
	private SuggestionSearch mSuggestionSearch = null; // 检索
	private PoiSearch mPoiSearch = null; // 检索
	private LocationHistoryAddrAdapter locationAddrSearchAdapter; // 地址适配
	private LocationSearchAddrAdapter poiAdapter; // poi 适配
	/**
	 * Keyword of the tapped suggestion, kept until onGetPoiResult uses it as the address and to
	 * match history rows.
	 */
	private String key; // 搜索关键字
	/**
	 * This is the adapter's list and gains header and footer placeholders in initValue.
	 */
	private List<MyLocationVO> searchHistoryList; // 搜索历史
	/**
	 * Holds only real entries, and it is the list written back to preferences.
	 */
	private List<MyLocationVO> searchHistorybckList; // 搜索历史
	
	// ---------------- initLayout ----------------
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_location_search);
	}

	// ---------------- init ----------------
	@Override
	public void init() {
		// 搜索历史
		searchHistoryList = BaseJson.parser(new TypeToken<List<MyLocationVO>>(){}, preferencesUtils.getString("history_location_list", ""));
		// A null parse result becomes an empty list, so later size checks and adds need no null
		// tests.
		if(null == searchHistoryList) {
			searchHistoryList = new ArrayList<MyLocationVO>();
		}
		// 备份搜索历史
		searchHistorybckList = new ArrayList<MyLocationVO>();
		searchHistorybckList.addAll(searchHistoryList);
		// 搜索
		mSuggestionSearch = SuggestionSearch.newInstance(); 
		mSuggestionSearch.setOnGetSuggestionResultListener(this);  
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// 等待框
		loadingDialog = new CustomLoadingDialog(context, "", true);
	}
	
	@Override
	public void initView() {
		navigationTitleTv = (TextView) findViewById(R.id.navigation_title_tv);
		locationSearchAct = (AutoCompleteTextView) findViewById(R.id.location_search_act);
		locationSearchClearBtn = (Button) findViewById(R.id.location_search_clear_btn);
		locationSearchBackBtn = (Button) findViewById(R.id.location_search_back_btn);
		locationSearchCurrentTv = (TextView) findViewById(R.id.location_search_current_tv);
		listview = (ListView) findViewById(R.id.listview);
		locationSearchEmptyLayout = (LinearLayout) findViewById(R.id.location_search_empty_layout);
		locationPoiLl = (LinearLayout) findViewById(R.id.location_poi_ll);
		poiListview = (ListView) findViewById(R.id.location_poi_listview);
		poiAdapter = new LocationSearchAddrAdapter(context, poiListview);
	}

	// ---------------- initListener ----------------
	@Override
	public void initListener() {
		locationSearchClearBtn.setOnClickListener(this);
		locationSearchBackBtn.setOnClickListener(this);
		navigationTitleTv.setOnClickListener(this);
		locationSearchCurrentTv.setOnClickListener(this);
		// 地址搜索输入框
		locationSearchAct.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				// Clearing the text hides the suggestions and the clear button. Any other change
				// sends a new suggestion request for the whole text, scoped to the chosen
				// location's city, and its answer arrives in onGetSuggestionResult.
				if (cs.length() <= 0) {
					locationPoiLl.setVisibility(View.GONE);
					locationSearchClearBtn.setVisibility(View.INVISIBLE);
				} else {
					locationSearchClearBtn.setVisibility(View.VISIBLE);
					mSuggestionSearch .requestSuggestion((new SuggestionSearchOption()) .keyword(cs.toString()) .city(mApp.getLocation().getCity()));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// item点击
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Row 0 is the empty header and the last row is the footer added in initValue.
				// Tapping the footer wipes both lists and stores an empty history, and tapping a
				// middle row makes that entry the chosen location and finishes.
				if(position == listview.getCount() - 1) {
					searchHistoryList.clear();
					searchHistorybckList.clear();
					preferencesUtils.putString("history_location_list", BaseJson.toJson(searchHistoryList));
					listview.setVisibility(View.GONE);
				} else if (position != 0) {
					MyLocationVO bean = (MyLocationVO) listview.getItemAtPosition(position);
					if(null != bean) {
						mApp.setLocation(bean);
						setResult(RESULT_OK);
						finish();
					}
				}
			}
			
		});
		
		// 点击listview隐藏键盘 
		listview.setOnTouchListener(new OnTouchListener() {      
			@Override    
			public boolean onTouch(View v, MotionEvent event) { 
				if(event.getAction() == MotionEvent.ACTION_DOWN){  
					boolean status = DeviceUtil.getIMMStatus(context);       
					if(status){     
						DeviceUtil.hideIMM(context, locationSearchAct);         
					}       
				}     
				// Returning false lets the list still scroll and handle taps after the keyboard is
				// hidden.
				return false;   
			}  
		});  
		
		poiAdapter.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SuggestionResult.SuggestionInfo info = (SuggestionResult.SuggestionInfo) poiListview.getItemAtPosition(position);
				locationPoiLl.setVisibility(View.GONE);
				// Searches the first result page in the chosen city; the answer comes back in
				// onGetPoiResult, which reads the key stored just below.
				mPoiSearch.searchInCity(new PoiCitySearchOption().city(mApp.getLocation().getCity()).keyword(info.key).pageNum(0));
				key = info.key;
				if(null != loadingDialog && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}
		});
		
		// 点击poilistview隐藏键盘 
		poiListview.setOnTouchListener(new OnTouchListener() {      
			@Override    
			public boolean onTouch(View v, MotionEvent event) {       
				// Unlike the history list's listener, this one hides the keyboard on every touch
				// event, not only ACTION_DOWN.
				boolean status = DeviceUtil.getIMMStatus(context);       
				if(status){     
					DeviceUtil.hideIMM(context, locationSearchAct);         
				}       
				return false;   
			}  
		});  
	}

	// ---------------- initValue ----------------
	@SuppressLint("ResourceAsColor")
	@Override
	public void initValue() {
		ViewUtil.setViewRightDrawableAndTextColor(context, navigationTitleTv, 
				R.drawable.icon_down_arrow_small, R.color.text_white);
		if(null != mApp.getLocation()) {
			navigationTitleTv.setText(mApp.getLocation().getCity()); // 显示默认城市
			locationSearchCurrentTv.setText(mApp.getCurrentLocation().getAddr()); // 显示当前位置
		}
		locationSearchClearBtn.setVisibility(View.INVISIBLE); // 隐藏清空按钮
		// Example: two stored entries become four rows (header, the two entries, footer), so the
		// footer sits at getCount() - 1 = 3.
		if(searchHistoryList.size() > 0) {
			searchHistoryList.add(0, new MyLocationVO()); // header view
			searchHistoryList.add(new MyLocationVO()); // footer view
			listview.setVisibility(View.VISIBLE); // 显示listview
			locationAddrSearchAdapter = new LocationHistoryAddrAdapter(context, listview);
			locationAddrSearchAdapter.addLast(searchHistoryList,false);
			listview.setAdapter(locationAddrSearchAdapter);
		} else {
			listview.setVisibility(View.GONE); // 隐藏listview
		}
		poiListview.setAdapter(poiAdapter);
	}
	
	// ---------------- onClick ----------------
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.location_search_clear_btn: { // 清空输入
			locationSearchAct.setText("");
			break;
		}
		case R.id.location_search_back_btn: { // 返回
			goBack();
			break;
		}
		case R.id.navigation_title_tv: { // 城市
			// The chosen city comes back through mApp, not the intent, and onActivityResult reads
			// it for the title.
			showActivityForResult(context, CitySearchActivity.class, REQUEST_CITY_SEARCH_CODE, null);
			break;
		}
		case R.id.location_search_current_tv: { // 当前位置
			// Unlike CitySearchActivity, which copies the fields one by one, this passes the
			// current location object itself to setLocation.
			mApp.setLocation(mApp.getCurrentLocation());
			setResult(RESULT_OK);
			finish();
			break;
		}
		default:
			break;
		}
	}
	
	// ---------------- onResume ----------------
	@Override
	public void onResume() {
		super.onResume();
		DeviceUtil.showIMM(context, locationSearchAct);  
	}

	// ---------------- onDestroy ----------------
	@Override
	public void onDestroy() {
		if (null != mSuggestionSearch) {
			mSuggestionSearch.destroy();
		}
		if (null != mPoiSearch) {
			mPoiSearch.destroy();
		}
		super.onDestroy();
	}

	// ---------------- poi搜索 ----------------
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		LogUtil.d(TAG, String.valueOf(res));
		// The adapter's contents are replaced by each new batch rather than appended to.
		if (res != null && res.getAllSuggestions() != null) {
			locationPoiLl.setVisibility(View.VISIBLE);
			poiAdapter.clear();
			poiAdapter.addLast(res.getAllSuggestions(),false);
		} else {
			locationPoiLl.setVisibility(View.GONE);
		} 
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// do nothing
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// The dialog is dismissed before the result is checked, so it also closes when nothing is
		// found.
		if(null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (result == null || result.getAllPoi() == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            showToast("未找到结果");
            return;
        }
        if (result.getAllPoi().size() > 0) {
            // Only the first POI is used: its city and coordinates, with the tapped keyword as the
            // address, overwrite the chosen location.
            mApp.getLocation().setCity(result.getAllPoi().get(0).city);
			mApp.getLocation().setAddr(key);
			mApp.getLocation().setLat(result.getAllPoi().get(0).location.latitude);
			mApp.getLocation().setLng(result.getAllPoi().get(0).location.longitude);
			// 校验是否存在历史记录中
			if(searchHistoryList.size() == 0) {
				searchHistorybckList.add(mApp.getLocation());
				preferencesUtils.putString("history_location_list", BaseJson.toJson(searchHistorybckList));
			} else {
				for(int i = 0; i < searchHistoryList.size(); i++) {
					if(!key.equals(searchHistoryList.get(i).getAddr())) {
						if(i == searchHistoryList.size() - 1) {
							searchHistorybckList.add(0, mApp.getLocation());
							preferencesUtils.putString("history_location_list", BaseJson.toJson(searchHistorybckList));
						}
					} else {
						break;
					}
				}
			}
			// The activity finishes with RESULT_OK whether or not the history changed, while an
			// empty POI list leaves the screen open.
			setResult(RESULT_OK);
			finish();
        }
		
	}
	
	// ---------------- onActivityResult ----------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CITY_SEARCH_CODE: {
				navigationTitleTv.setText(mApp.getLocation().getCity()); // 显示默认城市
				break;
			}
			default:
				break;
			}
		}
	}
	
	// ---------------- onKeyDown ----------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// A back press while suggestions are shown only hides them and returns without the
			// superclass handling, so the activity stays open.
			if(locationPoiLl.getVisibility() == View.VISIBLE) { // 显示poi搜索地址结果
				locationPoiLl.setVisibility(View.GONE);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
