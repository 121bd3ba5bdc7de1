/*
 * Holds the database file name, the schema version and the cache-table SQL for subclasses.
 */
package com.tortavan.app.db;

public class DBConstants {
	/**
	 * 数据库名
	 */
	protected static final String DB_NAME = "BFGame.db";
	/**
	 * 当前数据库版本
	 */
	protected static final int DBVERSION = 2;
	/**
	 * 资源文件名
	 */
	protected static final String ASSET_NAME = "BFGame.zip";

	// 缓存表 +++++++++++++++
	protected static final String CACHE_TABLE_NAME = "cache";
	/**
	 * A plain CREATE TABLE fails when the table already exists, and onUpgrade catches that
	 * failure.
	 */
	protected static final String CREATE_CACHE_TABLE_SQL = "CREATE TABLE "
			+ CACHE_TABLE_NAME
			+ " (id INTEGER PRIMARY KEY NOT NULL, key INTEGER, create_time TEXT, content TEXT)";
	// 缓存表 ---------------

}
