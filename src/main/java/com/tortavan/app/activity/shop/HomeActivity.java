/*
 * Shows a pull-to-refresh, paged list of nearby shops with a banner header and three filter tabs.
 * loadData clears state, starts a location fix and requests banner and menu data. The location
 * listener stores the fix in the app object and then requests the first shop page, and scrolling
 * near the end requests further pages. The ids picked in the filter popups and the stored
 * coordinates go into every shop request, while page, isLoading and isInit decide when another
 * page may be asked for. Every server reply comes back through onCallbackFromThread keyed by
 * request code, which also handles a version check started once during initValue.
 */
package com.tortavan.app.activity.shop;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.tortavan.activity.R;
import com.tortavan.app.MyApp;
import com.tortavan.app.activity.shop.adapter.HomeBannerAdapter;
import com.tortavan.app.activity.shop.adapter.ShopListAdapter;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.common.Constants;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.AdAndShopMenuResponseMessage;
import com.tortavan.app.procotol.ShopResponseMessage;
import com.tortavan.app.procotol.VersionUpdateResponseMessage;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.LogUtil;
import com.tortavan.app.util.PopMenuUtil;
import com.tortavan.app.util.StringUtil;
import com.tortavan.app.util.ViewUtil;
import com.tortavan.app.vo.AdAndShopMenuVO;
import com.tortavan.app.vo.MyLocationVO;
import com.tortavan.app.vo.ShopVO;
import com.tortavan.app.vo.VersionUpdateVO;
import com.tortavan.app.widget.dialog.CustomLoadingDialog;
import com.tortavan.app.widget.dialog.TortavanUpdateDialog;
import com.tortavan.app.widget.view.ChildViewPager;
import com.tortavan.app.widget.view.PointWidget;
import com.tortavan.app.widget.view.PullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.simple.BaseJson;

public class HomeActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener
{
	/**
	 * Request keys route replies in onCallbackFromThread; the shop-list key is also the request
	 * code for the location search screen, whose OK result reloads the list.
	 */
	private final int REQUEST_GET_SHOP_LIST_KEY = 10001;
	private final int REQUEST_GET_AD_AND_MENU_LIST_KEY = 10002;
	private final int REQUEST_CHECK_UPDATE_CODE = 10003;
	// 导航栏部分
	private LinearLayout navigationTitleLayout;
	private Button navigationSearchBtn;
	private TextView navigationLocationTv;
	// 筛选菜单部分
	private TextView takeoutMenuTypeTv;
	private LinearLayout takeoutMenuTypeLayout;
	private TextView takeoutSortTypeTv;
	private LinearLayout takeoutSortTypeLayout;
	private TextView takeoutWelfareTypeTv;
	private LinearLayout takeoutWelfareTypeLayout;
	// 内容部分
	private PullToRefreshView pullToRefreshView;
	private ListView listview;
	private HomeBannerAdapter bannerAdapter;
	private ChildViewPager bannerVP;
	private PointWidget pointWidget;
	private View bannerView;
	/**
	 * Design size of the banner; its height is scaled by this ratio, e.g. a value of 1080 gives
	 * 1080 / 480 * 112 = 252 px.
	 */
	private int bannerDefaultWidth = 480;
	private int bannerDefaultHeight = 112;
	private View footView;
	private TextView footViewContextTv;
	private View footViewLoadPb;
	private ShopListAdapter shopListAdapter;
	// 筛选菜单选择
	private static PopMenuUtil menuPop;// 菜单弹出框
	private LinearLayout menuListLl;// 菜单弹出框背景
	AdAndShopMenuVO adAndShopMenuVO = new AdAndShopMenuVO();
	List<AdAndShopMenuVO> sortList = new ArrayList<AdAndShopMenuVO>();
	List<AdAndShopMenuVO> saleList = new ArrayList<AdAndShopMenuVO>();
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Filter ids sent as menu_id, sort_id and sale_id; a menu id of 0 means none picked yet, and
	 * the banner callback then fills in the first menu's id.
	 */
	private int menuId = 0;
	private int sortId = 0;
	private int saleId = 0;
	/**
	 * Sent as order_type with each shop request and passed on to the shop screen.
	 */
	private String orderType = "1";
	/**
	 * Last page requested; getShopList increments it before sending, so the first request after a
	 * reset asks for page 1.
	 */
	private int page = 0;
	private int pageSize = 10;
	/**
	 * isLoading blocks scroll paging while a request is pending and stays true after an empty
	 * page, which stops paging until a reset; isInit stays false until the first shop reply has
	 * been handled.
	 */
	private boolean isLoading = false;
	private boolean isInit = false;
	/**
	 * Set by pull-to-refresh so the old rows are cleared only when the new page actually has rows.
	 */
	private boolean isOnHeaderRefresh = false;
	@Override
	public void initLayout()
	{
		setContentView(R.layout.fragment_takeout);
	}

