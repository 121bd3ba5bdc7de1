/*
 * Lazily opens one writable SQLite database per HandlerDB instance, caches it in db and reopens it
 * once it has been closed. The inner helper creates the cache table when the database is first
 * created and tries again on a version bump, keeping any existing table.
 */
package com.tortavan.app.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class HandlerDB extends DBConstants {

	/**
	 * DB句柄
	 */
	protected SQLiteDatabase db;

	/**
	 * 取得数据库的实例，如果不存在就生成
	 * 
	 * @param _context
	 * @return
	 */
	public SQLiteDatabase getDBInstance(Context _context) {

		try {

			if (db == null || !db.isOpen()) {
				DatabaseHelper dbHelper = new DatabaseHelper(_context);
				db = dbHelper.getWritableDatabase();

				db.setLockingEnabled(false);
			}

		} catch (Exception ex) {
			// On failure db keeps its prior value, so a failed first call returns null.
			ex.printStackTrace();
		}
		return db;
	}

	/**
	 * 数据库访问辅助类
	 */
	public class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context _context) {

			// The helper opens the file named by DB_NAME; raising DBVERSION above the stored
			// version triggers onUpgrade.
			super(_context, DB_NAME, null, DBVERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {

			// 第一次生成数据库时创建缓存表
			SQLiteStatement ss = _db.compileStatement(CREATE_CACHE_TABLE_SQL);
			ss.execute();
			ss.close();
			SQLiteDatabase.releaseMemory();
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion,
				int _newVersion) {

			// 升级数据库时创建缓存表（已存在时沿用原表）
			try {
				SQLiteStatement ss = _db.compileStatement(CREATE_CACHE_TABLE_SQL);
				try {
					ss.execute();
				} finally {
					ss.close();
				}
			} catch (SQLException ex) {
				// 缓存表已存在
			}
			SQLiteDatabase.releaseMemory();
		}
	}
}
