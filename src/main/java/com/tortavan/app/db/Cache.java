package com.tortavan.app.db;

/**
 * One row of the cache table.
 */
public class Cache {

	private String content;

	public Cache(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
