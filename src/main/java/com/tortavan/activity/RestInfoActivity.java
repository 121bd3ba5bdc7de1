/*
 * Shows a restaurant's detail page and starts the ordering flows from it. onCreate reads the
 * restId and restName extras, sets up the views (the three order buttons start disabled and gray)
 * and reads the favorite count. It then requests Supplier/getSupplier. onResult fills the shared
 * restaurant object through JsonParser.parseRestaurant and posts 260, or 259 on network failure.
 * onClick and the dialogs built in onCreateDialog turn that data into intents for the menu, order,
 * login, map and shake-menu screens.
 */
package com.tortavan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortavan.model.OrderResult;
import com.tortavan.model.RestaurantInfo;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;
import com.tortavan.utils.AddressManager;
import com.tortavan.utils.AppUtils;
import com.tortavan.utils.JsonParser;

import java.util.ArrayList;

/**
 * 餐厅主页
 */
public class RestInfoActivity extends BaseActivity implements ResponseListener {

	/**
	 * Created on the first non-empty successful response and then refilled in place. It stays null
	 * until then, which is why onClick returns early for the views that read it.
	 */
	RestaurantInfo restaurant = null;
	OrderResult parseResult = null;					// 后台请求解析结果

	ImageView headImage = null;						// 头像
	Button collectButton = null;					// 收藏餐厅按钮
	TextView nameView = null;						// 餐厅名称
	TextView priceView = null;						// 人均
	ImageView specialIcon = null;					// 包金额标识
	ImageView etcIcon = null;						// 可用平台币标识
	ImageView ddfIcon = null;						// 行应配送标识
	TextView timeView = null;						// 营业时间
	RelativeLayout preLayout = null;
	TextView preContentView = null;
	TextView cuisineView = null;					// 主营菜系描述
	Button orderButton = null;						// 外卖点餐
	Button insideButton = null;						// 进店点餐
	Button takeOutButton = null;					// 外带点餐
	TextView recommendView = null;					// 推荐菜
	TextView addressView = null;					// 地址
	private RelativeLayout addressLayout = null;
	TextView busView = null;						// 公交指引
	TextView featureView = null;					// 特色
	TextView environmentView = null;				// 就餐环境
	private Button menuInsideButton = null;
	private Button menuTakeOutButton = null;
	// 收藏餐厅辅助类
	AddressManager favoriteHelper = null;
	/**
	 * Loaded from favoriteHelper.getCount in onCreate. resetFavoriteCount sets it back to 0.
	 */
	int favoriteCount = 0;

	String thumbnailDir = null;						// 缓存目录地址
	int headWidth = 0;								// 头像宽度
	int headHeight = 0;								// 头像高度

	/**
	 * Starts false. The collect button toggles it only when favoriteHelper reports success.
	 */
	boolean collected = false;						// 是否已经被收藏
	
	private ImageView noticeIcon = null;			// 首次进页面展示公告

	/**
	 * -1 means no party size has been chosen. The value is passed as the checked item of dialog
	 * 289 and mapped to a head count in openShakeMenu.
	 */
	int selectedPosition = -1;						// 选中的就餐人数位置
	private String[] diningNumOptions = null;		// 就餐人数选项

	private Handler handler = new RestInfoHandler(this);

	/**
	 * Static and package-visible, so code holding an activity reference can clear that activity's
	 * count.
	 */
	static void resetFavoriteCount(RestInfoActivity activity) {
		activity.favoriteCount = 0;
	}

