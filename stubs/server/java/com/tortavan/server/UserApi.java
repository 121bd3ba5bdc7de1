// Stands in for the app's backend (not available): a logged-in user's profile edits (nickname, mobile, password).
package com.tortavan.server;

final class UserApi {

	private final Store store;
	private final SmsApi sms;

	UserApi(Store store, SmsApi sms) {
		this.store = store;
		this.sms = sms;
	}

	/** /Account/UpdateUserNickName: user_id, nick_name. */
	Reply updateNickName(Request r) {
		Store.User u = store.user(r);
		if (u == null) {
			return Reply.expired();
		}
		String name = r.get("nick_name", "");
		if (name.isEmpty()) {
			return Reply.fail(40041, "用户名不能为空");
		}
		u.user_name = name;
		return Reply.ok("用户名修改成功", null);
	}

	/** /Account/UpdateUserPhone: user_id, mobile, verify_code (type 4 sent to the new mobile). */
	Reply updatePhone(Request r) {
		Store.User u = store.user(r);
		if (u == null) {
			return Reply.expired();
		}
		String mobile = r.get("mobile", "");
		Store.User owner = store.userByMobile(mobile);
		if (owner != null && owner != u) {
			return Reply.fail(40033, "该手机号已注册");
		}
		if (!sms.matches(mobile, 4, r.get("verify_code", ""))) {
			return SmsApi.wrong();
		}
		u.mobile = mobile;
		sms.remove(mobile, 4);
		return Reply.ok("手机号修改成功", null);
	}

	/** /Account/ChangePassword: user_id, old_password, new_password, cfm_password. */
	Reply changePassword(Request r) {
		Store.User u = store.user(r);
		if (u == null) {
			return Reply.expired();
		}
		if (u.password == null || !u.password.equals(r.get("old_password", ""))) {
			return Reply.fail(40042, "原密码错误");
		}
		String password = r.get("new_password", "");
		if (!password.equals(r.get("cfm_password", ""))) {
			return Reply.fail(40043, "两次输入的密码不一致");
		}
		if (!password.matches("[A-Za-z0-9]{6,20}")) {
			return Reply.fail(40023, "密码为6-20位字母或数字");
		}
		u.password = password;
		return Reply.ok("密码修改成功", null);
	}
}
