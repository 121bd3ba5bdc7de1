/*
 * Keeps local data in the SQLite file "tortavan.db", version 1. Four address tables share one
 * layout: each is keyed by phone and stores an AddressInfo as Gson JSON. A favorites table holds
 * RestSummary JSON, and a keywords table holds search words. onCreate makes only the favorites and
 * keywords tables, so a caller must run an address table's init method before its get or add
 * method touches it. Address reads return the default row first, then the newest.
 */
package com.tortavan.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.tortavan.model.AddressInfo;
import com.tortavan.model.RestSummary;
import com.tortavan.model.RestaurantInfo;

import java.util.ArrayList;

/**
 * The app's own database: delivery addresses, order addresses, saved diner details, reservation
 * contacts (one row per phone, the default first), favourite restaurants and search keywords.
 */
public class AddressManager extends SQLiteOpenHelper {

	private static final String ADDRESSES = "addresses";
	private static final String ORDER_ADDRESSES = "order_addresses";
	private static final String SAVED_ADDRESSES = "saved_addresses";
	private static final String CONTACTS = "contacts";

	private final Gson gson = new Gson();

	public AddressManager(Context context) {
		super(context, "tortavan.db", null, 1);
	}

	/**
	 * Runs only when the database file is first created. The address tables are left to their init
	 * methods, whose IF NOT EXISTS makes repeated calls harmless.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS favorites (id TEXT PRIMARY KEY, data TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS keywords (keyword TEXT PRIMARY KEY, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * phone is the primary key, so there is one row per phone. isDefault is 0 or 1 and time is in
	 * epoch milliseconds; both fields are used only for ordering.
	 */
	private void createAddressTable(String table) {
		getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + table
				+ " (phone TEXT PRIMARY KEY, data TEXT, isDefault INTEGER, time INTEGER)");
	}

	public void initAddresses() {
		createAddressTable(ADDRESSES);
	}

	public void initOrderAddresses() {
		createAddressTable(ORDER_ADDRESSES);
	}

	public void initSavedAddresses() {
		createAddressTable(SAVED_ADDRESSES);
	}

	public void initContacts() {
		createAddressTable(CONTACTS);
	}

	private ArrayList<AddressInfo> addresses(String table) {
		ArrayList<AddressInfo> list = new ArrayList<AddressInfo>();
		// The default row comes first, then the rest by latest save. For example, rows saved at
		// times 5 (default), 9 and 7 read back as 5, 9, 7.
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT data FROM " + table + " ORDER BY isDefault DESC, time DESC", null);
		while (cursor.moveToNext()) {
			list.add(gson.fromJson(cursor.getString(0), AddressInfo.class));
		}
		cursor.close();
		return list;
	}

	/** Keeps the address under its phone; a default one takes the default from the others. */
	private void keep(String table, AddressInfo address) {
		SQLiteDatabase db = getWritableDatabase();
		if (address.isDefault) {
			// Clears the flag on every row before the write, so at most one row stays default.
			db.execSQL("UPDATE " + table + " SET isDefault = 0");
		}
		ContentValues values = new ContentValues();
		values.put("phone", address.phone);
		values.put("data", gson.toJson(address));
		values.put("isDefault", address.isDefault ? 1 : 0);
		values.put("time", System.currentTimeMillis());
		// CONFLICT_REPLACE swaps out any row with the same phone, which overwrites an edited
		// address and refreshes its time. A replaced default row loses its default if the new one
		// is not default.
		db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public ArrayList<AddressInfo> getAddresses() {
		return addresses(ADDRESSES);
	}

	public void addAddress(AddressInfo address) {
		keep(ADDRESSES, address);
	}

	public ArrayList<AddressInfo> getHistoryAddresses() {
		return addresses(ORDER_ADDRESSES);
	}

	public ArrayList<AddressInfo> getAddressList() {
		return addresses(SAVED_ADDRESSES);
	}

	public void saveAddress(AddressInfo address) {
		keep(SAVED_ADDRESSES, address);
	}

	public ArrayList<AddressInfo> getContacts() {
		return addresses(CONTACTS);
	}

	public void addContact(AddressInfo contact) {
		keep(CONTACTS, contact);
	}

	public ArrayList<RestSummary> getFavorites() {
		ArrayList<RestSummary> list = new ArrayList<RestSummary>();
		Cursor cursor = getReadableDatabase().rawQuery("SELECT data FROM favorites ORDER BY rowid DESC", null);
		while (cursor.moveToNext()) {
			list.add(gson.fromJson(cursor.getString(0), RestSummary.class));
		}
		cursor.close();
		return list;
	}

	/** False when the restaurant is a favourite already. */
	public boolean addFavorite(RestaurantInfo restaurant) {
		// A known id returns false before any write.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM favorites WHERE id = ?",
				new String[] {restaurant.id});
		boolean known = cursor.moveToFirst();
		cursor.close();
		if (known) {
			return false;
		}
		// Round-trips through Gson to drop the RestaurantInfo-only fields, so the stored JSON
		// holds just the RestSummary fields.
		RestSummary summary = gson.fromJson(gson.toJson(restaurant), RestSummary.class);
		ContentValues values = new ContentValues();
		values.put("id", restaurant.id);
		values.put("data", gson.toJson(summary));
		return getWritableDatabase().insert("favorites", null, values) != -1;
	}

	public boolean removeFavorite(RestaurantInfo restaurant) {
		// True only when a row with that id was deleted.
		return getWritableDatabase().delete("favorites", "id = ?", new String[] {restaurant.id}) > 0;
	}

	/** The number of favourite restaurants. */
	public int getCount() {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM favorites", null);
		// COUNT(*) always yields exactly one row, so moveToFirst needs no check.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	public void saveKeyword(String keyword) {
		ContentValues values = new ContentValues();
		values.put("keyword", keyword);
		values.put("time", System.currentTimeMillis());
		// Saving a keyword again replaces its row and moves it to the newest time instead of
		// adding a duplicate.
		getWritableDatabase().insertWithOnConflict("keywords", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void clearKeywords() {
		getWritableDatabase().delete("keywords", null, null);
	}

	/** The saved keywords, newest first, in place of what out held. */
	public void loadKeywords(ArrayList out) {
		// out is emptied first, so afterwards it holds exactly the stored keywords as Strings.
		out.clear();
		Cursor cursor = getReadableDatabase().rawQuery("SELECT keyword FROM keywords ORDER BY time DESC", null);
		while (cursor.moveToNext()) {
			out.add(cursor.getString(0));
		}
		cursor.close();
	}
}
