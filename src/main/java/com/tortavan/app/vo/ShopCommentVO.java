/*
 * A Serializable comment entry holding the commenter's nickname, the comment text and its time as
 * strings, each read through a getter only.
 */
package com.tortavan.app.vo;

import java.io.Serializable;

/**
 * One comment on a shop.
 */
public class ShopCommentVO implements Serializable {

	private String nick_name;
	private String comment_content;
	private String comment_time;

	public String getNick_name() {
		return nick_name;
	}

	public String getComment_content() {
		return comment_content;
	}

	public String getComment_time() {
		return comment_time;
	}
}
