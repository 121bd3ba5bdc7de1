/*
 * Shows a restaurant's takeout or dine-in menu and routes the user into category and dish screens.
 * onCreate re-keys this restaurant's cached cart items from AppState into app.selectedCart, shows
 * the count on the title bar, adds a text-filter header to each of two lists and requests the menu
 * from Supplier/getCommercialMenu. onResult lets JsonParser.parseMenu fill cuisineMap and titles,
 * then tells MenuHandler the outcome. Tapping a category puts cuisineMap in app.cache and opens
 * CuisineActivity. Tapping a dish opens CuisineRemarkActivity, and onResume puts back any edited
 * item left in app.transferItem.
 */
package com.tortavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.tortavan.adapter.CuisineAdapter;
import com.tortavan.model.CartItem;
import com.tortavan.model.OrderResult;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;
import com.tortavan.utils.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class MenuActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResponseListener{	
	
	private int menuType;	//1:外卖；2：堂食
	private String restId = null;	//餐厅Id
	/**
	 * Filled by parseMenu and shared with CuisineActivity through app.cache.
	 */
	HashMap cuisineMap = null;
	/**
	 * Category titles indexed by the menu list's item id; each is read as text, underscore, count,
	 * so "Soups_4" has count "4".
	 */
	ArrayList titles = null;
	OrderResult response = null;
	
	ListView menuLv = null;
	ListView cuisineLv = null;
	
	float serviceFee;	//服务费
	float teaBitFee;	//茶位费
	int picFlag;	//是否有图片
	
	/**
	 * Used when the intent carries no menuType, so the screen falls back to 2.
	 */
	private int defaultMenuType = 2;
	private Intent intent = null;
	
	EditText headerEt = null;
	EditText cuisineEt = null;
	private Button deleteBtn = null;
	/**
	 * Dishes shown in the second list; onResume replaces the entry at selectedIndex.
	 */
	ArrayList cuisines = null;
	CuisineAdapter adapter = null;
	/**
	 * Position of the last tapped dish, kept for onResume.
	 */
	private int selectedIndex;
	
	private Handler handler = new MenuHandler(this);
	
	/* 返回核心处理部分的处理 */
	@Override
	public final void onResult(int result, Object obj) {
		// 260 is set only after parsing, so on a parse error the break skips it and 259 stays.
		Message msg = new Message();
		
		switch(result){
		case HttpRequest.SUCCESS: //成功
			String json = (String)obj;
			if (json.length() > 0){
				try {
					// Both containers are passed to parseMenu to fill; they are created only once
					// and then reused across responses.
					if (cuisineMap == null)
						cuisineMap = new HashMap();
					
					if (titles == null)
						titles = new ArrayList();
					
					response = JsonParser.parseMenu(json, cuisineMap, titles);
		
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 259;
					msg.obj = 259;
					break;
				}
			}
			
			msg.what = 260;
			break;
		case HttpRequest.NO_NETWORK:
		case HttpRequest.TIMEOUT:
		case HttpRequest.FAILED: //请求失败
			msg.what = 259;
			msg.obj = result;
			break;
		default:
			break;
		}
		handler.sendMessage(msg);
	}
	
	@Override
	public void onClick(View v){
		if (v == rightButton){
			// Forwards the restaurant, order and fee extras from the starting intent unchanged,
			// plus the serviceFee and teaBitFee fields.
			Intent intent = new Intent();
			intent.putExtra("menuType", menuType);	//1:外卖 2:堂食
			
			intent.putExtra("tableOrderId", this.intent.getStringExtra("tableOrderId"));
			intent.putExtra("name", this.intent.getStringExtra("name"));
			intent.putExtra("phone", this.intent.getStringExtra("phone"));
			intent.putExtra("restId", restId);
			intent.putExtra("orderId", this.intent.getStringExtra("orderId"));
			intent.putExtra("restName", this.intent.getStringExtra("restName"));
			intent.putExtra("packagingFee", this.intent.getFloatExtra("packagingFee", 0));
			intent.putExtra("packLadder", this.intent.getFloatExtra("packLadder", 0));
			intent.putExtra("isPF", this.intent.getBooleanExtra("isPF", false));
			intent.putExtra("isETS", this.intent.getBooleanExtra("isETS", false));
			intent.putExtra("fixedDeliveryCharge", this.intent.getFloatExtra("fixedDeliveryCharge", 0));
			intent.putExtra("delMinOrderAmount", this.intent.getFloatExtra("delMinOrderAmount", 0));
			intent.putExtra("freeDeliveryLine", this.intent.getFloatExtra("freeDeliveryLine", 0));
			intent.putExtra("serviceFee", serviceFee);
			intent.putExtra("teaBitFee", teaBitFee);
			intent.putExtra("personNum", this.intent.getIntExtra("personNum" ,0));
			intent.putExtra("content", this.intent.getStringExtra("content"));
			
			intent.setClass(MenuActivity.this, SelectedMenuActivity.class);
			startActivity(intent);
		} else if (v == deleteBtn){
			// Only clears the dish filter text; the TextWatcher on cuisineEt is notified of the
			// change like any edit.
			cuisineEt.setText("");
		} else {
			super.onClick(v);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		
		intent = this.getIntent();
		menuType = intent.getIntExtra("menuType", defaultMenuType); //1:外卖 2:堂食
		restId = intent.getStringExtra("restId");
		
		/* 将已点菜加入到application缓存中 */
		ArrayList cachedItems = AppState.getInstance().getCartItems(restId, menuType+""); //从缓存中读取保存的列表
		// Cart items for this restaurant and menu type (the type is passed as a string, e.g. "2")
		// are re-keyed by item id into a fresh map that replaces app.selectedCart; size is the
		// cached item count shown in the title.
		int size = cachedItems.size();
		HashMap itemMap = new HashMap();
		for (int i = 0; i < size; i++){
			CartItem item = (CartItem)cachedItems.get(i);
			// A repeated id keeps the later item, so the map can hold fewer entries than size.
			itemMap.put(item.id, item);
		}
		app.selectedCart = itemMap;
		
		String headerText = null;
		if (menuType == 1){
			headerText = getString(R.string.takeout_menu);
		} else {
			headerText = getString(R.string.canteen_menu);
		}
		
		/* 已点数量的显示 */
		String rightText = null;
		// With 3 cached items the right button reads the select_menu text followed by "(3)"; with
		// none, just the text.
		if (size > 0){
			rightText = new StringBuilder(getString(R.string.select_menu)).append("(").append(size).append(")").toString();
		} else {
			rightText = getString(R.string.select_menu);
		}
		
		super.initTitleBar(getString(R.string.back), headerText,
				rightText, R.id.menu_title_bar);
		
		menuLv = (ListView)this.findViewById(R.id.menu_lv);
		menuLv.setOnItemClickListener(this);
		
		/* list view 带header */
		View menuHeader = LayoutInflater.from(this).inflate(R.layout.cuisine_list_header, null);
		headerEt = (EditText)menuHeader.findViewById(R.id.cuisine_list_header_et);
		headerEt.addTextChangedListener(new MyTextWatcher(this, headerEt, 1));
		// Headers are added as non-selectable, so tapping the filter box does not reach
		// onItemClick.
		menuLv.addHeaderView(menuHeader, null, false);
		
		/* 当前点开的那道菜的list */
		cuisineLv = (ListView)this.findViewById(R.id.menu_cuisine_lv);
		cuisineLv.setOnItemClickListener(this);
		
		/* list view 带header-删除按钮清空输入框 */
		View cuisineHeader = LayoutInflater.from(this).inflate(R.layout.cuisine_list_header, null);
		cuisineEt = (EditText)cuisineHeader.findViewById(R.id.cuisine_list_header_et);
		cuisineEt.addTextChangedListener(new MyTextWatcher(this, cuisineEt, 2));
		deleteBtn = (Button)cuisineHeader.findViewById(R.id.cuisine_list_delete_btn);
		deleteBtn.setOnClickListener(this);
		// The delete button is shown and wired only in the dish list's header.
		deleteBtn.setVisibility(View.VISIBLE);
		cuisineLv.addHeaderView(cuisineHeader, null, false);
		
		/* 发送请求 */
		showDialog(262);
		
		// Asks for the menu by restaurant id and menu type; the reply arrives in onResult.
		JsonMap para = null;
		try {
			para = new JsonMap();
			para.put("commercialID", restId);	//餐厅id
			para.put("menuType", menuType);	//1-外卖菜单，2-堂食菜单
		} catch (JsonException e) {
			e.printStackTrace();
		}
		
		// This endpoint's query key is jsondate=, not jsonUserInfo=.
		httpTask = new HttpRequest(MenuActivity.this, this, "Supplier/getCommercialMenu?jsondate=", para.toString());
		httpTask.execute();
		
	}
	
	/* list view 监听选中*/
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// A category whose count part is "0", such as "Drinks_0", gets a toast instead of opening.
		if (parent == menuLv){ //list view的监听
			String title = (String)titles.get((int)id);
			String countStr = title.split("_")[1];
			if (!"0".equals(countStr)){
				/* 放入缓存 */
				app.cache = cuisineMap;
				// Forwards the same restaurant and fee extras as the selected-menu button, plus
				// the chosen title and the isPic flag.
				Intent intent = new Intent();
				intent.putExtra("titleStr", title);
				
				//餐厅信息
				intent.putExtra("menuType", menuType);	//1:外卖 2:堂食
				intent.putExtra("tableOrderId", this.intent.getStringExtra("tableOrderId"));
				intent.putExtra("name", this.intent.getStringExtra("name"));
				intent.putExtra("phone", this.intent.getStringExtra("phone"));
				intent.putExtra("restId", restId);
				intent.putExtra("orderId", this.intent.getStringExtra("orderId"));
				intent.putExtra("restName", this.intent.getStringExtra("restName"));
				intent.putExtra("packagingFee", this.intent.getFloatExtra("packagingFee", 0));
				intent.putExtra("packLadder", this.intent.getFloatExtra("packLadder", 0));
				
				intent.putExtra("isPF", this.intent.getBooleanExtra("isPF", false));
				intent.putExtra("isETS", this.intent.getBooleanExtra("isETS", false));
				intent.putExtra("fixedDeliveryCharge", this.intent.getFloatExtra("fixedDeliveryCharge", 0));
				intent.putExtra("delMinOrderAmount", this.intent.getFloatExtra("delMinOrderAmount", 0));
				intent.putExtra("freeDeliveryLine", this.intent.getFloatExtra("freeDeliveryLine", 0));
				intent.putExtra("serviceFee", serviceFee);
				intent.putExtra("teaBitFee", teaBitFee);
				intent.putExtra("isPic", picFlag);
				intent.putExtra("personNum", this.intent.getIntExtra("personNum" ,0));
				intent.putExtra("content", this.intent.getStringExtra("content"));
				
				intent.setClass(this, CuisineActivity.class);
				startActivity(intent);
			} else {
				showToast(getString(R.string.menu_error_notice));
			}
		} else if (parent == cuisineLv){// 当前点开的那道菜的list
			// The tapped index is saved before the remark screen opens, so onResume knows which
			// entry to replace.
			selectedIndex = (int) id;
			Intent intent = new Intent();
			intent.putExtra("cuisine", (Serializable)cuisines.get((int)id));
			intent.putExtra("menuType", menuType);	//1:外卖 2:堂食
			intent.putExtra("restId", restId);
			intent.setClass(this, CuisineRemarkActivity.class);// 让用户填写菜品备注
			startActivity(intent);
		}
		
	}

	/* 重写该方法以更新list */
	@Override
	protected void onResume() {
		// app.transferItem is the hand-off from the remark screen: a CartItem there replaces the
		// entry at selectedIndex, and the field is cleared below so the swap happens only once.
		Object obj = app.transferItem;
		if (obj != null && obj instanceof CartItem)
		{
			cuisines.remove(selectedIndex);
			cuisines.add(selectedIndex, obj);
		}
		if (adapter != null){
			adapter.notifyDataSetChanged();
		}
		
		// The count is recomputed from app.selectedCart on every resume, in the same format as
		// onCreate.
		if (rightButton != null){
			HashMap map = app.selectedCart;
			if (map != null){
				int size = map.size();
				String rightText = null;
				if (size > 0){
					rightText = new StringBuilder(getString(R.string.select_menu)).append("(").append(size).append(")").toString();
				} else {
					rightText = getString(R.string.select_menu);
				}
				
				rightButton.setText(rightText);
			}
		}
		
		app.transferItem = null;
		super.onResume();
	}
	
	
}
