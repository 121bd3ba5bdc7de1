package com.tortavan.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Texts kept under a key in the cache table (e.g. a shop's cart as JSON under the shop id).
 */
public class CacheDB extends HandlerDB {

	public void addCache(Context context, String key, String content, long time) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("create_time", String.valueOf(time));
		values.put("content", content);
		getDBInstance(context).insert(CACHE_TABLE_NAME, null, values);
	}

	/**
	 * The rows under the key, oldest first.
	 */
	public List<Cache> getCache(Context context, String key) {
		List<Cache> list = new ArrayList<Cache>();
		Cursor cursor = getDBInstance(context).query(CACHE_TABLE_NAME, new String[] { "content" },
				"key = ?", new String[] { key }, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				list.add(new Cache(cursor.getString(0)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void delCache(Context context, String key) {
		getDBInstance(context).delete(CACHE_TABLE_NAME, "key = ?", new String[] { key });
	}

	public void clearCache(Context context) {
		getDBInstance(context).delete(CACHE_TABLE_NAME, null, null);
	}
}
