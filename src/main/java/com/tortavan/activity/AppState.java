package com.tortavan.activity;

import com.tortavan.model.CartItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The state this run shares between screens: the saved and the current place, the installed
 * version, first-visit flags, and the dishes kept per restaurant and menu type.
 */
public final class AppState {

	private static final AppState INSTANCE = new AppState();

	public static String isFirst = "0";
	public static String savedLatitude = "";
	public static String savedLongitude = "";
	public static String savedAddress = "";
	public static String versionName = "";
	public static String latitude = "";
	public static String longitude = "";
	public static String noticeFlag = "0";
	public static boolean needRefresh = false;
	public static Object selectedOrder = null;

	private final HashMap<String, ArrayList<CartItem>> carts = new HashMap<String, ArrayList<CartItem>>();
	private final ArrayList orderRecords = new ArrayList();

	private AppState() {
	}

	public static AppState getInstance() {
		return INSTANCE;
	}

	/** A new run: the installed version, no place yet, first visits ahead. */
	public void initialize() {
		versionName = TortaVanApplication.instance.appVersion;
		latitude = "";
		longitude = "";
		noticeFlag = "0";
		needRefresh = false;
	}

	/** The dishes kept for a restaurant's menu of the given type ("1" take-out, "2" dine-in). */
	public ArrayList<CartItem> getCartItems(String restId, String menuType) {
		ArrayList<CartItem> items = carts.get(restId + "|" + menuType);
		if (items == null) {
			items = new ArrayList<CartItem>();
			carts.put(restId + "|" + menuType, items);
		}
		return items;
	}

	/** Keeps a dish for the menu, in place of the one with the same id. */
	public void addItem(CartItem item, String menuType, String restId) {
		ArrayList<CartItem> items = getCartItems(restId, menuType);
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).id.equals(item.id)) {
				items.set(i, item);
				return;
			}
		}
		items.add(item);
	}

	public ArrayList getOrderRecords() {
		return orderRecords;
	}
}