	@Override
	public void init()
	{

	}

	@Override
	public void initView()
	{
		this.navigationTitleLayout=(LinearLayout)findViewById(R.id.navigation_title_layout);
		this.navigationSearchBtn=(Button)findViewById(R.id.navigation_search_btn);
		this.navigationLocationTv=(TextView)findViewById(R.id.navigation_location_tv);
		this.takeoutMenuTypeTv=(TextView)findViewById(R.id.takeout_menu_type_tv);
		this.takeoutMenuTypeLayout=(LinearLayout)findViewById(R.id.takeout_menu_type_layout);
		this.takeoutSortTypeTv=(TextView)findViewById(R.id.takeout_sort_type_tv);
		this.takeoutSortTypeLayout=(LinearLayout)findViewById(R.id.takeout_sort_type_layout);
		this.takeoutWelfareTypeTv=(TextView)findViewById(R.id.takeout_welfare_type_tv);
		this.takeoutWelfareTypeLayout=(LinearLayout)findViewById(R.id.takeout_welfare_type_layout);
		
		this.pullToRefreshView=(PullToRefreshView)findViewById(R.id.pull_refresh_view);
		this.listview=(ListView)findViewById(R.id.listview);
		
		// Both views are inflated without a parent because the list owns them as header and
		// footer; the banner header is added as not selectable.
		bannerView=getLayoutInflater().inflate(R.layout.item_home_banner, null);
		footView=getLayoutInflater().inflate(R.layout.view_listview_footer, null);
		this.menuListLl=(LinearLayout)findViewById(R.id.menu_list_ll);
		listview.addHeaderView(bannerView,null,false);
		initListViewFootView();
		// Shared loading dialog; the dismiss listener set in initListener uses it to show the
		// offline state.
		loadingDialog = new CustomLoadingDialog(context, 0, false);
	}

