/*
 * Login screen with a phone-login page at position 0 and an account-login page at position 1, kept
 * in step between a custom tab bar and a ViewPager. Results from the register, set-password and
 * forgot-password screens arrive in onActivityResult, which fills in the account page where
 * credentials come back and then calls isGetShopCarInfo. When the screen was opened with from
 * equal to "ShopFoodActivity", a successful login posts the carried dish list for order
 * confirmation and returns either the confirm data or a changed-cart notice. In every other case
 * it returns RESULT_OK and closes. The fields from, shopId and foodList are set once in init and
 * read after login.
 */
package com.tortavan.app.activity.user;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tortavan.activity.R;
import com.tortavan.app.activity.shop.ShopFoodActivity;
import com.tortavan.app.activity.user.fragment.UserLoginByAccountFragment;
import com.tortavan.app.activity.user.fragment.UserLoginByPhoneFragment;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.BaseFragment;
import com.tortavan.app.common.Constants;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.TakeOrderResponseMessage;
import com.tortavan.app.vo.FoodShopDish;
import com.tortavan.app.vo.ShopDishVO;
import com.tortavan.app.widget.view.CustomTitleBarLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.BaseJson;

/**
 * 登录页面
 */
public class UserLoginActivity extends BaseActivity {
	
	/**
	 * Request codes that onActivityResult branches on; the three values must stay distinct.
	 */
	public final static int REQUEST_ACCOUNT_REGISTER_CODE = 101;
	
	public final static int REQUEST_QUICK_LOGIN_SET_PSW_CODE = 102;
	
	public final static int REQUEST_FORGOT_PASSWORD_CODE = 103;
	
	public final static int LOGIN_SUCCESS = 1;
	public final static int LOGIN_CANCEL = 2;
	public final static int LOGIN_DENIED = 3;
	
	private CustomTitleBarLayout loginTabBar;
	private ViewPager loginBodyVp;
	
	private UserLoginByPhoneFragment loginByPhoneFragment;
	private UserLoginByAccountFragment loginByAccountFragment;
	
	private TabFragmentPagerAdapter loginBodyAdapter;
	
	// 标记从哪个页面跳转过来的
	private String from;
	// 店铺ID
	private int shopId;
	// 菜品列表
	private List<ShopDishVO> foodList;
	/**
	 * Passed as the last argument of the cart request and echoed back as state to
	 * onCallbackFromThread.
	 */
	private final int GET_GET_SHOP_CAR_KEY = 10006;
	/**
	 * Reused buffer, cleared on each cart request, holding the dish list cut down to id, name,
	 * count and price before it is turned into JSON.
	 */
	private List<FoodShopDish> newDataList = new ArrayList<FoodShopDish>();
	
