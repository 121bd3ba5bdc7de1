/*
 * Holds app-wide static values: HTTP method names, connection and read timeouts in milliseconds,
 * user-facing messages and the endpoint URLs. Every endpoint is built as BASE_URL plus a path.
 * Each one is a static final String made only from constants, so the compiler copies its full text
 * into every class that reads it, and a change to BASE_URL takes effect only after those classes
 * are recompiled. LOADING_CONTENTS and isGzip are the only non-final fields, so they are mutable
 * state shared by every reader in the process.
 */
package com.tortavan.app.common;

/**
 * All members are static and there is no instance state, so callers read values directly as
 * Constants.NAME.
 */
public class Constants {
	/**
	 * This is a compile-time constant like the other finals here, so its text is fixed into
	 * callers at build time and is not read at run time.
	 */
	public static final String CHANNEL = "ets";
	public static final String PLATFORM = "Android";
	/**
	 * These method tokens are uppercase because HTTP method names are case-sensitive.
	 */
	public static final String HTTP_GET = "GET";
	public static final String HTTP_POST = "POST";
	/**
	 * This has no trailing slash because every endpoint path below starts with one; for example,
	 * URL_ACCOUNT_LOGIN is BASE_URL followed by /Account/Login, and a slash added here would
	 * double the slash in every URL. URL_MODI_ADDRESS and URL_ADD_ADDRESS append the same path, so
	 * the two are equal strings.
	 */
	public static final String BASE_URL = "https://api.service.example";

	/** 网络请求超时时间 10秒 */
	public static final int READ_SHORT_TIMEOUT = 10000;
	/** 网络连接超时时间 10秒 */
	public static final int CONNECTION_SHORT_TIMEOUT = 10000;
	/** 未处理异常 */
	public static final String ERROR_MESSAGE = "小淘异常！请稍等！";
	/** 无网络异常 */
	public static final String ERROR_NO_NETWORK_MESSAGE = "网络异常，请检查网络连接是否正常";
	/** 同时连接数 */
	public static final int CONNECTION_COUNT = 3;
	/** 距离扫描每隔三十秒 */
	public static final int LOCATION_SCAN_SPAN = 30000;

	/** 版本名称 */
	public static final String VERSION_NAME = "易淘食V";
	/** 加载 */
	public static String LOADING_CONTENTS = "加载中，请稍候...";

	/**
	 * 获取所有城市,按照拼音字母A\B\C...排序传递
	 */
	public static final String URL_GET_CITY_GROUP_BY_CHARSET_LIST = BASE_URL
			+ "/Address/GetCityList";
	/**
	 * 获取所有城市,按照添加先后顺序传递
	 */
	public static final String URL_ALL_CITY_LIST = BASE_URL
			+ "/Address/GetCityListAll";

	// 账户+++++++++++++++++++++++
	/** 用户登录 */
	public static final String URL_ACCOUNT_LOGIN = BASE_URL
			+ "/Account/Login";
	/** 用户注销 */
	public static final String URL_ACCOUNT_LOGOUT = BASE_URL
			+ "/Account/Logoff";
	/** 用户注册 */
	public static final String URL_ACCOUNT_REGISTER = BASE_URL
			+ "/Account/Register";

	// 账户-----------------------

	// 首页+++++++++++++++++++++++

	/** 获取首页分类和广告 */
	public static final String URL_GET_AD_AND_MENU_LIST = BASE_URL
			+ "/Home/CuisineAndAD";

	// 首页-----------------------

	// 外卖订单+++++++++++++++++++++++

	/** 使用优惠后获取支付金额 */
	public static final String URL_GET_COUPON_INFO = BASE_URL
			+ "/OrderWaiMai/UseUserCouponCode";
	/** 获取订单确认信息 */
	public static final String URL_GET_SHOP_CAR_INFO = BASE_URL
			+ "/OrderWaiMai/GetOrderConfirmData";
	/** 保存订单 */
	public static final String URL_SUBMIT_ORDER = BASE_URL
			+ "/OrderWaiMai/SaveOrderConfirm";
	/** 外卖订单列表 */
	public static final String URL_GET_ORDER_LIST = BASE_URL
			+ "/orderwaimai/GetUserOrderList";
	/** 添加评论 */
	public static final String URL_ADD_SHOP_COMMENT = BASE_URL
			+ "/User/AddComment";
	/** 外卖订单详情 */
	public static final String URL_GET_ORDER_DETAIL = BASE_URL
			+ "/OrderWaiMai/GetDetail";

	// 外卖订单-----------------------

	// 商家+++++++++++++++++++++++

