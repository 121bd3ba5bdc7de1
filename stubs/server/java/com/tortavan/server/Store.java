// Stands in for the app's backend (not available): its state for one run, seeded from the data
// files in /server/ (test resources). Callers hold the server's lock while they use it.
package com.tortavan.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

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

	public final List<City> cities = load("cities.json", new TypeToken<List<City>>() {});
	public final List<Menu> menus = load("menus.json", new TypeToken<List<Menu>>() {});
	public final List<Ad> ads = load("ads.json", new TypeToken<List<Ad>>() {});
	public final List<Shop> shops = load("shops.json", new TypeToken<List<Shop>>() {});
	public final List<Version> versions = load("versions.json", new TypeToken<List<Version>>() {});

	public final List<User> users = load("users.json", new TypeToken<List<User>>() {});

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