	@Override
	public final void onResult(int flag, Object response) {
		Message msg = new Message();
		switch (flag) {
		case HttpRequest.NO_NETWORK:
		case HttpRequest.TIMEOUT:
		case HttpRequest.FAILED:
			msg.what = 259;
			msg.obj = flag;
			break;
		case HttpRequest.SUCCESS:
			String info = (String) response;
			if (info.length() > 0) {
				try {
					if (restaurant == null)
						restaurant = new RestaurantInfo();
					// Exceptions are only printed and 260 still follows, so restaurant may be
					// partly filled and parseResult may keep its previous value.
					parseResult = JsonParser.parseRestaurant(info, restaurant);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			msg.what = 260;
			break;
		}

		handler.sendMessage(msg);
	}

	// 执行点餐动作，防止代码重复
	private void openMenu(int type) {
		// 打开菜单页面
		Intent intent = new Intent();
		// 传递参数
		intent.putExtra("restId", restaurant.id);
		// openMenu reads restaurant without a check, so it needs the restaurant to be loaded.
		// onClick uses type 2 for dine-in and 1 for take-out, and the menu is started with request
		// code 1.
		intent.putExtra("restName", restaurant.name);
		intent.putExtra("menuType", type);
		intent.putExtra("packagingFee", restaurant.packagingFee);	// 允许包装费
		intent.putExtra("packLadder", restaurant.packLadder);	// 包装费计算规则
		intent.putExtra("isPF", restaurant.isPF); 			// 是否允许包装费
		intent.putExtra("isETS", restaurant.isETS);			// 是否允许商家发平台币券
		intent.putExtra("fixedDeliveryCharge", restaurant.fixedDeliveryCharge);// 商家配送费
		intent.putExtra("delMinOrderAmount", restaurant.delMinOrderAmount);// 起送价(不包括服务费用)
		intent.putExtra("freeDeliveryLine", restaurant.freeDeliveryLine);// 免费配送的金额线
		
		intent.setClass(this, MenuActivity.class);
		startActivityForResult(intent, 1);
	}

	// 打开摇菜单页面
	static void openShakeMenu(RestInfoActivity activity, int type) {
		Intent intent = new Intent();
		// 未选择就餐人数时按2人计
		if (activity.selectedPosition == -1) {
			// The head count is selectedPosition + 2, with -1 treated as 2. For example, position
			// 0 gives 2 people and position 3 gives 5.
			intent.putExtra("num", 2);
		} else {
			intent.putExtra("num", activity.selectedPosition + 2);
		}
		intent.putExtra("restId", activity.restaurant.id);
		intent.putExtra("restName", activity.restaurant.name);
		intent.putExtra("menuType", type);
		intent.putExtra("packagingFee", activity.restaurant.packagingFee);
		intent.putExtra("packLadder", activity.restaurant.packLadder);
		intent.putExtra("isPF", activity.restaurant.isPF);
		intent.putExtra("isETS", activity.restaurant.isETS);
		intent.putExtra("fixedDeliveryCharge", activity.restaurant.fixedDeliveryCharge);
		intent.putExtra("delMinOrderAmount", activity.restaurant.delMinOrderAmount);
		intent.putExtra("freeDeliveryLine", activity.restaurant.freeDeliveryLine);
		// Unlike openMenu, this starts the screen without expecting a result.
		intent.setClass(activity, ShakeMenuActivity.class);
		activity.startActivity(intent);
	}

	public void onClick(View v) {
		// These read the restaurant, which is null until its request has succeeded.
		if (restaurant == null && (v == preLayout || v == addressLayout || v == collectButton || v == rightButton)) {
			return;
		}
		if (v == preLayout) {
			// 开启优惠信息界面
			Intent intent = new Intent();
			// 传递参数
			intent.putExtra("restId", restaurant.id);
			intent.setClass(RestInfoActivity.this, NoticeListActivity.class);
			startActivity(intent);
		} else if (v == insideButton) {
			openMenu(2);
		} else if (v == takeOutButton) {
			openMenu(1);
		} else if (v == orderButton) {	// 开启点菜界面
			Intent intent = new Intent();
			// 传递参数
			intent.putExtra("restId", restaurant.id);
			intent.putExtra("restName", restaurant.name);
			intent.putExtra("hotLine", restaurant.hotLine);	// 餐厅热线电话
			intent.putExtra("address", restaurant.address);	// 餐厅地址
			intent.putExtra("packagingFee", restaurant.packagingFee);	// 允许包装费
			intent.putExtra("packLadder", restaurant.packLadder);	// 包装费计算规则
			intent.putExtra("isPF", restaurant.isPF); 			// 是否允许包装费
			intent.putExtra("isDDF", restaurant.isDDF);			//是否行应配送
			intent.putExtra("fixedDeliveryCharge", restaurant.fixedDeliveryCharge);//商家配送费
			intent.putExtra("delMinOrderAmount", restaurant.delMinOrderAmount);//起送价(不包括服务费用)
			intent.putExtra("freeDeliveryLine", restaurant.freeDeliveryLine);//免费配送的金额线
			
			// 用户未登录，不能点菜
			if ("0".equals(app.userId)) {
				// LoginActivity receives the same restaurant extras, plus flag 1.
				intent.putExtra("flag", 1);
				intent.setClass(RestInfoActivity.this, LoginActivity.class);
			} else {
				intent.setClass(RestInfoActivity.this, OrderActivity.class);
			}
			startActivity(intent);
		} else if (v == menuInsideButton) {
			openMenu(2);
		} else if (v == menuTakeOutButton) {
			openMenu(1);
		} else if (v == addressLayout) {
			// 地址显示在地图上
			ArrayList list = new ArrayList();
			// The map gets the restaurant through app.cache, which is replaced by a one-element
			// list, rather than through the intent. The map screen is started with flag 2.
			list.add(restaurant);
			app.cache = list;
			Intent intent = new Intent();
			intent.putExtra("flag", 2);
			intent.setClass(RestInfoActivity.this, MyMapActivity.class);
			startActivity(intent);
		} else if (v == this.rightButton) {
			// 289 is the party-size dialog built in onCreateDialog. Its buttons use the inside and
			// take-out listeners.
			this.showDialog(289);
		} else if (v == collectButton) {
			// 餐厅收藏与取消
			if (collected) {
				// The button background and collected change only when the helper reports success.
				// Otherwise only the failure toast is shown.
				if (favoriteHelper.removeFavorite(restaurant)) {
					collectButton
							.setBackgroundResource(R.drawable.collect_rest_btn_normal);
					collected = false;
					this.showToast(getString(R.string.cancel_collect_success));
				} else {
					this.showToast(getString(R.string.cancel_collect_fail));
				}
			} else {
				if (favoriteHelper.addFavorite(restaurant)) {
					collected = true;
					collectButton
							.setBackgroundResource(R.drawable.cancel_collect_rest_btn_normal);
					this.showToast(getString(R.string.collect_success));
				} else {
					this.showToast(getString(R.string.collect_fail));
				}
			}
		}  else if (v == this.noticeIcon) {
			// noticeIcon is assigned only when the notice is shown. Otherwise it is null, which no
			// clicked view equals.
			noticeIcon.setVisibility(View.GONE);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// thumbnailDir ends with "/" so that file names can be appended to it directly.
		this.setContentView(R.layout.rest_info);
		// 缓存目录
		thumbnailDir = getCacheDir().toString() + "/thumbnail/";
		// 读取参数
		headWidth = getResources().getDimensionPixelSize(
				R.dimen.rest_head_width);
		headHeight = getResources().getDimensionPixelSize(
				R.dimen.rest_head_height);
		// 读取传参
		Intent intent = this.getIntent();
		String restId = intent.getStringExtra("restId");
		String restName = intent.getStringExtra("restName");
		// 标题栏
		super.initTitleBar(getString(R.string.back), restName,
				getString(R.string.shake_menu), R.id.rest_info_title_bar);
		// 就餐人数
		diningNumOptions = getResources().getStringArray(R.array.dining_num_array);
		// 头像
		headImage = (ImageView) findViewById(R.id.rest_info_head_iv);
		Bitmap bitmap = null;
		// Until data arrives, the default head image is scaled to the rest_head dimensions and
		// given corners of radius 5.
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_head_icon);
		bitmap = AppUtils.scaleBitmap(bitmap, headWidth, headHeight);
		bitmap = AppUtils.roundCorner(bitmap, 5.0f);
		headImage.setImageBitmap(bitmap);
		// 收藏餐厅
		collectButton = (Button) findViewById(R.id.rest_info_collect_btn);
		collectButton.setOnClickListener(this);
		// 餐厅名称
		nameView = (TextView) findViewById(R.id.rest_info_name_tv);
		// 人均
		priceView = (TextView) findViewById(R.id.rest_info_price_tv);
		// 包金额标识
		specialIcon = (ImageView) findViewById(R.id.rest_info_special_icon_iv);
		// 可用平台币标识
		etcIcon = (ImageView) findViewById(R.id.rest_info_etc_icon_iv);
		// 行应配送标识
		ddfIcon = (ImageView) findViewById(R.id.rest_info_ddf_icon_iv);
		// 营业时间
		timeView = (TextView) findViewById(R.id.rest_info_time_tv);
		// 优惠信息
		preLayout = (RelativeLayout) findViewById(R.id.rest_info_pre_rl);
		preLayout.setOnClickListener(this);
		preContentView = (TextView) findViewById(R.id.rest_info_pre_content_tv);
		// 主营菜系
		cuisineView = (TextView) findViewById(R.id.rest_info_cuisine_tv);
		// 外卖点餐
		orderButton = (Button) findViewById(R.id.rest_info_order_btn);
		// All three order buttons start disabled with gray_line text.
		orderButton.setEnabled(false);
		orderButton.setTextColor(getResources().getColor(R.color.gray_line));
		orderButton.setOnClickListener(this);
		// 外带点餐
		takeOutButton = (Button) findViewById(R.id.rest_info_take_out_btn);
		takeOutButton.setEnabled(false);
		takeOutButton.setTextColor(getResources().getColor(R.color.gray_line));
		takeOutButton.setOnClickListener(this);
		// 进店点餐
		insideButton = (Button) findViewById(R.id.rest_info_inside_btn);
		insideButton.setEnabled(false);
		insideButton.setTextColor(getResources().getColor(R.color.gray_line));
		insideButton.setOnClickListener(this);
		// 推荐菜
		recommendView = (TextView) findViewById(R.id.rest_info_recommend_tv);
		// 地址
		addressLayout = (RelativeLayout) findViewById(R.id.rest_info_address_rl);
		addressLayout.setOnClickListener(this);
		addressView = (TextView) findViewById(R.id.rest_info_address_tv);
		// 公交指引
		busView = (TextView) findViewById(R.id.rest_info_bus_tv);
		// 特色
		featureView = (TextView) findViewById(R.id.rest_info_feature_tv);
		// 就餐环境
		environmentView = (TextView) findViewById(R.id.rest_info_environment_tv);
		
		// 餐厅公告
		if ("0".equals(AppState.noticeFlag)) {
			// AppState.noticeFlag is static, so setting it to "1" shows the notice only on the
			// first page created while the flag was "0".
			AppState.noticeFlag = "1";
			noticeIcon = (ImageView) findViewById(R.id.rest_info_notice_iv);
			noticeIcon.setOnClickListener(this);
			noticeIcon.setVisibility(View.VISIBLE);
		}
		
		// 收藏信息
		favoriteHelper = app.getDatabaseHelper();
		favoriteCount = favoriteHelper.getCount();
		// 获取餐厅详细信息
		this.showDialog(262);
		// Unlike the other requests here, the restaurant id is sent raw as the query value rather
		// than as JSON, and it may be null if the extra is missing.
		httpTask = new HttpRequest(this, this,
				"Supplier/getSupplier?supplierID=", restId);
		httpTask.execute();
	}
	
	/**
	 * The Activity keeps each managed dialog after first calling this method for its id, so state
	 * read here, such as selectedPosition for 289, sets only the initial state of that dialog.
	 * Unknown ids go to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 264) {
			return new AlertDialog.Builder(this).setTitle(
					R.string.tel_warn).setMessage(R.string.tel_message)
					.setPositiveButton(R.string.ok,
							new RestTelOkListener(this))
					.setNegativeButton(R.string.cancel,
							new RestTelCancelListener(this)).create();
		} else if (id == 271) {
			return new AlertDialog.Builder(this).setTitle(
					R.string.notice_message).setMessage(
					R.string.delete_save_menu_notice).setPositiveButton(
					R.string.ok, new RestDeleteMenuOkListener(this))
					.setNegativeButton(R.string.cancel,
							new RestDeleteMenuCancelListener(this)).create();
		} else if (id == 272) {
			return new AlertDialog.Builder(this).setTitle(
					R.string.notice_message).setMessage(
					R.string.menu_notice).setPositiveButton(R.string.ok,
					new RestMenuNoticeOkListener(this)).create();
		} else if (id == 289) {
			return new AlertDialog.Builder(this).setIcon(
					R.drawable.ic_dialog_menu_generic).setTitle(
					R.string.shake_menu)
					.setSingleChoiceItems(diningNumOptions, selectedPosition,
							new RestDiningNumListener(this))
					.setPositiveButton(R.string.inside,
							new RestShakeInsideListener(this))
					.setNegativeButton(R.string.take_out,
							new RestShakeTakeOutListener(this)).create();
		} else {
			return super.onCreateDialog(id);
		}
	}

}
