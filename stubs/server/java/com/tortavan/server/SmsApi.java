// Stands in for the app's backend (not available): SMS codes. It keeps each code it "sends" with its type and
// expiry (the texting itself is not done); later calls check a code against the one kept for that mobile and type.
package com.tortavan.server;

import java.security.SecureRandom;
import java.util.Iterator;

final class SmsApi {

	static final long VALID_MILLIS = 10 * 60 * 1000;
	static final int CODE_WRONG = 40031;
	private static final SecureRandom RANDOM = new SecureRandom();

	private final Store store;

	SmsApi(Store store) {
		this.store = store;
	}

	/** /Sms/SendAuthCodeType: type 1-5, mobile; isverify 2: the mobile must be new, 1: it must be registered. */
	Reply send(Request r) {
		String mobile = r.get("mobile", "");
		int type = r.getInt("type", 0);
		if (!mobile.matches("1[0-9]{10}")) {
			return Reply.fail(40030, "手机号格式不正确");
		}
		if (type < 1 || type > 5) {
			return Reply.fail(40032, "验证码类型不正确");
		}
		String verify = r.get("isverify", "");
		Store.User owner = store.userByMobile(mobile);
		if ("2".equals(verify) && owner != null) {
			return Reply.fail(40033, "该手机号已注册");
		}
		if ("1".equals(verify) && owner == null) {
			return Reply.fail(40034, "该手机号未注册");
		}
		remove(mobile, type);
		Store.SmsCode code = new Store.SmsCode();
		code.mobile = mobile;
		code.type = type;
		code.code = String.format("%06d", RANDOM.nextInt(1000000));
		code.expires = System.currentTimeMillis() + VALID_MILLIS;
		store.smsCodes.add(code);
		return Reply.ok("验证码已发送", null);
	}

	/** /Sms/VerifyAuthCode: type, mobile, verify_code; a checked type 5 code marks the mobile verified. */
	Reply verify(Request r) {
		String mobile = r.get("mobile", "");
		int type = r.getInt("type", 0);
		if (!matches(mobile, type, r.get("verify_code", ""))) {
			return wrong();
		}
		if (type == 5) {
			store.verifiedMobiles.add(mobile);
		}
		return Reply.ok("验证成功", null);
	}

	/** Whether the code is the one last sent to the mobile for the type, and has not expired. */
	boolean matches(String mobile, int type, String code) {
		for (Store.SmsCode c : store.smsCodes) {
			if (c.mobile.equals(mobile) && c.type == type) {
				return c.code.equals(code) && System.currentTimeMillis() < c.expires;
			}
		}
		return false;
	}

	/** Used up: the code counts no more. */
	void remove(String mobile, int type) {
		for (Iterator<Store.SmsCode> it = store.smsCodes.iterator(); it.hasNext();) {
			Store.SmsCode c = it.next();
			if (c.mobile.equals(mobile) && c.type == type) {
				it.remove();
			}
		}
	}

	static Reply wrong() {
		return Reply.fail(CODE_WRONG, "验证码错误或已过期");
	}
}
