/*
 * Shows one shop's menu as a category list beside a sectioned dish list, and keeps a shopping cart
 * built from taps on dishes. Loading the menu (getShopDishList, then onCallbackFromThread) fills
 * both adapters, sets the minimum order amount and the rotating coupon tips, then restores the
 * cart. The cart comes from the per-shop cache written in onPause on the first load, or from a
 * list handed back by the search, login or order screens. Cart state lives in shopCarDataList,
 * shopCarMap, shopCarCount and shopCarAmount; addShopCarByFood and delShopCarByFood change it one
 * unit at a time, and updateShopCarStatus redraws the footer. Submitting posts the cart to the
 * server and, unless the server reports changed dishes, opens the order screen.
 */
package com.tortavan.app.activity.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tortavan.activity.R;
import com.tortavan.app.MyApp;
import com.tortavan.app.activity.order.SubmitTakeOutOrderActivity;
import com.tortavan.app.activity.shop.adapter.FoodAdapter;
import com.tortavan.app.activity.shop.adapter.FoodCategoryAdapter;
import com.tortavan.app.activity.shop.adapter.FoodShopCarAdapter;
import com.tortavan.app.activity.user.UserLoginActivity;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.common.Constants;
import com.tortavan.app.db.Cache;
import com.tortavan.app.db.CacheDB;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.ShopDishResponseMessage;
import com.tortavan.app.procotol.TakeOrderResponseMessage;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.LogUtil;
import com.tortavan.app.util.NumberUtils;
import com.tortavan.app.vo.FoodShopDish;
import com.tortavan.app.vo.ShopCatetoryVO;
import com.tortavan.app.vo.ShopDishVO;
import com.tortavan.app.widget.view.FatListView;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.simple.BaseJson;

/**
 * 商家菜单
 */
public class ShopFoodActivity extends BaseActivity {
	
	/**当用户切换到其它Activity后重新登录跳转到此Activity*/
	public static final int REQUEST_LOGIN_SHOW_SUBMIT_ORDER = 100001;
	
	/**搜索结束返回*/ 
	private final int REQUEST_FOOD_SEARCH_CODE = 10001;
																				
	/**请求获取商家信息*/
	private final int REQUEST_GET_SHOP_DISH_LIST_KEY = 10001;
	
	/**请求获取商家购物车信息*/
	private final int GET_GET_SHOP_CAR_KEY = 10006;
	
	/**跳转提交订单到*/
	private final int START_SUBMIT_ACTIVITY_INFORMATION = 10007;
	
	/**需要登录返回*/
	private final int REQUEST_LOGIN_CODE = 10002;
	
	
																				
	
	/** 业务数据 */
	private List<FoodShopDish> newDataList = new ArrayList<FoodShopDish>();
	/* 菜谱菜单list */
	private List<ShopCatetoryVO> dataList;
	/* 购物车信息 */
	private HashMap<String, ShopCatetoryVO> shopCarMap = new HashMap<String, ShopCatetoryVO>();
	/* 购物车信息 */
	private List<ShopDishVO> shopCarDataList = new ArrayList<ShopDishVO>();
	/* 购物车总数 */
	private int shopCarCount = 0;
	/* 购物车总价 */
	private float shopCarAmount = 0;
	/* 起送价 */
	private float minimum = 0;
	/* 购物车数据是否需要重新恢复*/
	private boolean isShopCarChange = false;
	/* 是否第一次加载数据*/
	private boolean isFristLoadData = true;
	
	
	
	/** 页面元素 */
	private TextView navigationTitleTv; // 标题
	private ImageView foodFootIv; // 底部购车
	private ImageView foodTipIconIv; // 提示
	/**
	 * Holds one TextView per coupon, each built by getTipView, and flips between them only when
	 * there is more than one.
	 */
	private ViewFlipper foodTipTv; // 提示内容
	private ImageView foodTipLine; // 内容
	/**
	 * Also handed out through getFoodShopCarIv.
	 */
	private ImageView foodShopCarIv; // 购车
	private TextView foodShopCarNumberTv; // 数量
	private TextView foodAmountTv; // 总的价格
	private TextView foodAmountTitleTv; // 总价
	private Button foodSubmitBtn; // 提交
	private LinearLayout foodCategoryTitleLayout; // 菜单上面的搜索
	private ListView foodCategoryListview; // 菜单列表
	private FatListView foodListview; // 菜叉列表
	/**
	 * Its visibility is the open or closed state of the cart popup. onClick toggles on it, and it
	 * is set to GONE only when topOutAnimation ends.
	 */
	private LinearLayout foodShopCarBgLayout; // 购物车的背景
	private RelativeLayout foodShopCarLayout; // 购物车弹出框
	private TextView foodShopCarTotalTv; // 总计
	private Button foodShopCarClearBtn; // 清空
	private ListView foodShopCarListview; // 购物车列表
	/**
	 * Shown when the cart count is 0 and hidden otherwise, by updateShopCarStatus.
	 */
	private TextView foodShopCarIsEmptyTv; // 是否为空
	
	/**
	 * One panel serves both the empty-menu state and the load-error state. For an empty menu the
	 * icon and the reload button are hidden.
	 */
	private LinearLayout noNetworkLayout;
	private TextView noNetworkContentTv;
	private ImageView noNetworkIconIv;
	private Button reloadBtn;
	
	/**数据缓存*/
	private CacheDB cacheDB = new CacheDB();
	
