// Stands in for the app's backend (not available): its state for one run, seeded from the data
// files in /server/ (test resources). Callers hold the server's lock while they use it.
package com.tortavan.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Store {

	public static class City {
		public String city_id;
		public String city_group; // pinyin initial
		public String city_name;
		public String city_code; // telephone area code
		public double city_lat;
		public double city_lng;
		public String last_time; // yyyy-MM-dd, last change of this city's data
		public List<District> district_list;
	}

	public static class District {
		public String district_id;
		public String district_name;
	}

	/** A cuisine; the first one in the list means "all cuisines". */
	public static class Menu {
		public int menu_id;
		public String menu_name;
		public String menu_icon;
		public String menu_icon_select;
		public int menu_status; // 1 shown
	}

	/** A banner: ad_type 1 = a shop (ad_content is its shop_id), 2 = a web page (ad_content is the url). */
	public static class Ad {
		public int ad_type;
		public int ad_display_type;
		public String ad_desc;
		public String ad_icon;
		public String ad_content;
	}

	public static class Shop {
		public int shop_id;
		public String shop_name;
		public String shop_icon;
		public int menu; // menu_id of its cuisine
		public int shop_send_price; // minimum order
		public int shop_delivery_price;
		public String shop_avg_send_time; // minutes
		public boolean shop_status; // open
		public boolean shop_is_daofu;
		public boolean shop_is_fapiao;
		public boolean shop_is_quan;
		public int shop_avg_price;
		public int shop_star;
		public double shop_lat;
		public double shop_long;
		public String shop_address;
		public String shop_tel;
		public String shop_business_hours;
		public List<String> coupons;
		public List<Category> categories;
	}

	public static class Category {
		public int category_id;
		public String category_name;
		public List<Food> food_list;
	}

	public static class Food {
		public int food_id;
		public String food_name;
		public float food_price;
		public String food_icon;
		public String food_desc;
	}

	public static class Version {
		public String system_name;
		public int version_code;
		public String version_name;
		public String version_desc;
		public String download_url;
		public boolean version_compulsory;
	}

	/** An account; open_id is set for one made by QQ, Weibo or WeChat sign-in. */
	public static class User {
		public int user_id;
		public String user_name;
		public String mobile;
		public String email;
		public String password;
		public String open_id;
	}

	// orders (OrderApi): the users' delivery addresses (also UserAddressApi), coupon codes and orders
	/** A user's delivery address; city and district are the ids of cities.json. */
	public static class Address {
		public int address_id;
		public int user_id;
		public String name;
		public String mobile;
		public int gender; // 0 male, 1 female
		public String province;
		public String city;
		public String district;
		public String address; // city and district names
		public String info; // street and house
		public boolean isdefault;
	}

	/** A coupon code: amount off an order whose dishes come to min_amount or more; shop_id 0 = any shop. */
	public static class Coupon {
		public String coupon_code;
		public int shop_id;
		public float min_amount;
		public float amount;
	}

	public static class Order {
		public int order_id;
		public int user_id;
		public int shop_id;
		public String order_time; // yyyy-MM-dd HH:mm
		public int order_status_id; // 1 submitted, 2 delivering, 3 unpaid, 4 finished, 5 closed
		public int order_payment_type_id;
		public float send_amount;
		public float food_box_amount;
		public float coupon_amount;
		public float order_amount;
		public String coupon_code;
		public int address_id;
		public String address_info;
		public String address_mobile;
		public boolean is_immediately_send;
		public String send_time;
		public int invoice_id;
		public String invoice_title;
		public String remark;
		public boolean is_comment; // still open for the user's comment
		public List<OrderLine> food_list;
	}

	public static class OrderLine {
		public int food_id;
		public String food_name;
		public int food_num;
		public float food_price;
	}

	public final List<City> cities = load("cities.json", new TypeToken<List<City>>() {});
	public final List<Menu> menus = load("menus.json", new TypeToken<List<Menu>>() {});
	public final List<Ad> ads = load("ads.json", new TypeToken<List<Ad>>() {});
	public final List<Shop> shops = load("shops.json", new TypeToken<List<Shop>>() {});
	public final List<Version> versions = load("versions.json", new TypeToken<List<Version>>() {});

	public final List<User> users = load("users.json", new TypeToken<List<User>>() {});

	// accounts and SMS: codes sent (with type and expiry), mobiles verified by an address code, feedback
	/** A code sent by SMS to a mobile for one purpose (type 1 login, 2 register, 3 forgot, 4 new mobile, 5 address). */
	public static class SmsCode {
		public String mobile;
		public int type;
		public String code;
		public long expires; // System.currentTimeMillis() after which it no longer counts
	}

	public static class Feedback {
		public Integer user_id; // null when sent without logging in
		public String feedback_contact;
		public String feedback_content;
	}

	public final List<SmsCode> smsCodes = new ArrayList<>();
	/** Mobiles whose type 5 code was checked (/Sms/VerifyAuthCode): an address may name them. */
	public final Set<String> verifiedMobiles = new HashSet<>();
	public final List<Feedback> feedbacks = new ArrayList<>();
	/** Each request's method and address as received ("GET /Shop/GetList?page=1"), as an access log keeps them. */
	public final List<String> accessLog = new ArrayList<>();

	public User userByMobile(String mobile) {
		for (User u : users) {
			if (mobile != null && mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}
	// orders (OrderApi)
	public final List<Coupon> coupons = load("coupons.json", new TypeToken<List<Coupon>>() {});
	public final List<Order> orders = load("orders.json", new TypeToken<List<Order>>() {});

	// shop screens: comments (seeded from comments.json, oldest first) and each user's favourite shops
	public static class Comment {
		public int shop_id;
		public int user_id;
		public int order_id;
		public String nick_name;
		public String comment_content;
		public int comment_star;
		public String comment_time; // as the app shows it
	}

	public final List<Comment> comments = load("comments.json", new TypeToken<List<Comment>>() {});
	/** user_id → the ids of the shops the user follows, latest first. */
	public final Map<Integer, List<Integer>> favourites = new HashMap<>();

	// addresses and invoice titles (UserAddressApi, InvoiceApi)
	public static class Invoice {
		public int invoice_id;
		public transient int user_id;
		public String invoice_title;
		public boolean invoice_default;
	}

	public final List<Address> addresses = load("addresses.json", new TypeToken<List<Address>>() {});
	public final List<Invoice> invoices = new ArrayList<>();
	public int lastAddressId = addresses.size();
	public int lastInvoiceId;
	// the other version's queue tickets, notices and follows (old_notices.json)
	/** A message: supplierId "1" is the system's, any other a shop's (shop_id) offer. */
	public static class OldNotice {
		public String id;
		public String title;
		public String content; // HTML
		public String imageUrl;
		public String time;
		public String supplierId;
	}

	/** A queue ticket: countNumber tables wait before it. */
	public static class OldTicket {
		public String id;
		public String phone;
		public String restId; // shop_id
		public String time;
		public String userName;
		public String seatNumber;
		public String remark;
		public int countNumber;
	}

	public static class OldFollow {
		public String customerId; // user_id
		public String supplierId; // shop_id
	}

	public static class OldNotices {
		public List<OldNotice> notices;
		public List<OldTicket> tickets;
		public List<OldFollow> follows;
	}

	public final OldNotices oldNotices = load("old_notices.json", new TypeToken<OldNotices>() {});

	// the other version's accounts (com.tortavan.activity): kept apart from users, seeded from old_users.json
	/** password is the MD5 hex of the password, the form the client logs in with; history holds past delivery addresses. */
	public static class OldUser {
		public String id;
		public String name;
		public String password;
		public String phone;
		public List<JsonObject> history = new ArrayList<>();
		public double vipRate; // share of the price the account pays (0.9 = 10% off); 0 for none
	}

	public final List<OldUser> oldUsers = load("old_users.json", new TypeToken<List<OldUser>>() {});
	/** The SMS code last sent to each phone. */
	public final Map<String, String> oldSmsCodes = new HashMap<>();
	/** Activated cards by card number: the request that activated each. */
	public final Map<String, JsonObject> activatedCards = new HashMap<>();

	public OldUser oldUser(String id) {
		for (OldUser u : oldUsers) {
			if (u.id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	/** The account the request's user_id names; null when there is none (the client's session is over). */
	public User user(Request request) {
		int id = request.getInt("user_id", 0);
		for (User u : users) {
			if (u.user_id == id) {
				return u;
			}
		}
		return null;
	}

	public Shop shop(int shopId) {
		return shop(String.valueOf(shopId));
	}

	/** The shop of an id as the other version sends it (text); null when it names none. */
	public Shop shop(String shopId) {
		for (Shop s : shops) {
			if (String.valueOf(s.shop_id).equals(shopId)) {
				return s;
			}
		}
		return null;
	}

	public Order order(int orderId) {
		for (Order o : orders) {
			if (o.order_id == orderId) {
				return o;
			}
		}
		return null;
	}

	public Menu menu(int menuId) {
		for (Menu m : menus) {
			if (m.menu_id == menuId) {
				return m;
			}
		}
		return null;
	}

	// the other version's restaurant data (OldShopApi): what its screens read beyond shops.json
	/** A restaurant's fees and services; shop_id 0 holds them for the shops not listed. */
	public static class OldShop {
		public int shop_id;
		public float packagingFee; // per packaging step, or per order when packLadder is 0
		public float packLadder; // meal amount per packaging step
		public boolean isPF; // packaging by steps (else per dish)
		public boolean isETS;
		public boolean isDDF;
		public float freeDeliveryLine;
		public float serviceFee; // dine-in, a rate on the meal
		public float teaBitFee; // dine-in, per person
		public float dishPackagingFee;
		public int isPic; // the menu opens on photos
		public java.util.Map<String, List<DishOption>> options; // by food_id
	}

	public static class DishOption {
		public String id;
		public String group;
		public String name;
		public float price;
	}

	public final List<OldShop> oldShops = load("old_shops.json", new TypeToken<List<OldShop>>() {});

	public OldShop oldShop(int shopId) {
		OldShop fallback = null;
		for (OldShop o : oldShops) {
			if (o.shop_id == shopId) {
				return o;
			}
			fallback = o.shop_id == 0 ? o : fallback;
		}
		return fallback;
	}

	// the other version's orders (OldOrderApi): table bookings, dine-in and take-out orders, kept for their run
	/** type 1 take-out, 2 dine-in, 3 table booking; detail holds the fields its detail screen shows. */
	public static class OldOrder {
		public String id;
		public int type;
		public String userId;
		public int shopId;
		public String status = "1";
		public String time;
		public double total;
		public JsonObject detail = new JsonObject();
		public JsonObject booking; // a table booking's summary
		public int persons;
		public double meal;
		public List<Integer> requests = new ArrayList<>(); // a dine-in order's pending service requests
		public String tradeNo;
	}

	public final List<OldOrder> oldOrders = new ArrayList<>();
	/** Promo codes each user of the other version has used, as "userId|CODE". */
	public final java.util.Set<String> oldUsedCoupons = new java.util.HashSet<>();

	private static <T> T load(String name, TypeToken<T> type) {
		InputStream in = Store.class.getResourceAsStream("/server/" + name);
		if (in == null) {
			throw new IllegalStateException("missing data file /server/" + name);
		}
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new Gson().fromJson(r, type);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read /server/" + name, e);
		}
	}
}