	@Override
	public void initListener()
	{
		this.navigationTitleLayout.setOnClickListener(this);
		this.navigationSearchBtn.setOnClickListener(this);
		this.takeoutMenuTypeLayout.setOnClickListener(this);
		this.takeoutSortTypeLayout.setOnClickListener(this);
		this.takeoutWelfareTypeLayout.setOnClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setFootStop(true,"");
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3)
			{
				// getItemAtPosition counts the banner header itself, so the raw position maps to
				// the right shop without subtracting it.
				ShopVO bean = (ShopVO) listview.getItemAtPosition(position);
				Bundle data = new Bundle();
				// The shop screen receives the shop id, its name and the current order type.
				data.putInt("shopId", bean.getShop_id());
				data.putString("orderType", orderType);
				data.putString("shopName", bean.getShop_name());
				showActivity(context, ShopFoodActivity.class, data);
			}

		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1)
			{
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Pages ahead when the last visible row is within four of the end, with header and
				// footer included in the total; e.g. 10 + 8 = 18 >= 22 - 4 sends a request when 22
				// items exist.
				if((firstVisibleItem+visibleItemCount>=totalItemCount-4)&&isInit&&!isLoading &&isInit ){
					getShopList();
				}
			}
		});
		
		loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{

			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// Only acts when offline: it adds the adapter's empty entry, marks the footer as
				// finished, shows the no-network title and disables the location title; online,
				// dismissing does nothing.
				if (!DeviceUtil.isConnectNet(context))
				{
					shopListAdapter.addLast(null);
					setFootViewNoMore();
					setLocationAddr(getString(R.string.not_network_title2));
					navigationTitleLayout.setClickable(false);
				}
			}
		});
	}

	@Override
	public void initValue()
	{
		setNavigationLeftButton(View.GONE,0,0);
		setNavigationTitle(R.string.takeout_near_shop);
		ViewUtil.setSpecialModeTextSize(context, takeoutMenuTypeTv,16);
		ViewUtil.setSpecialModeTextSize(context, takeoutSortTypeTv,16);
		ViewUtil.setSpecialModeTextSize(context, takeoutWelfareTypeTv,16);
		shopListAdapter = new ShopListAdapter(context,listview);
		listview.setAdapter(shopListAdapter);
		menuPop = new PopMenuUtil(this, menuListLl);
		String[] menuTxtArr;
		sortList = new ArrayList<AdAndShopMenuVO>();
		menuTxtArr = getResources().getStringArray(R.array.takeout_sort_type_list);
		for (int i = 0; i < menuTxtArr.length; i++)
		{
			// Maps the sort position to the server's sort id: positions 0, 1 and 2 send 0, 6 and
			// 8, and any later position sends its own index.
			int id = i;
			switch (i)
			{
				case 0:
					id = 0;
					break;
				case 1:
					id = 6;
					break;
				case 2:
					id = 8;
					break;
				default:
					break;
			}
			sortList.add(new AdAndShopMenuVO(id, menuTxtArr[i]));
		}
		// The first entry is preselected and its text shown on the tab; this requires the string
		// array to be non-empty.
		sortList.get(0).setSelected(true);
		takeoutSortTypeTv.setText(sortList.get(0).getMenu_name());
		saleList = new ArrayList<AdAndShopMenuVO>();
		menuTxtArr = getResources().getStringArray(R.array.takeout_welfare_type_list);
		for (int i = 0; i < menuTxtArr.length; i++)
		{
			// Welfare ids are simply the array positions, and the first one is preselected the
			// same way.
			saleList.add(new AdAndShopMenuVO(i, menuTxtArr[i]));
		}
		saleList.get(0).setSelected(true);
		takeoutWelfareTypeTv.setText(saleList.get(0).getMenu_name());
		
		// Shows the blocking dialog for the first load, then starts the version check
		// independently.
		loadData(true);
		checkVersionUpdate();
	}
	public void loadData(boolean isShowloading)
	{
		// The shop list is not requested here; the location listener requests it once a fix
		// arrives, and the placeholder title stays until then.
		isLoading = false;
		isInit = false;
		shopListAdapter.clear();
		if(isShowloading){
			loadingDialog.show();
		}
		setLocationAddr(getString(R.string.loading_location_titile));
		resetFootView();
		resetList();
		initLocation();
		getAdAndShopMenuList();
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.takeout_menu_type_layout:// 选择菜单
				// adAndShopMenuVO is replaced by the parsed reply and can be null, so the menu tab
				// then does nothing.
				if (adAndShopMenuVO != null)
				{
					setMenuStatus(takeoutMenuTypeTv, takeoutWelfareTypeTv, takeoutSortTypeTv, PopMenuUtil.TYPE_MENU,adAndShopMenuVO.getMenu_list());
				}
				break;
			case R.id.takeout_sort_type_layout:// 智能排序
				setMenuStatus(takeoutSortTypeTv, takeoutWelfareTypeTv, takeoutMenuTypeTv, PopMenuUtil.TYPE_SORT, sortList);
				break;
			case R.id.takeout_welfare_type_layout:// 附加条件
				setMenuStatus(takeoutWelfareTypeTv, takeoutMenuTypeTv, takeoutSortTypeTv, PopMenuUtil.TYPE_WELFARE, saleList);
				break;
			case R.id.navigation_title_layout:// 导航条 现在位置
				// Both location search and shop search need an address, from a fix or from the
				// cached location.
				if(StringUtil.isNotEmpty(mApp.getLocation().getAddr())){
					showActivityForResult(context, LocationSearchActivity.class, REQUEST_GET_SHOP_LIST_KEY, null);
				}else{
					showToast("没有获取到当前位置，请刷新后重试");
				}
				
				break;
			case R.id.navigation_search_btn:// 导航条 搜索
				if(StringUtil.isNotEmpty(mApp.getLocation().getAddr())){
					showActivity(context, ShopSearchActivity.class);
				}else{
					showToast("没有获取到当前位置，请刷新后重试");
				}
				break;
		}

	}

	// 菜单 0 类型 1排序 2附加
	@SuppressLint("ResourceAsColor")
	public void setMenuStatus(final TextView tv, TextView tv2, TextView tv3, final int type, final List<AdAndShopMenuVO> list)
	{
		// The tapped tab turns red with an up arrow and the other two reset to black with a down
		// arrow; dismissing the popup resets only the tapped one.
		ViewUtil.setViewRightDrawableAndTextColor(context, tv, R.drawable.icon_up, R.color.text_red);
		ViewUtil.setViewRightDrawableAndTextColor(context, tv2, R.drawable.icon_down, R.color.text_black);
		ViewUtil.setViewRightDrawableAndTextColor(context, tv3, R.drawable.icon_down, R.color.text_black);
		menuPop.showViewByType(type, list, new DialogUtil.OnAlertSelectId()
		{

			@Override
			public void onClick(int whichButton, Object arg1)
			{
				// whichButton is the index into the same list handed to the popup.
				AdAndShopMenuVO bean = list.get(whichButton);
				switch (type)
				{
					case PopMenuUtil.TYPE_MENU:
						menuId = bean.getMenu_id();
						takeoutMenuTypeTv.setText(bean.getMenu_name());
						break;
					case PopMenuUtil.TYPE_SORT:
						sortId = bean.getMenu_id();
						takeoutSortTypeTv.setText(bean.getMenu_name());
						break;
					case PopMenuUtil.TYPE_WELFARE:
						saleId = bean.getMenu_id();
						takeoutWelfareTypeTv.setText(bean.getMenu_name());
						break;
				}
				// Any pick restarts paging from page 1 with the new filter while keeping the other
				// two ids.
				loadingDialog.show();
				resetList();
				getShopList();
			}
		}, new PopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				ViewUtil.setViewRightDrawableAndTextColor(context, tv, R.drawable.icon_down, R.color.text_black);
			}
		});
	}
	// 广告条
	public void initBanner(){
		
		bannerVP = (ChildViewPager)bannerView.findViewById(R.id.banner_vp);
		pointWidget=(PointWidget)bannerView.findViewById(R.id.banner_ponit);
		bannerVP.setBackgroundColor(getResources().getColor(R.color.text_red));
		bannerView.setVisibility(View.VISIBLE);
	}
	// The list marks the layout params of its header as a header's; new ones would let it recycle the banner as a shop row.
	private AbsListView.LayoutParams bannerLayoutParams()
	{
		if (bannerView.getLayoutParams() instanceof AbsListView.LayoutParams)
		{
			return (AbsListView.LayoutParams) bannerView.getLayoutParams();
		}
		return new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
	}
	// ListView加载视图
	public void initListViewFootView()
	{
		// The footer stays hidden until the first non-empty page arrives.
		footViewLoadPb = footView.findViewById(R.id.listview_load_pb);
		footViewContextTv = (TextView) footView.findViewById(R.id.listview_load_content_tv);
		listview.addFooterView(footView, null, false);
		footView.setVisibility(View.GONE);
	}
	// ListView重置加载视图
	public void resetFootView()
	{
		footViewLoadPb.setVisibility(View.VISIBLE);
		footViewContextTv.setText(R.string.loading_titile);
	}
	// 设置已加载全部
	public void setFootViewNoMore()
	{
		footViewLoadPb.setVisibility(View.GONE);
		footViewContextTv.setText(R.string.shop_data_not_more);
	}
	public View getFootView(){
		return footView;
	}
	//初始化定位
	public void initLocation()
	{
		try
		{
			// Unregistering first keeps the listener registered once, since this runs on every
			// loadData and on refresh without an address.
			mApp.getLocClient().unRegisterLocationListener(myListener);
			mApp.getLocClient().registerLocationListener(myListener); 
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			// Asks for high-accuracy fixes in bd09ll coordinates with a street address, which the
			// listener reads through getAddrStr.
			option.setCoorType("bd09ll");
			option.setIsNeedAddress(true);
			mApp.getLocClient().setLocOption(option);
			mApp.getLocClient().start();
		}
		catch (Exception e)
		{
			// A failure only logs; no fix arrives, so no shop request follows.
			LogUtil.e(e);
		}
	}
	//重置列表
	public void resetList(){
		// Pending requests are cancelled before the adapter is cleared, and the page counter
		// restarts so the next getShopList asks for page 1.
		cancelRequest();
		resetFootView();
		page=0;
		isLoading=false;
		shopListAdapter.clear();
		shopListAdapter.releaseLid();
		footView.setVisibility(View.GONE);
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		LogUtil.d(TAG, "requestCode="+requestCode+" resultCode="+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			// 返回定位页面后重新加载数据
			case REQUEST_GET_SHOP_LIST_KEY:
				// Unlike resetList, this does not cancel requests or reset the footer; it reloads
				// from page 1 for the address now held in the app location.
				if (resultCode == RESULT_OK)
				{
					setLocationAddr(mApp.getLocation().getAddr());
					isLoading=false;
					isInit=false;
					page = 0;
					shopListAdapter.clear();			
					getShopList();
					
				}
				break;
		}
	}

	@Override
	public void finish()
	{
		// Releases the adapter, stops and detaches the location listener and closes the popup
		// before the activity finishes.
		shopListAdapter.onDestroy();
		mApp.getLocClient().stop();
		mApp.getLocClient().unRegisterLocationListener(myListener);
		menuPop.dismiss();///退出销毁
		super.finish();
	}

	// 设置定位地址
	public void setLocationAddr(String addr)
	{
		// The error string counts as no address, so passing it shows the pin icon without the
		// arrow.
		if (StringUtil.isEmpty(addr)||getString(R.string.takeout_location_title_error).equals(addr))
		{
			ViewUtil.setViewDrawable(context, navigationLocationTv, R.drawable.icon_location_small, 0, 0, 0);
			navigationLocationTv.setText(R.string.takeout_location_title_error);
		}
		else
		{
			ViewUtil.setViewDrawable(context, navigationLocationTv, R.drawable.icon_location_small, 0, R.drawable.icon_next_arrow_small, 0);
			navigationLocationTv.setText(addr);
		}
	}
	// 刷新列表
	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		// Offline, the refresh header simply closes with no state change.
		if (DeviceUtil.isConnectNet(context))
		{
			isOnHeaderRefresh = true;
			isLoading = false;
			isInit = false;
			// Unlike resetList, the rows stay on screen until the refresh reply brings new ones.
			cancelRequest();
			resetFootView();
			page = 0;
			shopListAdapter.releaseLid();
			footView.setVisibility(View.GONE);
			// Banner and menu data are fetched again only if they never arrived or held no menus.
			if (adAndShopMenuVO == null||adAndShopMenuVO.getMenu_list()==null||adAndShopMenuVO.getMenu_list().size()==0)
			{
				getAdAndShopMenuList();
			}
			// Without an address it restarts location and the listener then requests the shop
			// list; otherwise page 1 is requested directly.
			if (StringUtil.isEmpty(mApp.getLocation().getAddr()))
			{
				initLocation();
			}
			else
			{
				getShopList();
			}
		}
		else
		{
			pullToRefreshView.onHeaderRefreshComplete();
		}
	}
	// 获取广告与菜单
	public void getAdAndShopMenuList()
	{
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		// Sends no parameters; the reply lands under the ad-and-menu key.
		startHttpRequst("GET", "http://newapi.takeout.example/Home/CuisineAndAD", parameter, false, Constants.LOADING_CONTENTS, true, Constants.CONNECTION_SHORT_TIMEOUT, Constants.READ_SHORT_TIMEOUT, REQUEST_GET_AD_AND_MENU_LIST_KEY);
	}
	// 获取餐馆列表
	public void getShopList()
	{
		// Marks a request in flight and advances the page before building parameters, e.g. page 2
		// becomes 3.
		isLoading = true;
		page++;
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("menu_id", String.valueOf(menuId)));
		parameter.add(new RequestParameter("sort_id", String.valueOf(sortId)));
		parameter.add(new RequestParameter("sale_id", String.valueOf(saleId)));
		// Coordinates come from the app location object, as last filled by the listener from a fix
		// or from the cache.
		parameter.add(new RequestParameter("longitude", String.valueOf(mApp.getLocation().getLng())));
		parameter.add(new RequestParameter("latitude", String.valueOf(mApp.getLocation().getLat())));
		parameter.add(new RequestParameter("order_type", orderType));
		parameter.add(new RequestParameter("page", String.valueOf(page)));
		parameter.add(new RequestParameter("page_size", String.valueOf(pageSize)));
		startHttpRequst("GET", "http://newapi.takeout.example/Supplier/SupplierLists", parameter, false, Constants.LOADING_CONTENTS, true, Constants.CONNECTION_SHORT_TIMEOUT, Constants.READ_SHORT_TIMEOUT, REQUEST_GET_SHOP_LIST_KEY);
	}
	/** 检测版本更新 */
	private void checkVersionUpdate()
	{
		// Base parameters plus the platform name, with no loading text for this request.
		List<RequestParameter> params=getBaseRequestParams();
		params.add(new RequestParameter("system_name", "android"));
		startHttpRequest("GET", "http://newapi.takeout.example/Upgrade/GetNewVersions", params, false, "", REQUEST_CHECK_UPDATE_CODE);
	}
	@Override
	public void onCallbackFromThread(String json, int requestKey)
	{
		super.onCallbackFromThread(json, requestKey);
		switch (requestKey)
		{
			// 获取广告与菜单
			case REQUEST_GET_AD_AND_MENU_LIST_KEY:
				try
				{
					AdAndShopMenuResponseMessage myResponseMessage = new AdAndShopMenuResponseMessage();
					myResponseMessage.parseResponse(json);
					adAndShopMenuVO = myResponseMessage.getResult();
					// A non-empty menu list builds or refreshes the banner; otherwise the header
					// collapses to zero height while staying in the list.
					if (adAndShopMenuVO != null&&adAndShopMenuVO.getMenu_list().size()>0)
					{
						if(bannerVP==null){
							initBanner();
						}
						// The first value from getScreenPx is scaled by 112 / 480 to give the
						// banner height.
						float height=(float)DeviceUtil.getScreenPx(this)[0]/bannerDefaultWidth*bannerDefaultHeight;
						AbsListView.LayoutParams layoutParams = bannerLayoutParams();
						layoutParams.height=(int)height;
						bannerView.setLayoutParams(layoutParams);
						// The previous banner adapter is released before a new one replaces it on
						// each reply.
						if (bannerAdapter != null)
						{
							bannerAdapter.release();
						}
						bannerAdapter = new HomeBannerAdapter(context, adAndShopMenuVO.getAd_list(), bannerVP, pointWidget);
						bannerVP.setAdapter(bannerAdapter);
						for (int i = 0; i < adAndShopMenuVO.getMenu_list().size(); i++)
						{
							// Loads each menu's normal and selected icon into a throwaway
							// ImageView so the image loader fetches them now.
							ImageLoader.getInstance().displayImage(adAndShopMenuVO.getMenu_list().get(i).getMenu_icon(), new ImageView(context));
							ImageLoader.getInstance().displayImage(adAndShopMenuVO.getMenu_list().get(i).getMenu_icon_select(), new ImageView(context));
						}
						// Only a reply arriving with no menu picked sets the default; an existing
						// pick is kept.
						if (menuId == 0)
						{
							menuId = adAndShopMenuVO.getMenu_list().get(0).getMenu_id();
							takeoutMenuTypeTv.setText(R.string.takeout_menu_type_default);
						}
					}else{
						AbsListView.LayoutParams layoutParams = bannerLayoutParams();
						layoutParams.height=0;
						bannerView.setLayoutParams(layoutParams);
					}
				}
				catch (Exception e)
				{
					LogUtil.e(e);
				}
				break;
			// 获取餐馆列表
			case REQUEST_GET_SHOP_LIST_KEY:
				try
				{
					ShopResponseMessage myResponseMessage = new ShopResponseMessage();
					myResponseMessage.parseResponse(json);
					// Result code 1 with rows appends them, shows the footer and reopens paging.
					if (myResponseMessage.getResultCode()==1)
					{
						if (myResponseMessage.getResults() != null&&myResponseMessage.getResults().size()>0)
						{
							// On refresh the old rows are dropped only here, once replacements
							// exist.
							if(isOnHeaderRefresh){
								isOnHeaderRefresh=false;
								shopListAdapter.clear();
							}
							shopListAdapter.addLast(myResponseMessage.getResults());
							footView.setVisibility(View.VISIBLE);
							isLoading=false;
						}else{
							// An empty page or an error code ends paging, since isLoading stays
							// true; outside a refresh the adapter shows empty type 1 for no rows
							// or 0 for failure, and the footer reports no more.
							if(!isOnHeaderRefresh){
								shopListAdapter.setEmptyType(1);
								shopListAdapter.addLast(null);
								setFootViewNoMore();
							}
						}
					}else{
						if(!isOnHeaderRefresh){
							shopListAdapter.setEmptyType(0);
							shopListAdapter.addLast(null);
							setFootViewNoMore();
						}
					}
				}
				catch (Exception e)
				{
					LogUtil.e(e);
					// the page is asked for again on the next scroll or refresh
					page--;
					isLoading=false;
				}
				finally
				{
					// Whatever the outcome, the dialog and refresh header close and isInit allows
					// scroll paging.
					loadingDialog.dismiss();
					pullToRefreshView.onHeaderRefreshComplete();
					isInit=true;
				}
				break;
				case REQUEST_CHECK_UPDATE_CODE:
					try
					{
						VersionUpdateResponseMessage versionUpdateResponse = new VersionUpdateResponseMessage();
						versionUpdateResponse.parseResponse(json, false);
						if (versionUpdateResponse.getResultCode() == 1)
						{
							VersionUpdateVO updateVo=versionUpdateResponse.getResult();
							// Only a server version code above the installed one shows the update
							// dialog and runs the city-list check.
							if (updateVo.getLast_version_code()>DeviceUtil.getVersionCode(context))
							{
								TortavanUpdateDialog updateDialog = new TortavanUpdateDialog(this, updateVo);
								updateDialog.show();
								//版本更新的同时检测城市列表是否更新
								String lastTime=updateVo.getLast_city_time();
								long lastCityUpdateTime=0;
								// The date may be empty or the text "null"; then, or if yyyy-MM-dd
								// parsing fails, the time stays 0 and nothing is recorded.
								if (!TextUtils.isEmpty(lastTime)&&!"null".equals(lastTime))
								{
									try
									{
										SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
										Date date = dateFormat.parse(lastTime);
										lastCityUpdateTime = date.getTime();
									} catch (Exception e){
										
									}
								}
								long lastRecordCityTime=preferencesUtils.getLong("last_city_update_time", 0);
								// A newer date, e.g. any parsed date against a stored 0, flags the
								// city list as changed and stores that date, so each date sets the
								// flag once.
								if (lastRecordCityTime<lastCityUpdateTime)
								{
									preferencesUtils.putBoolean("is_city_list_change", true);//城市列表发生改版
									preferencesUtils.putLong("last_city_update_time", lastCityUpdateTime);
								}
							}
						}

					} catch (Exception e)
					{
						LogUtil.e(e);
					}
					break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    return super.onKeyDown(keyCode, event);	//其他按键正常使用
	}
	public static boolean isShowMenuList(){
		// Lets callers close the filter popup first: it dismisses the popup and returns true if it
		// was showing, false otherwise.
		boolean isShowing=false;
		if(menuPop.isShowing()){
			menuPop.dismiss();
			isShowing=true;
		}
		return isShowing;
	}
	/**
	 * 接收定位的回调接口
	 */
	public class MyLocationListenner implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// Any callback re-enables the location title, which the offline handler disables.
			navigationTitleLayout.setClickable(true);
			if (location == null)
			{
				// With no location object the dialog closes, the error title shows and no shop
				// request is made.
				loadingDialog.dismiss();
				setLocationAddr(getString(R.string.takeout_location_title_error));
			}
			else
			{
				if(StringUtil.isEmpty(location.getAddrStr())){
					// A fix without an address falls back to the cached last_location JSON in
					// preferences; if that does not parse, the previous app location stays.
					MyLocationVO ml=BaseJson.parser(new TypeToken<MyLocationVO>(){}, MyApp.preferencesUtils.getString("last_location",""));
					if (ml!=null)
					{
						mApp.getLocation().setCity(ml.getCity());
						mApp.getLocation().setLat(ml.getLat());
						mApp.getLocation().setLng(ml.getLng());
						mApp.getLocation().setAddr(ml.getAddr());
						mApp.getLocation().setDistrict(ml.getDistrict());
					}
				}else{
					mApp.getLocation().setCity(location.getCity());
					mApp.getLocation().setLat(location.getLatitude());
					mApp.getLocation().setLng(location.getLongitude());
					mApp.getLocation().setAddr(location.getAddrStr());
					mApp.getLocation().setDistrict(location.getDistrict());
				}
				// The client stops after one fix, so loadData or refresh must start it again.
				mApp.setCurrentLocation(mApp.getLocation());
				mApp.getLocClient().stop();
				setLocationAddr(mApp.getLocation().getAddr());
				// Skips the request if a page is already pending, e.g. a fix arriving while a
				// filter reload is in flight.
				if (!isLoading)
				{
					getShopList();
				}
				
			}
		}

		public void onReceivePoi(BDLocation poiLocation)
		{
			
		}
	}
}
