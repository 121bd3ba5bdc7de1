// Stands in for the app's backend (not available): each user's invoice titles (/User/GetUserInvoiceList,
// /User/AddUserInvoice, /User/UpdateUserInvoice, /User/DeleteUserInvoice, /User/SetDefaultInvoice).
package com.tortavan.server;

import java.util.ArrayList;
import java.util.List;

final class InvoiceApi {

	/** A request the stand-in turns down; the client shows the message. */
	static final int REFUSED = 40000;

	private final Store store;

	InvoiceApi(Store store) {
		this.store = store;
	}

	Reply list(Request r) {
		Store.User user = store.user(r);
		if (user == null) {
			return Reply.expired();
		}
		return Reply.ok(BackendServer.GSON.toJsonTree(invoices(user)));
	}

	Reply add(Request r) {
		Store.User user = store.user(r);
		if (user == null) {
			return Reply.expired();
		}
		String title = r.get("invoice_title", null);
		if (title == null) {
			return Reply.fail(REFUSED, "请填写发票抬头");
		}
		Store.Invoice invoice = new Store.Invoice();
		invoice.invoice_id = ++store.lastInvoiceId;
		invoice.user_id = user.user_id;
		invoice.invoice_title = title;
		store.invoices.add(invoice);
		return Reply.ok(null);
	}

	Reply update(Request r) {
		Store.User user = store.user(r);
		if (user == null) {
			return Reply.expired();
		}
		Store.Invoice invoice = find(user, r.getInt("invoice_id", 0));
		String title = r.get("invoice_title", null);
		if (invoice == null || title == null) {
			return Reply.fail(REFUSED, invoice == null ? "发票抬头不存在" : "请填写发票抬头");
		}
		invoice.invoice_title = title;
		return Reply.ok(null);
	}

	Reply delete(Request r) {
		Store.User user = store.user(r);
		if (user == null) {
			return Reply.expired();
		}
		Store.Invoice invoice = find(user, r.getInt("invoice_id", 0));
		if (invoice == null) {
			return Reply.fail(REFUSED, "发票抬头不存在");
		}
		store.invoices.remove(invoice);
		return Reply.ok(null);
	}

	/** Makes the title the user's default; invoice_id 0 leaves the user with none. */
	Reply setDefault(Request r) {
		Store.User user = store.user(r);
		if (user == null) {
			return Reply.expired();
		}
		int id = r.getInt("invoice_id", 0);
		if (id != 0 && find(user, id) == null) {
			return Reply.fail(REFUSED, "发票抬头不存在");
		}
		for (Store.Invoice invoice : invoices(user)) {
			invoice.invoice_default = invoice.invoice_id == id;
		}
		return Reply.ok(null);
	}

	private List<Store.Invoice> invoices(Store.User user) {
		List<Store.Invoice> list = new ArrayList<>();
		for (Store.Invoice i : store.invoices) {
			if (i.user_id == user.user_id) {
				list.add(i);
			}
		}
		return list;
	}

	private Store.Invoice find(Store.User user, int invoiceId) {
		for (Store.Invoice i : invoices(user)) {
			if (i.invoice_id == invoiceId) {
				return i;
			}
		}
		return null;
	}
}