	/** 适配器 */
	private FoodAdapter foodAdapter; // 菜加适配器
	private FoodCategoryAdapter foodCategoryAdapter; // 菜单适配器
	private FoodShopCarAdapter foodShopCarAdapter; // 购物车适配器
	
	/** 动画 */
	private Animation bottomInAnimation;
	/**
	 * Loaded from the bottom_out resource. Its end listener hides the popup background, so every
	 * close of the cart goes through this animation.
	 */
	private Animation topOutAnimation;

	/** 菜谱详细Dialog */
	private Dialog foodDetailDialog;
	/**
	 * Cancelled in finish if it is showing.
	 */
	private Dialog exitDialog;
	
	/** 店铺ID */
	private int shopId = -1;

	/**
	 * Replaced in init by the "orderType" extra and sent to the server as food_type.
	 */
	private String foodType = "1";
	/**
	 * Used as the navigation bar title.
	 */
	private String shopName;


	@Override
	public void initLayout() {
		setContentView(R.layout.activity_shop_food);
	}

	/**
	 * Reads the launching extras and loads both cart animations. getExtras() is null when the
	 * intent carries no extras, so the intent must supply them.
	 */
	@Override
	public void init() {
		
		// Lets the first successful menu load restore the cached cart, and only that load.
		isFristLoadData = true;
		
		// 获取店铺信息
		shopId = getIntent().getExtras().getInt("shopId");
		// getInt gives 0 when the key is absent, so shopId then becomes 0 rather than the -1
		// default that addShopCarCache checks for.
		foodType = getIntent().getExtras().getString("orderType");
		shopName = getIntent().getExtras().getString("shopName");

		// 加载动画
		bottomInAnimation = AnimationUtils.loadAnimation(context,
				R.anim.bottom_in);
		topOutAnimation = AnimationUtils.loadAnimation(context,
				R.anim.bottom_out);
	}

	@Override
	public void initView() {
		navigationTitleTv = (TextView) findViewById(R.id.navigation_title_tv);
		// 底部悬浮
		foodFootIv = (ImageView) findViewById(R.id.food_foot_iv); // 底部
		// 最新特惠提示
		foodTipIconIv = (ImageView) findViewById(R.id.food_tip_icon_iv); // 提示
		foodTipTv = (ViewFlipper) findViewById(R.id.food_tip_tv); // 提示内容
		foodTipLine = (ImageView) findViewById(R.id.food_tip_line);
		// 底部购物车
		foodShopCarIv = (ImageView) findViewById(R.id.food_shop_car_iv); // 购车
		foodShopCarNumberTv = (TextView) findViewById(R.id.food_shop_car_number_tv); // 数量
		foodAmountTv = (TextView) findViewById(R.id.food_amount_tv); // 总价
		foodAmountTitleTv = (TextView) findViewById(R.id.food_amount_title_tv); // 总价
		foodSubmitBtn = (Button) findViewById(R.id.food_submit_btn); // 提交
		// 菜单提交
		foodCategoryTitleLayout = (LinearLayout) findViewById(R.id.food_category_title_layout); // 搜索
		foodCategoryListview = (ListView) findViewById(R.id.food_category_listview); // 菜单
		foodListview = (FatListView) findViewById(R.id.food_listview); // 菜单列表
		// 购物车
		foodShopCarBgLayout = (LinearLayout) findViewById(R.id.food_shop_car_bg_layout); // 背景
		foodShopCarLayout = (RelativeLayout) findViewById(R.id.food_shop_car_layout); // 购物车
		foodShopCarTotalTv = (TextView) findViewById(R.id.food_shop_car_total_tv); // 总计
		foodShopCarClearBtn = (Button) findViewById(R.id.food_shop_car_clear_btn); // 清空
		foodShopCarListview = (ListView) findViewById(R.id.food_shop_car_listview); // 品种
		foodShopCarIsEmptyTv = (TextView) findViewById(R.id.food_shop_car_is_empty_tv);
		
		
		noNetworkLayout = (LinearLayout) findViewById(R.id.no_network_layout);
		noNetworkIconIv = (ImageView) findViewById(R.id.no_network_icon_iv);
		noNetworkContentTv = (TextView) findViewById(R.id.no_network_text_tv);
		reloadBtn = (Button) findViewById(R.id.no_network_reload_btn);
	}