	@Override
	public void initLayout() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_user_login);
	}

	@Override
	public void init() {
		from = getIntent().getStringExtra("from");
		// shop_id and food_list are read only when a from value is present; otherwise shopId stays
		// 0 and foodList stays null.
		if (from != null && !TextUtils.isEmpty(from)) {
			shopId = getIntent().getIntExtra("shop_id", 0);
			foodList = (List<ShopDishVO>) getIntent().getSerializableExtra("food_list");
		}
	}

	@Override
	public void initView() {
		loginTabBar = (CustomTitleBarLayout) findViewById(R.id.login_tabbar);
		loginBodyVp = (ViewPager) findViewById(R.id.login_body_vp);
		loginBodyVp.setOffscreenPageLimit(2);
		loginBodyAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		loginBodyVp.setAdapter(loginBodyAdapter);
	}

	@Override
	public void initListener() {
		loginBodyVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				loginTabBar.setSelectPosition(position);
				
				// getItem returns the cached fragment, so initValue refreshes the page that has
				// just been selected.
				BaseFragment bf = (BaseFragment) loginBodyAdapter.getItem(position);
				bf.initValue();
				loginBodyAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		loginTabBar.setOnTitleChangeListener(new CustomTitleBarLayout.OnTitleChangeListener() {
			
			@Override
			public void change(int position) {
				// Moving the pager fires onPageSelected, which sets the tab bar position again to
				// the same value.
				loginBodyVp.setCurrentItem(position, true);
			}
		});
	}
	
	@Override
	public void initValue() {
		setNavigationTitle(R.string.user_login_titile);
		// Tab 0 is selected to match the pager's starting page.
		loginTabBar.setTab(context.getResources().getStringArray(R.array.user_login_tab_item), 0);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every result is passed to the phone fragment first, whatever its code or outcome, before
		// this activity checks it.
		if (loginByPhoneFragment != null) {
			loginByPhoneFragment.onActivityResult(requestCode, resultCode, data);
		}
		
		if (resultCode == RESULT_OK) {
			// Register results must carry data before any extras are read.
			if (requestCode == REQUEST_ACCOUNT_REGISTER_CODE && data != null) {
				String mobile = data.getStringExtra("mobile");
				String password = data.getStringExtra("password");
				// The account page field is filled by instantiateItem once the pager has built
				// that page.
				loginByAccountFragment.setAccountAndPassword(mobile, password);
				isGetShopCarInfo();
			} else if (requestCode == REQUEST_QUICK_LOGIN_SET_PSW_CODE) {
				isGetShopCarInfo();
			} else if (requestCode == REQUEST_FORGOT_PASSWORD_CODE) {
				String mobile = data.getStringExtra("mobile");
				String password = data.getStringExtra("password");
				loginByAccountFragment.setAccountAndPassword(mobile, password);
				isGetShopCarInfo();
			} 
		}
		
	}

	/**
	 * 判断是否需要获取购物车信息
	 * @return
	 */
	public boolean isGetShopCarInfo() {
		// Returns true only in the shop-page case, where the activity stays open until the cart
		// response arrives. If the user info is still null there, no request is sent and the
		// screen stays open.
		boolean tag = false;
		// 判断是否从商家信息页面跳转过来的
		if("ShopFoodActivity".equals(from)){
			// Reloads the user from the application object, since login has just changed it.
			mUserInfo = mApp.getUserInfo();
			if (mUserInfo != null) {
				getShopCarInformation();
			}
			tag = true;
		}else {
			setResult(RESULT_OK);
			finish();
			tag = false;
		}
		return tag;
	}
	
	/**
	 * 确认购物车信息
	 */
	public void getShopCarInformation() {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		// Reads mUserInfo, so isGetShopCarInfo must load it before this is called.
		parameter.add(new RequestParameter("user_id", mUserInfo.getUser_id() + ""));
		parameter.add(new RequestParameter("shop_id", String.valueOf(shopId)));
		newDataList.clear();
		// One entry is built per dish; for example, two dishes in foodList give a food_list JSON
		// array of two entries.
		for (ShopDishVO shopDishVO : foodList) {
			FoodShopDish food = new FoodShopDish();
			food.setFood_id(shopDishVO.getFood_id());
			food.setFood_name(shopDishVO.getFood_name());
			food.setFood_num(shopDishVO.getFood_num());
			food.setFood_price(shopDishVO.getFood_price());
			newDataList.add(food);
		}
		parameter.add(new RequestParameter("food_list", BaseJson.toJson(newDataList)));
		
		startHttpRequst("POST", "http://api.takeout.example/OrderWaiMai/GetOrderConfirmData",
				parameter, true, Constants.LOADING_CONTENTS, true, Constants.CONNECTION_SHORT_TIMEOUT,
				Constants.READ_SHORT_TIMEOUT, GET_GET_SHOP_CAR_KEY);
	}
	
	@Override
	public void onCallbackFromThread(String json, int state) {
		super.onCallbackFromThread(json, state);
		switch (state) {
			// 确认购物车信息
			case GET_GET_SHOP_CAR_KEY:
				try {
					TakeOrderResponseMessage responseMessage = new TakeOrderResponseMessage();
					responseMessage.parseResponse(json);
					// Only result code 1 is acted on; other codes leave the screen open with no
					// message from this method.
					if (responseMessage.getResultCode() == 1) {
						Intent intent = new Intent();
						// A changed cart returns RESULT_OK with the original list and a message.
						// Otherwise the confirm data, list and shopId go back with
						// ShopFoodActivity.REQUEST_LOGIN_SHOW_SUBMIT_ORDER as the result code in
						// place of RESULT_OK.
						if (responseMessage.getResult().isFood_has_change()) {
							intent.putExtra("shopList", (Serializable) foodList);
							intent.putExtra("msg", "购物车不能提交，菜品有变动");
							setResult(RESULT_OK, intent);
						} else {
							intent.putExtra("data", responseMessage.getResult());
							intent.putExtra("shopList", (Serializable) foodList);
							intent.putExtra("shopId", shopId);
							setResult(ShopFoodActivity.REQUEST_LOGIN_SHOW_SUBMIT_ORDER, intent);
						}
						finish();
					}
				} catch (Exception e) {
					// Any parse or cast failure shows a toast and keeps the activity open.
					e.printStackTrace();
					showToast("购物车信息获取失败");
				}
				break;
		}
	}

	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass may hand back a fragment the FragmentManager restored instead of
			// calling getItem. Reassigning the fields here keeps them pointing at the live
			// instances, for example after the activity is recreated.
			Fragment f = (Fragment) super.instantiateItem(container, position);
			if (position == 0) {
				loginByPhoneFragment = (UserLoginByPhoneFragment) f;
			} else if (position == 1) {
				loginByAccountFragment = (UserLoginByAccountFragment) f;
			}
			return f;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment ft = null;
			switch (position) {
				case 0:
					if (null == loginByPhoneFragment) {
						loginByPhoneFragment = new UserLoginByPhoneFragment();
						loginByPhoneFragment.setContext(context);
					}
					ft = loginByPhoneFragment;
					break;
				case 1:
					if (null == loginByAccountFragment) {
						loginByAccountFragment = new UserLoginByAccountFragment();
						loginByAccountFragment.setContext(context);
					}
					ft = loginByAccountFragment;
					break;
				default:
					break;
			}
			
			return ft;
		}
		
		@Override
		public int getCount() {
			return 2;
		}
	}

}