	/** 获取商家详情 */
	public static final String URL_GET_SHOP_DETAIL = BASE_URL
			+ "/Supplier/SupplierDetail";
	/** 获取商家列表 */
	public static final String URL_GET_SHOP_LIST = BASE_URL
			+ "/Supplier/SupplierLists";
	/** 商家评论列表 */
	public static final String URL_SHOP_COMMENT_LIST = BASE_URL
			+ "/Supplier/GetSupplierCommentList";
	/** 搜索商家列表 */
	public static final String URL_GET_SEARCH_SHOP_LIST = BASE_URL
			+ "/Supplier/SupplierSearchLists";

	// 商家-----------------------

	// 菜单+++++++++++++++++++++++

	/** 获取商品列表 */
	public static final String URL_GET_SHOP_DISH_LIST = BASE_URL
			+ "/Supplier/GetDishList";

	// 菜单-----------------------

	// 设置+++++++++++++++++++++++

	/** 添加商家收藏 */
	public static final String URL_ADD_SHOP_FAVOURITE = BASE_URL
			+ "/Favourite/Add";
	/** 删除商家收藏 */
	public static final String URL_DELETE_SHOP = BASE_URL
			+ "/Favourite/Delete";
	/** 是否被收藏 */
	public static final String URL_IS_FAVOURITE_SHOP = BASE_URL
			+ "/User/IsFollowerSupplier";
	/** 商家收藏列表 */
	public static final String URL_SHOP_FAVOURITE_LIST = BASE_URL
			+ "/Favourite/GetList";
	/** 发送反馈 */
	public static final String URL_FEEDBACK = BASE_URL + "/Feedback/SaveFeedback";
	/** 修改密码 */
	public static final String URL_CHANGE_PASSWORD = BASE_URL
			+ "/Account/ChangePassword";
	/** 修改手机号 */
	public static final String URL_CHANGE_MOBILE = BASE_URL
			+ "/Account/UpdateUserPhone";
	/** 修改昵称 */
	public static final String URL_CHANGE_NICK = BASE_URL
			+ "/Account/UpdateUserNickName";
	/** 设置新密码 */
	public static final String URL_SET_PASSWORD = BASE_URL
			+ "/Account/UpdatePwd";
	/** 忘记密码设置 */
	public static final String URL_FIND_PASSWORD = BASE_URL
			+ "/Account/SetPassword";
	/** 发送验证短信 */
	public static final String URL_GET_SMS_AUTH_CODE = BASE_URL
			+ "/Sms/SendAuthCodeType";
	/** 验证验证码 */
	public static final String URL_VERIFY_SMS_CODE = BASE_URL
			+ "/Sms/VerifyAuthCode";

	/** 是否使用gzip传输数据 */
	public static boolean isGzip = true;
	/** 版本更新 */
	public static final String URL_CHECK_NEW_VERSION = BASE_URL
			+ "/Upgrade/GetNewVersions";

	// 设置-----------------------

	// 发票+++++++++++++++++++++++
	/** 增加发票 */
	public static final String URL_ADD_INVOICE = BASE_URL
			+ "/User/AddUserInvoice";
	/** 修改发票 */
	public static final String URL_MODI_INVOICE = BASE_URL
			+ "/User/UpdateUserInvoice";
	/** 发票列表 */
	public static final String URL_INVOICE_LIST = BASE_URL
			+ "/User/GetUserInvoiceList";
	/** 删除发票 */
	public static final String URL_DEL_INVOICE = BASE_URL
			+ "/User/DeleteUserInvoice";
	/** 设置默认发票 */
	public static final String URL_SET_DEFAULT_INVOICE = BASE_URL
			+ "/User/SetDefaultInvoice";

	// 发票-----------------------

	// 地址管理+++++++++++++++++++++++
	/** 购物车收货地址列表 */
	public static final String URL_ADDRESS_LIST = BASE_URL
			+ "/Address/GetUserAddressLists";
	/** 地址设置 */
	public static final String URL_MODI_ADDRESS = BASE_URL
			+ "/Address/SaveUserAddress";
	/** 删除收货地址 */
	public static final String URL_DEL_SHIPING_ADDRESS = BASE_URL
			+ "/Address/DeleteCustomerAddress";
	/** 支付方式列表 */
	public static final String URL_GET_PAYMENT_LIST = BASE_URL
			+ "/Payment/GetPaymentMethodList";
	/** 更新支付方式 */
	public static final String URL_UPDATA_PAYMENT_TYPE = BASE_URL
			+ "/Payment/UpdatePaymentMethod";
	/** 增加地址 */
	public static final String URL_ADD_ADDRESS = BASE_URL
			+ "/Address/SaveUserAddress";

	// 地址管理-----------------------

}
