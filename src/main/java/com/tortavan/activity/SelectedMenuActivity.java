/*
 * Shows the dishes in app.selectedCart for either a takeout order (menuType 1) or a dine-in order
 * (menuType 2), and computes the meal, packaging and delivery fees from intent extras. The order
 * button either checks the takeout minimum and forwards the list to the takeout order or login
 * screen, or, for dine-in, fetches a server total, forwards to the dine-in order screen, or posts
 * an update to an existing order. Server replies arrive in onResult, which picks a parser by
 * requestType and posts message 259 or 260 to MenuResponseHandler.
 */
package com.tortavan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.adapter.SelectedMenuAdapter;
import com.tortavan.model.CartItem;
import com.tortavan.model.DineInOrder;
import com.tortavan.model.OrderResult;
import com.tortavan.json.JsonArray;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;
import com.tortavan.utils.JsonParser;
import com.tortavan.utils.SignUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 点餐清单Activity (包括外卖、堂食菜品清单)
 *
 */
public class SelectedMenuActivity extends BaseActivity implements
		ResponseListener {
	private ListView menuListView = null;
	SelectedMenuAdapter menuAdapter = null;
	/**
	 * Filled from app.selectedCart in onCreate, shared with the list adapter, and stored in
	 * app.cartItems before moving to the next screen.
	 */
	ArrayList selectedItems = null; // 保存所有选中的菜品
	TextView mealFeeText = null;
	private TextView noticeText = null;
	private Button orderButton = null;
	String restId = null;
	private String restName = null;

	private int personNum;
	// 打包费标准参数
	BigDecimal packagingFee = null;
	/**
	 * Meal-amount step for ladder packaging: one packagingFee is charged per started step of the
	 * meal total.
	 */
	float packLadder;
	boolean isPackagingFeeEnabled;
	// 配送费参数设置
	float fixedDeliveryCharge;
	private float minOrderAmount;
	/**
	 * Takeout totals below this amount pay fixedDeliveryCharge; at or above it delivery is free.
	 */
	float freeDeliveryLine;

	BigDecimal packagingTotal = null;
	private BigDecimal serviceFee = null;

	BigDecimal sendFee = null; // 配送费用
	BigDecimal totalFee = null; // (菜品与打包费)总费用

	Intent intent = null;

	private String orderNumber = null; // 订单编号
	OrderResult orderResult = null;
	String content = null; // 传入的暂存内容，非空时先获取总价
	/**
	 * Set just before each request so onResult knows which parser to apply; it keeps the last
	 * value afterwards.
	 */
	int requestType = -1; // 1:堂食订单更新, 2:堂食获取总价
	DineInOrder diningOrder = null;
	int menuType; // 菜品清单类型: 1 外卖 ,2 堂食

	BigDecimal mealTotal; // 菜品总金额

	/**
	 * 处理handler
	 */
	private Handler handler = new MenuResponseHandler(this);

	/**
	 * 处理网络请求结果
	 */
	@Override
	public final void onResult(int result, Object obj) {

		Message msg = new Message();
		switch (result) {
		case HttpRequest.SUCCESS:
			String json = (String) obj;
			// An empty body skips parsing but is still reported as success 260, leaving
			// orderResult unchanged.
			if (json.length() > 0) {
				try {
					if (requestType == 1) {
						orderResult = JsonParser.parseOrderResult(json);
					} else if (requestType == 2) {
						// Created once and reused, so repeated total requests fill the same
						// DineInOrder.
						if (diningOrder == null) {
							diningOrder = new DineInOrder();
						}
						orderResult = JsonParser.parseDiningTotal(json, diningOrder);
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 259;
					// obj carries the HttpRequest result code for the handler.
					msg.obj = result;
					handler.sendMessage(msg);
					// Returns early so the success message 260 below is not also sent.
					return;
				}
			}

			msg.what = 260;
			break;
		case HttpRequest.NO_NETWORK:
		case HttpRequest.TIMEOUT:
		case HttpRequest.FAILED:
			msg.what = 259;
			msg.obj = result;
			break;
		// Any other code leaves what at 0, and that message is still sent.
		default:
			break;
		}
		handler.sendMessage(msg);
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		if (v == orderButton) {
			if (menuType == 1) {
				// The minimum is compared against meal plus packaging, without the delivery fee;
				// with a minimum of 20 and a totalFee of 18.5 only the toast is shown.
				if (totalFee.floatValue() < minOrderAmount) {
					showToast("最低起送费用为" + minOrderAmount + "元");
				} else {
					Intent nextIntent = new Intent();
					// 将当前清单保存起来，供下单页面使用
					app.cartItems = selectedItems;
					nextIntent.putExtra("restId", restId);
					nextIntent.putExtra("restName", restName);
					nextIntent.putExtra("totalMealFee", mealTotal.floatValue());
					nextIntent.putExtra("totalPackagingFee",
							packagingTotal.floatValue());
					nextIntent.putExtra("totalSendFee", sendFee.floatValue());
					// totalFee excludes delivery, so the delivery fee is added here for the next
					// screen.
					nextIntent.putExtra("totalFee", totalFee
							.add(sendFee).floatValue());
					nextIntent.putExtra("teaBitFee", intent.getFloatExtra(
							"teaBitFee", 0));
					nextIntent.putExtra("isETS", intent.getBooleanExtra(
							"isETS", false));

					// A userId of "0" routes to LoginActivity first, with flag 2 here and flag 3
					// in the dine-in branch.
					if ("0".equals(app.userId)) {
						nextIntent.putExtra("flag", 2);
						nextIntent.setClass(this, LoginActivity.class);
					} else {
						nextIntent.setClass(this, TakeOutOrderActivity.class);
					}

					startActivity(nextIntent);
				}
			} else if (menuType == 2) {
				// orderNumber comes from the "orderId" extra; when it is null there is no existing
				// order to update.
				if (orderNumber == null) {
					// Stored content means a server total must be fetched first instead of moving
					// on.
					if (content != null) {
						requestTotal();
					} else {
						// 将当前清单保存起来，供下单页面使用
						app.cartItems = selectedItems;
						Intent nextIntent = new Intent();
						nextIntent.putExtra("restId", restId);
						nextIntent.putExtra("tableOrderId", intent
								.getStringExtra("tableOrderId"));
						nextIntent.putExtra("name", intent
								.getStringExtra("name"));
						nextIntent.putExtra("phone", intent
								.getStringExtra("phone"));
						nextIntent.putExtra("restName", restName);
						if ("0".equals(app.userId)) {
							nextIntent.putExtra("flag", 3);
							nextIntent.setClass(this, LoginActivity.class);
						} else {
							nextIntent.setClass(this, InsideOrderActivity.class);
						}

						startActivity(nextIntent);
					}

				} else {
					// 更新已有堂食订单的菜品
					JsonMap jsonEnv = null;
					try {
						jsonEnv = new JsonMap();
						jsonEnv.put("OrderNumber", orderNumber);
						// The signature is computed from the order number alone.
						jsonEnv
								.put("Sign", SignUtils
										.sign(orderNumber));

						// 获得所有选中项
						int size = selectedItems.size();
						JsonArray cuisine = new JsonArray();
						for (int i = 0; i < size; i++) {
							CartItem cuisineObject = (CartItem) selectedItems
									.get(i);

							JsonMap product = new JsonMap();
							product.put("id",
									cuisineObject.id);
							// The price goes through its string form, so 0.1f becomes 0.1 rather
							// than the float's exact binary value.
							product.put("price", new BigDecimal(
									cuisineObject.price + ""));
							product.put("num", cuisineObject.num);
							product.put("remark",
									cuisineObject.remark);
							
							//选择菜品的规格信息
							String optionIds = cuisineObject.options;	
							JsonArray option = new JsonArray();
							// optionIds holds comma-separated entries, each pipe-separated, with
							// the id at index 0, the group at 1 and the price at 3. Entries with
							// fewer than four fields are skipped. split takes a regex, hence the escaped
							// pipe.
							if (!"".equals(optionIds)) {																									
							    String[] optionIdsArray = optionIds.split(",");								
							    for (String optionId : optionIdsArray) {									
							    	String[] optionParts = optionId.split("\\|");									
							    	if (optionParts.length > 3) {										
							    		JsonMap optionAttr = new JsonMap();										
							    		optionAttr.put("id", optionParts[0]);										 
							    		optionAttr.put("groupId", optionParts[1]);										 
							    		optionAttr.put("price", optionParts[3]);									
							    		option.add(optionAttr);																                            
								}								
							}																	
							// Dishes whose options string is empty get no option key at all.
							product.put("option", option);
						    }
							cuisine.add(product);
						}
						jsonEnv.put("Cuisine", cuisine);
						// serviceFee is applied as a rate on the meal total: a meal of 100 with a
						// rate of 0.1 gives a fee of 10 and a Total of 110.
						jsonEnv.put("serviceFee", mealTotal
								.multiply(serviceFee));// 服务费
						jsonEnv.put("MeaLFee", mealTotal.floatValue()); // 食品总金额
						jsonEnv.put("Total", mealTotal.multiply(serviceFee)
								.add(mealTotal));// 总价格(含服务费)
					} catch (JsonException e) {
						// The request below is still sent with whatever was put into the map
						// before the failure.
						e.printStackTrace();
					}
					// Dialog 262 is not handled in this class, so onCreateDialog passes it to the
					// base class.
					showDialog(262);
					// Set before execute so onResult parses the reply with parseOrderResult.
					requestType = 1;
					httpTask = new HttpRequest(this, this,
							"Order/DininOrderUpdate?jsonUserInfo=", jsonEnv
									.toString());
					httpTask.execute();
				}
			}
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selected_menu);
		
		intent = getIntent();
		content = intent.getStringExtra("content");
		// Defaults to dine-in (2) when the extra is absent.
		menuType = intent.getIntExtra("menuType",
				2);

		restId = intent.getStringExtra("restId");
		// 在 堂吃 时用到
		orderNumber = intent.getStringExtra("orderId");
		restName = intent.getStringExtra("restName");
		// Converting via the float's string form keeps the decimal as printed; for example 1.5f
		// gives exactly 1.5.
		packagingFee = new BigDecimal(intent.getFloatExtra("packagingFee", 0)
				+ "");
		packLadder = intent.getFloatExtra("packLadder", 0);
		isPackagingFeeEnabled = intent.getBooleanExtra("isPF", false);
		fixedDeliveryCharge = intent.getFloatExtra("fixedDeliveryCharge", 0);
		minOrderAmount = intent.getFloatExtra("delMinOrderAmount", 0);
		freeDeliveryLine = intent.getFloatExtra("freeDeliveryLine", 0);
		serviceFee = new BigDecimal(intent.getFloatExtra("serviceFee", 0) + "");
		packagingTotal = new BigDecimal("0");

		personNum = intent.getIntExtra("personNum", 0);

		super.initTitleBar(getString(R.string.back),
				getString(R.string.select_menu), null,
				R.id.selectd_menu_title_bar);

		menuListView = (ListView) findViewById(R.id.selected_menu_lv);

		if (selectedItems == null) {
			selectedItems = new ArrayList();
		}
		mealFeeText = (TextView) findViewById(R.id.selected_menu_tv);
		noticeText = (TextView) findViewById(R.id.selected_menu_notice_tv);

		// 处理列表项
		HashMap selectedMap = app.selectedCart;
		// HashMap iteration order is unspecified, so the list order can differ from the order
		// dishes were picked.
		Iterator ite = selectedMap.keySet().iterator();
		Object key = null;
		CartItem item = null;
		mealTotal = new BigDecimal("0");
		while (ite.hasNext()) {
			key = ite.next();
			item = (CartItem) selectedMap.get(key);
			// 总的菜品费用，不包括打包费
			mealTotal = new BigDecimal(item.num + "").multiply(
					new BigDecimal(item.price + "")).add(
					mealTotal);
			// 未启用阶梯打包费时，按菜品数量累计打包费
			if (!isPackagingFeeEnabled) {
				BigDecimal itemPackagingFee = new BigDecimal(
						item.packagingFee + "").multiply(new BigDecimal(
						item.num));
				packagingTotal = packagingTotal.add(itemPackagingFee);
			}

			selectedItems.add(item);
		}

		if (menuAdapter == null) {
			menuAdapter = new SelectedMenuAdapter(this, selectedItems, handler);
			menuListView.setAdapter(menuAdapter);
		}

		// 外卖且启用打包费时，按阶梯计算打包费
		if (isPackagingFeeEnabled && menuType == 1) {
			int packageSum;
			// Rounds the step count up: a meal of 45 with a ladder of 20 leaves 5, so 45/20 + 1 =
			// 3.25, truncated to 3 fees; a meal of exactly 40 gives 2.
			if (packLadder > 0) {
				float totalFeeF = mealTotal.floatValue();
				float dif = totalFeeF % packLadder;
				if (dif > 0) {
					packageSum = (int) (totalFeeF / packLadder + 1);
				} else {
					packageSum = (int) (totalFeeF / packLadder);
				}
				packagingTotal = new BigDecimal(packageSum + "")
						.multiply(packagingFee);
			} else {
				// With no positive ladder, a single flat packagingFee is charged.
				packagingTotal = packagingFee;
			}
		}

		totalFee = mealTotal.add(packagingTotal);

		// With a line of 30 and a total of 25 the fixed charge applies; a line of 0 makes delivery
		// free for any total of 0 or more.
		if (totalFee.floatValue() < freeDeliveryLine) {
			sendFee = new BigDecimal(fixedDeliveryCharge + "");
		} else {
			sendFee = new BigDecimal("0");
		}

		// Shows only the meal total to two decimals, without packaging or delivery.
		mealFeeText.setText("" + String.format(getString(R.string.meal_fee),
				String.format("%.2f", mealTotal.floatValue())));
		if (menuType == 1) {
			noticeText.setVisibility(View.VISIBLE);
			noticeText.setTextColor(Color.RED);
		}

		orderButton = (Button) findViewById(R.id.selected_menu_order_btn);
		orderButton.setOnClickListener(this);
		if(menuType == 2) {
			orderButton.setText(R.string.submit);
		}
	}

	/**
	 * 初始化对话框
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// 264 asks for confirmation with its own listeners, 270 is a notice with only an OK
		// button, and other ids go to the base class.
		if (id == 264) {
			dialog = new AlertDialog.Builder(this).setTitle(R.string.tel_warn)
					.setMessage(R.string.tel_message_notice).setPositiveButton(
							R.string.ok, new TelWarnConfirmListener(this))
					.setNegativeButton(R.string.cancel,
							new TelWarnCancelListener(this)).create();
		} else if(id == 270) {
			dialog = new AlertDialog.Builder(this).setTitle(R.string.notice_message)
			.setMessage(R.string.orders_to_kitchen_notice)
			.setPositiveButton(R.string.ok, new OrdersKitchenListener(this)).create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * 获得总价 (将提交食物列表)
	 */
	private void requestTotal() {
		showDialog(262);
		JsonMap jsonEnv = new JsonMap();
		try {
			jsonEnv.put("SupplierId", restId);
			// personNum is 0 when the intent had no "personNum" extra.
			jsonEnv.put("PersonNum", personNum);
			// 获得所有选中项
			int size = selectedItems.size();
			JsonArray cuisine = new JsonArray();
			for (int i = 0; i < size; i++) {
				CartItem cuisineObject = (CartItem) selectedItems.get(i);
				JsonMap product = new JsonMap();
				product.put("id", cuisineObject.id);
				// The price is sent here as a string, whereas the order-update request sends it as
				// a BigDecimal.
				product.put("price", cuisineObject.price
						+ "");
				product.put("num", cuisineObject.num);
				product.put("remark", cuisineObject.remark);
				
				//选择菜品的规格信息					
			    String optionIds = cuisineObject.options;								
				JsonArray option = new JsonArray();								
				if (!"".equals(optionIds)) {																												
				     String[] optionIdsArray = optionIds.split(",");									
				     for (String optionId : optionIdsArray) {										
				     	String[] optionParts = optionId.split("\\|");										
				     	if (optionParts.length > 3) {											 
				     		JsonMap optionAttr = new JsonMap();												 
				     		optionAttr.put("id", optionParts[0]);												  
				     		optionAttr.put("groupId", optionParts[1]);												  
				     		optionAttr.put("price", optionParts[3]);											 
				     		option.add(optionAttr);																                                  
						}									
				   }				  												  															        
				   product.put("option", option);
			     }								

				cuisine.add(product);
			}
			jsonEnv.put("Cuisine", cuisine);

		} catch (JsonException e) {
			e.printStackTrace();
		}

		// Set before execute so onResult parses the reply with parseDiningTotal into diningOrder.
		requestType = 2;
		httpTask = new HttpRequest(this, this,
				"Total/DingtaiTotal?jsonUserInfo=", jsonEnv.toString());
		httpTask.execute();
	}
}
