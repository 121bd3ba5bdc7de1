// Stands in for the app's backend (not available): shop comments
// (/Supplier/GetSupplierCommentList, /User/AddComment).
package com.tortavan.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class CommentApi {

	static final int NO_SHOP = 40040;
	static final int NO_CONTENT = 40041;

	private final Store store;

	CommentApi(Store store) {
		this.store = store;
	}

	/** The shop's comments, newest first. */
	static List<Store.Comment> ofShop(Store store, int shopId) {
		List<Store.Comment> list = new ArrayList<>();
		for (Store.Comment c : store.comments) {
			if (c.shop_id == shopId) {
				list.add(0, c);
			}
		}
		return list;
	}

	/** Page "page" (0-based, as the app counts comment pages) of "page_size" comments. */
	Reply commentList(Request r) {
		List<Store.Comment> all = ofShop(store, r.getInt("shop_id", 0));
		int page = Math.max(0, r.getInt("page", 0));
		int size = r.getInt("page_size", 10);
		if (size < 1) {
			size = 10;
		}
		long from = (long) page * size;
		List<Store.Comment> rows = from >= all.size() ? new ArrayList<>()
				: all.subList((int) from, (int) Math.min(all.size(), from + size));
		JsonObject data = new JsonObject();
		data.add("comment_list", BackendServer.GSON.toJsonTree(rows));
		data.addProperty("total", all.size());
		data.addProperty("page", page);
		data.addProperty("page_size", size);
		return Reply.ok(data);
	}

	Reply addComment(Request r) {
		Store.User user = store.user(r);
		if (user == null) {
			return Reply.expired();
		}
		Store.Shop shop = store.shop(r.getInt("shop_id", 0));
		if (shop == null) {
			return Reply.fail(NO_SHOP, "商家不存在");
		}
		String content = r.get("comment_content", "");
		if (content.isEmpty()) {
			return Reply.fail(NO_CONTENT, "请输入评论内容");
		}
		Store.Comment c = new Store.Comment();
		c.shop_id = shop.shop_id;
		c.user_id = user.user_id;
		c.order_id = r.getInt("order_id", 0);
		c.nick_name = user.user_name;
		c.comment_content = content;
		c.comment_star = Math.max(0, Math.min(5, r.getInt("comment_star", 5)));
		c.comment_time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		store.comments.add(c);
		Store.Order o = store.order(c.order_id);
		if (o != null && o.user_id == user.user_id) {
			o.is_comment = false; // commented: the order no longer offers 去点评
		}
		return Reply.ok(null);
	}
}
