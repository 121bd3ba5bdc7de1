/*
 * Lets the user pick a city by showing the device's current city and a city list grouped by each
 * city's group value. initValue loads the grouped list from the preferences cache, or requests it
 * over HTTP when the "is_city_list_change" flag is true (its default) or the cache is empty. The
 * response arrives in onCallbackFromThread under the request key, where it is grouped, cached with
 * the flag cleared, and passed to the adapter. Tapping the current city copies its city, latitude
 * and longitude into the app's chosen location and returns RESULT_OK.
 */
package com.tortavan.app.activity.shop;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.activity.shop.adapter.CitySearchAdapter;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.common.Constants;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.CityResponseMessage;
import com.tortavan.app.util.LogUtil;
import com.tortavan.app.vo.CityVO;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.simple.BaseJson;

/**
 * 城市搜索
 *
 */
public class CitySearchActivity extends BaseActivity {
	/**
	 * REQUEST_CITY_CODE is a compile-time constant, so this forward reference is legal and this
	 * field is itself a constant variable, which lets it serve as a case label in
	 * onCallbackFromThread.
	 */
	private final int REQUEST_GET_CITY_LIST_KEY = REQUEST_CITY_CODE;
	public static final int REQUEST_CITY_CODE = 10001;
	// ---------------- layout ----------------
	private TextView citySearchCurrentTv; //  当前城市
	private ListView listview; //  listview
	private CitySearchAdapter citySearchAdapter; // 城市适配
	
	// ---------------- initLayout ----------------
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_city_search);
	}
	
	// ---------------- init ----------------
	@Override
	public void init() {
		// do nothing
	}

	// ---------------- initView ----------------
	@Override
	public void initView() {
		citySearchCurrentTv = (TextView) findViewById(R.id.city_search_current_tv);
		listview = (ListView) findViewById(R.id.listview);
	}

	// ---------------- initListener ----------------
	@Override
	public void initListener() {
		citySearchCurrentTv.setOnClickListener(this);
	}

	// ---------------- initValue ----------------
	@Override
	public void initValue() {
		// 城市
		setNavigationTitle(mApp.getLocation().getCity());
		// The title shows the chosen location's city, while this view shows the current location's
		// city, and tapping it makes the two the same.
		citySearchCurrentTv.setText(mApp.getCurrentLocation().getCity());
		
		citySearchAdapter = new CitySearchAdapter(context, listview);
		listview.setAdapter(citySearchAdapter);
		// 获取城市列表
		boolean isChange = preferencesUtils.getBoolean("is_city_list_change", true);
		if(isChange) {
			getCityList();
		} else {
			List<CityVO> dataList = BaseJson.parser(new TypeToken<List<CityVO>>(){}, preferencesUtils.getString("city_list", ""));
			// A null or empty cached list falls back to a network request.
			if(null != dataList && dataList.size() > 0) {
				citySearchAdapter.addLast(dataList);
			} else {
				getCityList();
			}
		}
	}
	
	// ---------------- onClick ----------------
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.city_search_current_tv: { // 当前城市
			mApp.getLocation().setCity(mApp.getCurrentLocation().getCity());
			mApp.getLocation().setLat(mApp.getCurrentLocation().getLat());
			mApp.getLocation().setLng(mApp.getCurrentLocation().getLng());
			setResult(RESULT_OK);
			finish();
			break;
		}
		default:
			break;
		}
	}
	
	// ---------------- getCityList ----------------
	public void getCityList() {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		startHttpRequst("GET", "http://api.service.example/Address/GetCityList", parameter, true,
				Constants.LOADING_CONTENTS, true, Constants.CONNECTION_SHORT_TIMEOUT,
				Constants.READ_SHORT_TIMEOUT, REQUEST_GET_CITY_LIST_KEY);
	}

	// ---------------- onCallbackFromThread ----------------
	@Override
	public void onCallbackFromThread(String resultJson, int resultCode) {
		super.onCallbackFromThread(resultJson, resultCode);
		switch (resultCode) {
		case REQUEST_GET_CITY_LIST_KEY: {
			try {
				CityResponseMessage cityResponseMessage = new CityResponseMessage();
				cityResponseMessage.parseResponse(resultJson);
				// Only a result code of 1 counts as success; any other code leaves the list and
				// the cache untouched.
				if (cityResponseMessage.getResultCode() == 1) {
					List<CityVO> cityList = cityResponseMessage.getResults();
					List<CityVO> dataList = new ArrayList<CityVO>();
					CityVO bean = null;
					String group = null;
					List<CityVO> groupList = null;
					
					// Sorting makes cities of the same group adjacent, and the single pass below
					// relies on that to create exactly one header per group.
					Collections.sort(cityList, new Comparator<CityVO>() {
						@Override
						public int compare(CityVO cityA, CityVO cityB) {
							return cityA.getCity_group().compareTo(
									cityB.getCity_group());
						}
					});

					for (int i = 0; i < cityList.size(); i++) {
						// Example: sorted groups A, A, B give two header CityVOs, A holding two
						// cities and B holding one.
						if (null == group || !group.equals(cityList.get(i).getCity_group())) {
							group = cityList.get(i).getCity_group();
							// 分组的第一个元素
							groupList = new ArrayList<CityVO>();
							bean = new CityVO();
							bean.setCity_group(group);
							dataList.add(bean);
							bean.setCity_list(groupList);
						}
						groupList.add(cityList.get(i));
					}
					
					// With the cache written and the flag cleared, the next visit reads from
					// preferences; an empty response caches an empty list, which initValue treats
					// as missing.
					preferencesUtils.putString("city_list", BaseJson.toJson(dataList));
					preferencesUtils.putBoolean("is_city_list_change", false);// 标示数据未发送变化
					citySearchAdapter.addLast(dataList);// 显示数据
				}
			} catch (Exception e) {
				LogUtil.e(e);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The adapter's views are released before the base class tears the activity down.
		citySearchAdapter.releaseView();
		super.onDestroy();
	};
}
