/*
 * Lists notices ten at a time: either the logged-in user's notices or, when a "restId" extra is
 * given, one restaurant's offers. loadPage sends the request for the current page. onResult parses
 * the reply into items and posts a message to handler. Scrolling to the footer raises page and
 * loads again. Tapping a row opens NoticeInfoActivity with that notice and the current mode as its
 * type.
 */
package com.tortavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tortavan.adapter.PageAdapter;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.model.OrderResult;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;
import com.tortavan.utils.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;

public class NoticeListActivity extends BaseActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ResponseListener {
	
	// 列表
	ListView listView = null;
	
	// 数据
	ArrayList items = null;
	/**
	 * Clicks read rows from notices by position, while items holds only the most recently parsed
	 * page.
	 */
	ArrayList notices = null;
	OrderResult response = null; // 解析后的结果集
	
	int page = 1;
	View footerView = null;
	private LayoutInflater inflater = null;
	ProgressBar progressBar = null;
	PageAdapter adapter = null;
	
	private int mode; // 来自通知 还是 某个餐厅的特价
	private String restId = null; // 餐厅ID
	
	private Handler handler = new NoticeListHandler(this);
	/**
	 * Each successful reply clears items and parses the new page into it. A parse error is
	 * reported as 259 with 259 as obj, the same what code used for network failures.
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
			if (jsonString.length() > 0) {
				try {
					if (items == null) {
						items = new ArrayList();
					} else {
						items.clear();
					}
					response = JsonParser.parseNoticeList(jsonString, items);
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
	 * The full-screen loading dialog shows only while the footer spinner is hidden, which is the
	 * case on the first load. Later loads started by scrolling show the spinner instead.
	 */
	private void loadPage() {
		
		if(!progressBar.isShown()) {
			showDialog(262);
		}
		
		String url = null;
		JsonMap jsonMap = null; // json对象
		try {
			jsonMap = new JsonMap();
			
			jsonMap.put("PageSize", 10);
			jsonMap.put("PageCurrent", page);
			// The mode is set again on each load: 1 for the user's list and 2 for a restaurant's.
			// onItemClick passes it on as the notice's type.
			if(restId == null) {
				mode = 1;
				jsonMap.put("CustomerID", app.userId);
				url = "SpecialOffer/GetListByCustomerID?jsonDate=";
			} else {
				mode = 2;
				jsonMap.put("SupplierID", restId);
				url = "SpecialOffer/GetSpecialOfferList?jsonDate=";
			}
			
		} catch (JsonException e) {
			e.printStackTrace();
		}
		httpTask = new HttpRequest(this, this, url, jsonMap.toString());
		httpTask.execute();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.notice_list);
		super.initTitleBar(this.getString(R.string.back),
				this.getString(R.string.notice), null, R.id.notice_list_title_bar);
		super.initBottomBar(R.id.notice_list_bottom_bar);
		super.selectMoreTab();
		
		restId = this.getIntent().getStringExtra("restId");
		// 列表
		listView = (ListView) this.findViewById(R.id.notice_list_lv);
		// 设置item点击监听器
		listView.setOnItemClickListener(this);
		// 设置listView上拉刷新监听器
		listView.setOnScrollListener(this);
		
		// 尾部进度条
		inflater = LayoutInflater.from(this);
		footerView = inflater.inflate(R.layout.notice_list_footer, null);
		progressBar = (ProgressBar) footerView.findViewById(R.id.notice_list_footer_progress_bar);
		progressBar.setVisibility(View.GONE);
		listView.addFooterView(footerView);
		
		items = new ArrayList();
		
		loadPage();
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, NoticeInfoActivity.class);
		intent.putExtra("notice", (Serializable) notices.get(position)); // 必须转化成Serializable Object
		intent.putExtra("type", mode);
		this.startActivity(intent);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	/**
	 * Loads the next page when the last visible position is the footer, no load is running and the
	 * footer is still attached. With 10 notices plus the footer, getCount is 11, so this fires
	 * when position 10 is the last one visible.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (view.getLastVisiblePosition() == view.getCount() - 1 && !progressBar.isShown()
				&& listView.getFooterViewsCount() > 0) {
			progressBar.setVisibility(View.VISIBLE);
			page++;
			// 读出更多
			loadPage();
		}
	}
}