	/**
	 * Every clickable view routes into onClick. The two list listeners keep the category column
	 * and the dish list pointing at the same section.
	 */
	@Override
	public void initListener() {
		foodFootIv.setOnClickListener(this);
		foodShopCarLayout.setOnClickListener(this);
		foodShopCarIv.setOnClickListener(this);
		foodSubmitBtn.setOnClickListener(this);
		foodShopCarClearBtn.setOnClickListener(this);
		foodShopCarBgLayout.setOnClickListener(this);
		foodCategoryTitleLayout.setOnClickListener(this);
		reloadBtn.setOnClickListener(this);

		// 菜谱滚动监听
		foodListview
				.setOnSectionChangedListener(new FatListView.OnSectionChangedListener() {

					@Override
					public void onSectionChanged(int section) {
						// The section index is used directly as the category row position, so
						// section n of the dish list matches row n of the category list.
						foodCategoryAdapter.setSelected(section);
						foodCategoryListview.setSelection(section);
					}
				});

		// 菜单点击事件
		foodCategoryListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int categoryPosition, long id) {
						// The clicked category row's id is used as the section index. It is
						// mapped to that section's first position in the dish list.
						int position = foodAdapter
								.getPositionBySection((int) id);
						// LayoutParams.WRAP_CONTENT is -2, so the jump places the section's first
						// row at a y offset of -2 pixels.
						foodCategoryAdapter.setSelected(categoryPosition);
						foodListview.setSelectionFromTop(position,
								LayoutParams.WRAP_CONTENT);
					}
				});

		// 菜谱动画消失消失事件
		topOutAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Hiding only after the slide-out finishes lets the animation play. The GONE state
				// is what onClick reads as "closed".
				foodShopCarBgLayout.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Builds the adapters from views bound in initView, shows the empty footer, and starts the
	 * menu request. The cart is restored only when that request returns.
	 */
	@Override
	public void initValue() {
		
		setNavigationTitle(shopName);
		setNavigationRightButton(0, R.drawable.icon_shop, 0);

		// 加载菜单信息
		foodListview.setCacheColorHint(0);
		foodAdapter = new FoodAdapter(this, foodListview);
		foodListview.setAdapter(foodAdapter);

		// 菜单信息
		foodCategoryAdapter = new FoodCategoryAdapter(context,
				foodCategoryListview);
		foodCategoryListview.setAdapter(foodCategoryAdapter);

		// 购物车菜单信息
		foodShopCarAdapter = new FoodShopCarAdapter(context,
				foodShopCarListview);
		foodShopCarListview.setAdapter(foodShopCarAdapter);

		// Count and amount stay hidden until the cart holds something. The amount uses the "0.##"
		// pattern, so 0 shows as "0" and 12.5 as "12.5".
		foodShopCarNumberTv.setVisibility(View.INVISIBLE);
		foodAmountTv.setVisibility(View.INVISIBLE);
		foodAmountTv.setText(getString(R.string.food_price,
				NumberUtils.formatScale(shopCarAmount, "0.##")));

		getShopDishList(); // 加载菜单信息
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
		// "shopList" is read from the launching intent and removed once applied. When present, it
		// replaces the cart and reloads the menu.
		@SuppressWarnings("unchecked")
		List<ShopDishVO> foodList = (List<ShopDishVO>) getIntent().getSerializableExtra("shopList");
		// Removing the extra stops a later onResume from applying the same list again.
		if(foodList != null) {
			getIntent().removeExtra("shopList");
			// Runs before the menu has loaded as well as after. updateAllDish covers both cases.
			updateAllDish(foodList);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saves the cart on every pause so that the next visit to the same shop can restore it.
		addShopCarCache();
	}

	/**
	 * 功能按钮
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.food_category_title_layout: // 搜索菜谱
			// Searching needs the loaded menu. The search screen gets the whole menu as JSON and
			// returns the cart as JSON under "shopCarList".
			if (dataList == null || dataList.size() == 0) {
				showToast(getString(R.string.food_list_is_empty));
			} else {
				Bundle data = new Bundle();
				data.putString("foodList", BaseJson.toJson(dataList));
				showActivityForResult(context, ShopFoodSearchActivity.class,
						REQUEST_FOOD_SEARCH_CODE, data);
			}
			break;
		case R.id.food_foot_iv: // 打开购物车
		case R.id.food_shop_car_iv:
			// With an empty cart the icon does nothing. updateShopCarStatus also makes it
			// unclickable then.
			if (shopCarCount != 0) {
				// This first sizing sees the adapter's old rows. The second call after the refill
				// sizes the list for the current cart.
				setShopCarListViewHeight();
				// GONE means the popup is closed, so this branch opens it; otherwise the same tap
				// closes it.
				if (foodShopCarBgLayout.getVisibility() == View.GONE) {
					// The popup list is rebuilt from shopCarDataList on every open, not kept in
					// step while it is closed.
					foodShopCarAdapter.clear();
					foodShopCarAdapter.addLast(shopCarDataList, false);
					setShopCarListViewHeight();
					foodShopCarBgLayout.setVisibility(View.VISIBLE);
					foodShopCarLayout.startAnimation(bottomInAnimation);
					foodShopCarTotalTv.setText(getString(
							R.string.food_shop_car_total, shopCarCount));
				} else {
					foodShopCarLayout.startAnimation(topOutAnimation);
				}
			}
			break;
		case R.id.food_shop_car_bg_layout: // 关闭购物车
			foodShopCarLayout.startAnimation(topOutAnimation);
			break;
			
		// A tap on the popup itself also closes it.
		case R.id.food_shop_car_layout:
			foodShopCarLayout.startAnimation(topOutAnimation);
			break;
		case R.id.food_shop_car_clear_btn:
			// 清空购物车
			clearShopCar();
			break;
		case R.id.food_submit_btn: // 提交订单
			// Checks run in this order: minimum amount, then empty cart, then login. Only a
			// logged-in user with a valid cart reaches the server check.
			if (minimum > shopCarAmount) {
				showToast(getString(R.string.shop_not_minnum_price));
			} else {
				if (shopCarDataList == null || shopCarDataList.size() == 0) {
					showToast(getString(R.string.shop_car_is_empty));
				} else {
					// With no logged-in user the cart goes along to the login screen. The answer
					// comes back under REQUEST_LOGIN_CODE in onActivityResult.
					if (mUserInfo == null) {
						Bundle data = new Bundle();
						data.putString("from", "ShopFoodActivity");
						data.putInt("shop_id", shopId);
						data.putSerializable("food_list", (Serializable)shopCarDataList);
						showActivityForResult(context, UserLoginActivity.class,
								REQUEST_LOGIN_CODE, data);
					} else {
						getShopCarInformation();
					}
				}
			}
			break;
		case R.id.no_network_reload_btn:
			getShopDishList();
			break;
		// The navigation bar's right button opens the shop's info screen.
		case R.id.navigation_right_btn:
			Bundle params = new Bundle();
			params.putInt("shopId", shopId);
			showActivity(context, ShopActivity.class, params);
			break;
		}
	}

	// 获取ShopDish列表
	public void getShopDishList() {
		// Hides the menu content and the error panel while the request runs. The success branch of
		// onCallbackFromThread shows them again.
		foodTipIconIv.setVisibility(View.INVISIBLE);
		foodTipTv.setVisibility(View.INVISIBLE);
		foodCategoryListview.setVisibility(View.INVISIBLE);
		foodTipLine.setVisibility(View.INVISIBLE);
		foodSubmitBtn.setVisibility(View.INVISIBLE);
		foodCategoryTitleLayout.setVisibility(View.INVISIBLE);
		noNetworkLayout.setVisibility(View.GONE);
		foodListview.setVisibility(View.INVISIBLE);
		
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		// The response comes back to onCallbackFromThread under REQUEST_GET_SHOP_DISH_LIST_KEY.
		parameter.add(new RequestParameter("shop_id", String.valueOf(shopId)));
		parameter.add(new RequestParameter("food_type", String.valueOf(foodType)));
		startHttpRequst("GET", "https://newapi.takeout.example/Supplier/GetDishList", 
				parameter, true, Constants.LOADING_CONTENTS, true, Constants.CONNECTION_SHORT_TIMEOUT,
				Constants.READ_SHORT_TIMEOUT,	REQUEST_GET_SHOP_DISH_LIST_KEY);
	}
	
	// 获取订单相关信息
	public void getShopCarInformation() {
		// 发送购物车列表
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		// Needs mUserInfo to be non-null. onClick calls this only in that case.
		parameter.add(new RequestParameter("user_id", 
				String.valueOf(mUserInfo.getUser_id())));
		parameter.add(new RequestParameter("shop_id", String.valueOf(shopId)));
		// newDataList is rebuilt on each call and copies only id, name, count and price of each
		// cart dish into the posted food_list.
		newDataList.clear();
		for(ShopDishVO vo : shopCarDataList) {
			FoodShopDish dish = new FoodShopDish();
			dish.setFood_id(vo.getFood_id());
			dish.setFood_name(vo.getFood_name());
			dish.setFood_num(vo.getFood_num());
			dish.setFood_price(vo.getFood_price());
			newDataList.add(dish);
		}
		parameter.add(new RequestParameter("food_list", BaseJson.toJson(newDataList)));
		
		startHttpRequst("POST", 
				"https://newapi.takeout.example/OrderWaiMai/GetOrderConfirmData", parameter, true, 
				Constants.LOADING_CONTENTS, true, 
				Constants.CONNECTION_SHORT_TIMEOUT, Constants.READ_SHORT_TIMEOUT, GET_GET_SHOP_CAR_KEY);
	}
	
	@Override
	public void onCallbackFromThread(String resultJson, int resultCode) {
		super.onCallbackFromThread(resultJson, resultCode);
		
		switch (resultCode) {
		case REQUEST_GET_SHOP_DISH_LIST_KEY:
			try {
				// 解析结果
				ShopDishResponseMessage shopDishResponseMessage = new ShopDishResponseMessage();
				shopDishResponseMessage.parseResponse(resultJson);

				// 判断是否有信息
				if (shopDishResponseMessage.getResultCode() == 1) {
					// Result code 1 means the menu loaded, so every view hidden by getShopDishList
					// is shown again.
					foodTipLine.setVisibility(View.VISIBLE);
					foodTipIconIv.setVisibility(View.VISIBLE);
					foodTipTv.setVisibility(View.VISIBLE);
					foodCategoryListview.setVisibility(View.VISIBLE);
					foodSubmitBtn.setVisibility(View.VISIBLE);
					foodCategoryTitleLayout.setVisibility(View.VISIBLE);
					noNetworkLayout.setVisibility(View.GONE);
					foodListview.setVisibility(View.VISIBLE);
					
					// 初始化起送价
					minimum = shopDishResponseMessage.getMinimum();

					// 保存菜单的分类和菜
					dataList = shopDishResponseMessage.getResults();
					// addLast appends to the category adapter. Before a reload, updateAllDish
					// clears that adapter so categories are not doubled.
					foodAdapter.setDataList(dataList);
					foodCategoryAdapter.addLast(dataList, false);

					// 将最新的提示信息加载到视图中
					if (shopDishResponseMessage.getCoupon_list() != null
							&& shopDishResponseMessage.getCoupon_list().size() > 0) {
						// Old coupon views are removed first so that a reload does not repeat
						// them.
						foodTipTv.removeAllViews();
						for (int i = 0; i < shopDishResponseMessage
								.getCoupon_list().size(); i++) {
							foodTipTv
									.addView(getTipView(shopDishResponseMessage
											.getCoupon_list().get(i)));
						}
						// A single coupon stays still; flipping starts only from two coupons up.
						if (shopDishResponseMessage.getCoupon_list().size() > 1) {
							foodTipTv.setOutAnimation(context,
									R.anim.flipper_top_out);
							foodTipTv.setInAnimation(context,
									R.anim.flipper_bottom_in);
							foodTipTv.startFlipping();
						}
					} else {
						// With no coupons the tip row is hidden and the divider is moved up under
						// the navigation bar to close the gap.
						foodTipTv.setVisibility(View.INVISIBLE);
						foodTipIconIv.setVisibility(View.INVISIBLE);
						RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) foodTipLine
								.getLayoutParams();
						lineParams.addRule(RelativeLayout.BELOW,
								R.id.navigation_bar);
						foodTipLine.setLayoutParams(lineParams);
					}
					
					// 恢复数据
					if(isFristLoadData) {
						// Cleared before the cache read so the cached cart is applied once per
						// activity instance.
						isFristLoadData = false;
						// The cache is keyed by the shop id as a string, and only the first
						// entry's JSON is used.
						List<Cache> cacheCahce = cacheDB.getCache(context, String.valueOf(shopId));
						if(cacheCahce != null && cacheCahce.size() > 0) {
							List<ShopDishVO> list = 
								BaseJson.parser(new TypeToken<List<ShopDishVO>>(){}, 
										cacheCahce.get(0).getContent());
							// Saved dishes are matched by food_id against the freshly loaded menu.
							// Dishes no longer on the menu are dropped.
							recoveryShopCar(list, this.dataList);
						}
					}
					
					// 从新订单界面返回数据
					if(isShopCarChange) {
						// Set by updateAllDish or a returning screen. It replays shopCarDataList
						// onto the menu that has just loaded.
						shopCarDataChange();
					}
					
					// 更新状态
					updateShopCarStatus();
				}else if (shopDishResponseMessage.getResultCode() == 201) {
					// Code 201 means the shop has no dishes. The panel shows that message with no
					// icon and no reload button.
					noNetworkContentTv.setText(R.string.food_data_is_empty);
					noNetworkIconIv.setVisibility(View.GONE);
					reloadBtn.setVisibility(View.GONE);
					noNetworkLayout.setVisibility(View.VISIBLE);
				} else {
					// Any other code is shown as a network error with a reload button.
					noNetworkContentTv.setText(R.string.takeout_network_error);
					noNetworkIconIv.setVisibility(View.VISIBLE);
					reloadBtn.setVisibility(View.VISIBLE);
					noNetworkLayout.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				// A parse failure gets the same error panel as a bad result code.
				LogUtil.e(e);
				noNetworkContentTv.setText(R.string.takeout_network_error);
				noNetworkIconIv.setVisibility(View.VISIBLE);
				reloadBtn.setVisibility(View.VISIBLE);
				noNetworkLayout.setVisibility(View.VISIBLE);
			}
			break;
		case GET_GET_SHOP_CAR_KEY:
			try {
				// 解析结果
				TakeOrderResponseMessage takeOrderResponseMessage = new TakeOrderResponseMessage();
				takeOrderResponseMessage.parseResponse(resultJson);
				
				// 判断是否获取到了数据
				if(takeOrderResponseMessage.getResultCode() == 1) {
					// 判断数据菜谱是否有变化
					if(takeOrderResponseMessage.getResult().isFood_has_change()) {
						// The server found the submitted dishes changed. Its food_list becomes the
						// cart and the menu is reloaded.
						updateAllDish(takeOrderResponseMessage.getResult().getFood_list());
					} else {
						// The order screen gets the server's confirmation data, the cart list
						// itself and the shop id.
						Bundle data = new Bundle();
						data.putSerializable("data", takeOrderResponseMessage.getResult());
						
						List<ShopDishVO> shopDishVOs = shopCarDataList;
						data.putSerializable("shopList", (Serializable)shopDishVOs);
						
						data.putInt("shopId", shopId);
						showActivityForResult(context, SubmitTakeOutOrderActivity.class, 
								START_SUBMIT_ACTIVITY_INFORMATION, data);
					}
				} else if(takeOrderResponseMessage.getResultCode() == 40026) {
					// 退出登录状态
					((MyApp) getApplication()).setUserInfo(null);
					
					// 跳转到登陆页面
					Bundle data = new Bundle();
					// Code 40026 clears the stored user and sends the cart to the login screen,
					// the same way onClick does for a missing user.
					data.putString("from", "ShopFoodActivity");
					data.putInt("shop_id", shopId);
					data.putSerializable("food_list", 
							(Serializable)shopCarDataList);
					showActivityForResult(context, UserLoginActivity.class,
							REQUEST_LOGIN_CODE, data);
				}
			} catch (Exception e) {
				// Errors here are only logged, and the screen stays as it was.
				LogUtil.e(e);
			}
			break;
		}
	}
	
	/**
	 * 更新全部菜品
	 */
	private void updateAllDish(List<ShopDishVO> foodList) {
		// 更新菜品信息
		isShopCarChange = true;
		// If the menu has not loaded yet, the list is only stored. Clearing isFristLoadData stops
		// the cache from overriding it, and isShopCarChange makes the load callback replay it.
		if (dataList == null) {
			// 菜单尚未加载，由加载结果使用传入的购物车
			isFristLoadData = false;
			shopCarDataList = foodList;
			return;
		}
		// dataList is the list the dish adapter also shows, so clearing and resetting it empties
		// the dish view until getShopDishList returns.
		dataList.clear();
		foodAdapter.setDataList(dataList);
		foodCategoryAdapter.clear();
		shopCarDataList = foodList;
		
		// 更新数据
		getShopDishList();
	}
	

	@Override
	public void finish() {
		// 关闭菜品信息对话框
		if (foodDetailDialog != null && foodDetailDialog.isShowing()) {
			// Open dialogs are cancelled before the activity finishes.
			foodDetailDialog.cancel();
		}
		// 隐藏退出确认滚动框
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.cancel();
		}
		foodDetailDialog = null;
		super.finish();
	}

	/**
	 * 活动获取数据
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_FOOD_SEARCH_CODE:
			if (resultCode == Activity.RESULT_OK) {
				// The search screen returns the whole cart as JSON, and it replaces the current
				// list before the replay.
				shopCarDataList = BaseJson.parser(
						new TypeToken<List<ShopDishVO>>() {},
						data.getStringExtra("shopCarList"));
				if (shopCarDataList != null) {
					isShopCarChange = true;
					shopCarDataChange();
				}
			}
			break;
		case REQUEST_LOGIN_CODE:
			// A login result with no data is ignored.
			if(data != null) {
				// This result code means the login screen already fetched the order data, so the
				// order screen opens at once with what it returned.
				if(resultCode == REQUEST_LOGIN_SHOW_SUBMIT_ORDER) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", data.getSerializableExtra("data"));
					bundle.putSerializable("shopList",data.getSerializableExtra("shopList"));
					bundle.putInt("shopId", shopId);
					showActivityForResult(context, SubmitTakeOutOrderActivity.class, 
							START_SUBMIT_ACTIVITY_INFORMATION, bundle);
				} else {
					// Otherwise the cart comes back from login and is replayed onto the menu. An
					// optional message is shown in a tip dialog.
					shopCarDataList  = (List<ShopDishVO>) data.getSerializableExtra("shopList");
					String msg = data.getStringExtra("msg");
					isShopCarChange = true;
					shopCarDataChange();
					if(msg != null) {
						DialogUtil.showTipDialog(context, msg).show();
					}
				}
			}
			break;
		case START_SUBMIT_ACTIVITY_INFORMATION:
			// After the order screen the cart is either emptied or, when dishes changed, reloaded
			// from the returned food_list.
			if(resultCode == SubmitTakeOutOrderActivity.DISH_CAR_CLEAR) {
				clearShopCar();
			} else if(resultCode == SubmitTakeOutOrderActivity.DISH_HAS_CHANGE) {
				// This local list hides the field of the same name, and the field is left
				// untouched.
				List<ShopDishVO> newDataList = (List<ShopDishVO>) data.getSerializableExtra("food_list");
				updateAllDish(newDataList);
			}
			break;
		}
	}

	/**
	 * 将提示内容显示在提示视图上
	 * 
	 * @param couponTitle
	 *            优惠
	 * @return TextView
	 */
	private TextView getTipView(String couponTitle) {
		TextView textView = new TextView(context);
		textView.setText(couponTitle);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.BLACK);
		textView.setSingleLine(true);
		// Single line with marquee ellipsizing, so long coupon text scrolls instead of wrapping.
		textView.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
		return textView;
	}
	
	/**
	 * 显示菜品详细信息页面
	 */
	public void showFoodDetailDialog(int section, int position) {
		// The earlier dialog reference is only dropped here, not dismissed.
		if (foodDetailDialog != null) {
			foodDetailDialog = null;
		}
		// Section picks the category and position picks the dish within it, both read from the
		// dish adapter.
		ShopCatetoryVO bean = (ShopCatetoryVO) foodAdapter
				.getSectionItem(section);
		ShopDishVO shopDish = (ShopDishVO) foodAdapter.getItem(section,
				position);
		foodDetailDialog = DialogUtil.getFoodDetailDialog(this, bean,
				shopDish);
		foodDetailDialog.show();
	}

	/* get/set方法 */

	public ImageView getFoodShopCarIv() {
		return foodShopCarIv;
	}
	
	/**
	 * 添加到购物车
	 * 
	 * @param shopCarBean
	 * @param shopDish
	 */
	public void addShopCarByFood(ShopCatetoryVO shopCarBean, ShopDishVO shopDish) {
		// Groups cart dishes by category name in shopCarMap, creating an entry with an empty dish
		// list the first time a name is seen. It then counts one unit through the single-argument
		// overload.
		try {
			// The key is the category name, not the id, so two categories with the same name share
			// one entry.
			if (shopCarMap.get(shopCarBean.getCategory_name()) == null) {
				ShopCatetoryVO shopCar = new ShopCatetoryVO();
				shopCar.setCategory_id(shopCarBean.getCategory_id());
				shopCar.setCategory_name(shopCarBean.getCategory_name());
				shopCarMap.put(shopCarBean.getCategory_name(), shopCar);
			}
			// contains and the list check below keep each dish object listed once, however many
			// units are added.
			if (!shopCarMap.get(shopCarBean.getCategory_name()).getFood_list()
					.contains(shopDish)) {
				shopCarMap.get(shopCarBean.getCategory_name()).getFood_list()
						.add(shopDish);
			}
			if (!shopCarDataList.contains(shopDish)) { //判断是否在购物车中
				shopCarDataList.add(shopDish);
			}
			addShopCarByFood(shopDish);
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	public void addShopCarByFood(ShopDishVO shopDish) {
		// Adds exactly one unit. Adding a 12.5 dish twice gives count 2 and amount 25. food_num
		// itself is not changed here.
		shopCarCount++;
		shopCarAmount += shopDish.getFood_price();
		foodShopCarNumberTv.setVisibility(View.VISIBLE);
		foodShopCarNumberTv.setText(String.valueOf(shopCarCount));
		foodAmountTv.setText(getString(R.string.food_price, NumberUtils
				.formatScale(shopCarAmount, "0.##")));
		updateShopCarStatus();
		foodAdapter.updateFoodNumber(shopDish);
		foodCategoryAdapter.notifyDataSetChanged();
		foodShopCarAdapter.notifyDataSetChanged();
	}

	/**
	 * 从购物车中删除菜谱
	 * 
	 * @param shopCarBean
	 * @param shopDish
	 */
	public void delShopCarByFood(ShopCatetoryVO shopCarBean, ShopDishVO shopDish) {
		// Mirrors addShopCarByFood, and then takes one unit off through the single-argument
		// overload.
		try {
			if (shopCarMap.get(shopCarBean.getCategory_name()) == null) {
				// A category first seen on removal is cloned with its dish list cleared, so the
				// map never gains menu dishes from this path.
				shopCarMap.put(shopCarBean.getCategory_name(),
						shopCarBean.clone());
				shopCarMap.get(shopCarBean.getCategory_name()).getFood_list()
						.clear();
			}
			// The dish leaves its category entry only when its food_num reads 0.
			if (shopDish.getFood_num() == 0) {
				shopCarMap.get(shopCarBean.getCategory_name()).getFood_list()
						.remove(shopDish);
			}
			delShopCarByFood(shopDish);
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	public void delShopCarByFood(ShopDishVO shopDish) {
		
		// Likewise, the dish stays listed in the cart until its food_num reaches 0.
		if (shopDish.getFood_num() == 0) {
			shopCarDataList.remove(shopDish);
		}

		foodCategoryAdapter.notifyDataSetChanged();

		// Takes off one unit with no lower bound. Count 1 and amount 12.5 minus a 12.5 dish gives
		// 0 and 0, and the badge is hidden.
		shopCarCount--;
		shopCarAmount -= shopDish.getFood_price();
		if (shopCarCount > 0) {
			foodShopCarNumberTv.setVisibility(View.VISIBLE);
			foodShopCarNumberTv.setText(String.valueOf(shopCarCount));
		} else {
			foodShopCarNumberTv.setVisibility(View.INVISIBLE); //清除购物车里面的号码
		}
		foodAmountTv.setText(getString(R.string.food_price, NumberUtils
				.formatScale(shopCarAmount, "0.##")));
		foodShopCarTotalTv.setText(getString(R.string.food_shop_car_total,
				shopCarCount));
		updateShopCarStatus();
		foodAdapter.updateFoodNumber(shopDish);
		foodCategoryAdapter.notifyDataSetChanged();
		foodShopCarAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 清空购物车
	 */
	public void clearShopCar() {
		// The category map is always emptied.
		shopCarMap.clear();
		// Dish counts and the list are reset only outside a replay. During a replay,
		// shopCarDataChange has already copied the list and clears it itself.
		if(!isShopCarChange) {
			for (int i = 0; i < shopCarDataList.size(); i++) { //清除购物车里面菜品的号码
				shopCarDataList.get(i).setFood_num(0);
			}
			shopCarDataList.clear();
		}
		shopCarCount = 0;
		shopCarAmount = 0;
		foodShopCarNumberTv.setVisibility(View.INVISIBLE);
		foodAmountTv.setText(getString(R.string.food_price, NumberUtils
				.formatScale(shopCarAmount, "0.##")));
		foodShopCarTotalTv.setText(getString(R.string.food_shop_car_total,
				shopCarCount));
		updateShopCarStatus();
		// All three adapters are refreshed so that the dish rows, category rows and popup show
		// zero.
		foodAdapter.notifyDataSetChanged();
		foodCategoryAdapter.notifyDataSetChanged();
		foodShopCarAdapter.notifyDataSetChanged();
	}

	/**
	 * 更新购物车状态
	 */
	public void updateShopCarStatus() {
		// The button goes active only when the amount is above 0 and at least the minimum. With
		// minimum 20 and amount 15 it reads a difference of 5 and turns gray; with amount 0 it
		// shows the minimum of 20.
		if (shopCarAmount >= minimum && shopCarAmount > 0) { //金额达到起送价时按钮可提交
			foodSubmitBtn.setText(R.string.food_submit);
			foodSubmitBtn.setBackgroundResource(R.color.title);
			foodSubmitBtn.setClickable(true);
		} else {
			if (shopCarAmount > 0) {
				foodSubmitBtn
						.setText(getString(R.string.food_start_send_price_diff,
								NumberUtils.formatScale(minimum - shopCarAmount,
										"0.##")));
			} else {
				foodSubmitBtn.setText(getString(R.string.food_start_send_price,
						NumberUtils.formatScale(minimum, "0.##")));
			}
			foodSubmitBtn.setBackgroundResource(R.color.button_gray); //未到起送价是按钮变成灰色
			foodSubmitBtn.setClickable(false);
		}
		// This runs after the amount check, so any non-empty cart leaves the submit button
		// clickable. onClick then checks the minimum again and shows a toast.
		if (shopCarCount > 0) {
			foodShopCarIv.setClickable(true);
			foodFootIv.setClickable(true);
			foodSubmitBtn.setClickable(true);
			foodShopCarIv.setVisibility(View.VISIBLE);
			foodShopCarNumberTv.setVisibility(View.VISIBLE);
			foodAmountTitleTv.setVisibility(View.VISIBLE);
			foodAmountTv.setVisibility(View.VISIBLE);
			foodShopCarIsEmptyTv.setVisibility(View.INVISIBLE);
		} else {
			foodShopCarIv.setClickable(false);
			foodFootIv.setClickable(false);
			foodSubmitBtn.setClickable(false);
			foodShopCarIv.setVisibility(View.INVISIBLE); //隐藏购物车图标
			foodShopCarNumberTv.setVisibility(View.INVISIBLE); //隐藏餐品的数量
			foodAmountTitleTv.setVisibility(View.INVISIBLE);
			foodAmountTv.setVisibility(View.INVISIBLE);
			foodShopCarIsEmptyTv.setVisibility(View.VISIBLE);
		}
		// If the popup is open when the cart becomes empty, it slides closed.
		if (foodShopCarBgLayout.getVisibility() == View.VISIBLE
				&& shopCarCount == 0) {
			foodShopCarLayout.startAnimation(topOutAnimation);
		}
	}

	/**
	 * 设置ListView高度
	 */
	public void setShopCarListViewHeight() {
		RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) foodShopCarListview
				.getLayoutParams();
		// More than three rows get a fixed 250dp, converted to pixels, so the popup scrolls. Three
		// or fewer wrap their content.
		if (foodShopCarListview.getAdapter().getCount() > 3) {
			layoutParam.height = DeviceUtil.dip2px(context, 250);
		} else {
			layoutParam.height = LayoutParams.WRAP_CONTENT;
		}
		foodShopCarListview.setLayoutParams(layoutParam);
	}

	public HashMap<String, ShopCatetoryVO> getShopCarMap() {
		return shopCarMap;
	}
	
	/////////////////////////////////////////////////////数据恢复////////////////////////////////////////////////////
	
	/**
	 * 修改购物车中的数据
	 */
	private void shopCarDataChange() {
		// The cart is copied first because clearShopCar leaves shopCarDataList intact while
		// isShopCarChange is true. It is then cleared explicitly so the replay below re-adds the
		// menu's own dish objects with their quantities. An empty cart empties the menu's too.
		if (shopCarDataList != null) {
			// The copy outlives clearShopCar and the explicit clear below, and feeds the replay.
			List<ShopDishVO> list = new ArrayList<ShopDishVO>();
			list.addAll(shopCarDataList);
			// Menu dishes the new cart no longer holds show no count.
			for (ShopCatetoryVO category : dataList) {
				// Needs dataList to be non-null.
				for (ShopDishVO dish : category.getFood_list()) {
					boolean inCart = false;
					for (ShopDishVO cartDish : list) {
						inCart |= cartDish.getFood_id() == dish.getFood_id();
					}
					if (!inCart) {
						// Dishes left out of the new cart are zeroed here because clearShopCar
						// skips that during a replay.
						dish.setFood_num(0);
					}
				}
			}
			clearShopCar();
			shopCarDataList.clear();
			recoveryShopCar(list, dataList);
			list.clear();
		}
		// Cleared even when the list was null, so a replay is attempted only once per change.
		isShopCarChange = false;
	}
	
	/**
	 * 菜单数据恢复
	 */
	public void recoveryShopCar(List<ShopDishVO> dishList, List<ShopCatetoryVO> categoryList) {
		
		// For each saved dish, finds the first menu dish with the same food_id and adds it
		// food_num times. A saved count of 3 at price 8 adds 3 to the count and 24 to the amount.
		for (int i = 0; i < dishList.size(); i++) {
			ShopDishVO dishBean = dishList.get(i);
			boolean isBreak = false;
			for (int j = 0; j < categoryList.size(); j++) {
				ShopCatetoryVO categoryBean = categoryList.get(j);
				for (int k = 0; k < categoryBean.getFood_list().size(); k++) {
					if (categoryBean.getFood_list().get(k).getFood_id()== dishBean.getFood_id()) {
						for (int k2 = 0; k2 < dishBean.getFood_num(); k2++) {
							addShopCarByFood(categoryBean, categoryBean
									.getFood_list().get(k));
						}
						// The count is written after the adds because addShopCarByFood does not
						// set food_num itself.
						categoryBean.getFood_list().get(k).setFood_num(dishBean.getFood_num());
						isBreak = true;
						break;
					}
				}
				
				// 已找到该菜品，结束查找
				if(isBreak) {
					// Stops the search over categories once the dish is found, so a dish listed in
					// two categories counts once.
					break;
				}
			}
		}
	}
	
	/**
	 * 添加购物车数据缓存
	 */
	private void addShopCarCache() {
		// Saves only once the menu has loaded. Deleting first keeps one entry per shop, holding
		// the cart JSON and the current time.
		if (shopId != -1 && dataList != null) {
			cacheDB.delCache(context, String.valueOf(shopId));
			cacheDB.addCache(context, String.valueOf(shopId), 
				BaseJson.toJson(shopCarDataList), System.currentTimeMillis());
		}
	}
}
