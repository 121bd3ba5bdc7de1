/*
 * Shows cities as rows, building each row once and caching it in a map keyed by position. Tapping
 * a city writes its name and coordinates into the app's location object and closes the hosting
 * activity with RESULT_OK. releaseView drops the cache.
 */
package com.tortavan.app.activity.shop.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.ETSBaseAdapter;
import com.tortavan.app.vo.CityVO;
import com.tortavan.app.widget.view.CustomLeftTitleLayout;

import java.util.HashMap;
import java.util.Map;

public class CitySearchAdapter extends ETSBaseAdapter{
	/**
	 * Cache of built rows by list position; convertView is never reused, so a row is created only
	 * the first time its position is drawn.
	 */
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	
	public CitySearchAdapter(BaseActivity context, AbsListView listView) {
		super(context, listView);
	}

	@Override
	public void loadData() {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// type 3: list has no data
		if(CURRENT_TYPE == 3){
			convertView = new View(context);
		}else{
				if(viewMap.get(position)==null){
					CustomLeftTitleLayout cl=new CustomLeftTitleLayout(context);
					final CityVO bean=(CityVO)dataList.get(position);
					if(bean!=null){
						// The click copies the city name into both addr and city, then copies lat
						// and lng, before returning.
						cl.setCity(bean, position, new CustomLeftTitleLayout.OnContentItemCLickListener() {
							@Override
							public void onItemClick(Object obj) {
								CityVO mCityVO=(CityVO)obj;
								context.mApp.getLocation().setAddr(mCityVO.getCity_name());
								context.mApp.getLocation().setCity(mCityVO.getCity_name());
								context.mApp.getLocation().setLat(mCityVO.getCity_lat());
								context.mApp.getLocation().setLng(mCityVO.getCity_lng());
								// The caller sees RESULT_OK and can read the new location from the
								// app object.
								context.setResult(Activity.RESULT_OK);
								context.finish();
							}
						});
					}
					viewMap.put(position, cl);
				}
				convertView=viewMap.get(position);
		}
		return convertView;
	}
	
	/**
	 * After clearing, each position builds a fresh row on its next draw, so this is the way to
	 * show changed data.
	 */
	public void releaseView(){
		viewMap.clear();
		
	}

}
