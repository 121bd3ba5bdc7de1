/*
 * Lists the order records kept in AppState and, when one is tapped, stores it in
 * AppState.selectedOrder, sets RESULT_OK and closes through app.appHelper. The caller has to read
 * the pick from AppState, since the result intent carries no extras.
 */
package com.tortavan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tortavan.adapter.OrderRecordAdapter;
import com.tortavan.utils.Navigator;

import java.util.ArrayList;

/**
 * Shows the user's order records and returns the picked one.
 */
public class OrderRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ArrayList orderList = null;
	private ListView listView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_record);
		
		super.initTitleBar(getString(R.string.back),
				getString(R.string.order_record), null, R.id.order_record_title_bar);
		orderList = AppState.getInstance().getOrderRecords();
		
		listView = (ListView) findViewById(R.id.order_record_lv);
		// With null or no records the list gets no adapter or click listener, so nothing can be
		// picked.
		if(orderList != null && orderList.size()>0){
			listView.setVisibility(View.VISIBLE);
			OrderRecordAdapter adapter = new OrderRecordAdapter(OrderRecordActivity.this,orderList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		Intent intent = new Intent();
		AppState.selectedOrder = orderList.get(position);
		setResult(Activity.RESULT_OK, intent);
		Navigator navigator = app.appHelper;
		app.appHelper.finishActivity(this);
	}

}
