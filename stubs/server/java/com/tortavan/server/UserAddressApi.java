// Stands in for the app's backend (not available): each user's delivery addresses (/Address/GetUserAddressLists,
// /Address/SaveUserAddress, /Address/DeleteCustomerAddress) and the cities with their districts they are
// chosen from (/Address/GetCityListAll).
package com.tortavan.server;

import java.util.ArrayList;
import java.util.List;

final class UserAddressApi {

	/** The address's mobile is neither the account's nor checked by an SMS code of type 5. */
	static final int MOBILE_NOT_VERIFIED = 40055;

	/** A request the stand-in turns down; the client shows the message. */
	static final int REFUSED = 40000;

	private final Store store;

	UserAddressApi(Store store) {
		this.store = store;
	}

	Reply cityListAll(Request r) {
		return Reply.ok(BackendServer.GSON.toJsonTree(store.cities));
	}

	Reply list(Request r) {
		Store.User user = store.user(r);
		if (user == null) {
			return Reply.expired();
		}
		return Reply.ok(BackendServer.GSON.toJsonTree(addresses(user)));
	}

	/** Adds an address, or with address_id changes one of the user's; the user's first address is the default. */
	Reply save(Request r) {
		Store.User user = store.user(r);
		if (user == null) {
			return Reply.expired();
		}
		String name = r.get("user_name", null);
		String mobile = r.get("mobile", null);
		String info = r.get("address_info", null);
		int gender = r.getInt("gender", -1);
		if (name == null || mobile == null || info == null || (gender != 0 && gender != 1)) {
			return Reply.fail(REFUSED, "请把地址信息填写完整");
		}
		Store.City city = null;
		for (Store.City c : store.cities) {
			if (c.city_id.equals(r.get("city_id", ""))) {
				city = c;
			}
		}
		Store.District district = null;
		for (Store.District d : city == null ? new ArrayList<Store.District>() : city.district_list) {
			if (d.district_id.equals(r.get("district_id", ""))) {
				district = d;
			}
		}
		if (district == null) {
			return Reply.fail(REFUSED, "请选择城市和区域");
		}
		Store.Address address;
		int id = r.getInt("address_id", 0);
		if (id != 0) {
			address = find(user, id);
			if (address == null) {
				return Reply.fail(REFUSED, "地址不存在");
			}
		} else {
			address = new Store.Address();
		}
		if (!mobile.equals(user.mobile) && !mobile.equals(address.mobile) && !store.verifiedMobiles.contains(mobile)) {
			return Reply.fail(MOBILE_NOT_VERIFIED, "请先验证手机号");
		}
		if (id == 0) {
			address.address_id = ++store.lastAddressId;
			address.user_id = user.user_id;
			address.isdefault = addresses(user).isEmpty();
			store.addresses.add(address);
		}
		address.name = name;
		address.mobile = mobile;
		address.gender = gender;
		address.province = city.city_id;
		address.city = city.city_id;
		address.district = district.district_id;
		address.address = city.city_name + district.district_name;
		address.info = info;
		return Reply.ok(BackendServer.GSON.toJsonTree(address));
	}

	/** Removes one of the user's addresses; when it was the default, the first one left becomes it. */
	Reply delete(Request r) {
		Store.User user = store.user(r);
		if (user == null) {
			return Reply.expired();
		}
		Store.Address address = find(user, r.getInt("address_id", 0));
		if (address == null) {
			return Reply.fail(REFUSED, "地址不存在");
		}
		store.addresses.remove(address);
		List<Store.Address> left = addresses(user);
		if (address.isdefault && !left.isEmpty()) {
			left.get(0).isdefault = true;
		}
		return Reply.ok(null);
	}

	private List<Store.Address> addresses(Store.User user) {
		List<Store.Address> list = new ArrayList<>();
		for (Store.Address a : store.addresses) {
			if (a.user_id == user.user_id) {
				list.add(a);
			}
		}
		return list;
	}

	private Store.Address find(Store.User user, int addressId) {
		for (Store.Address a : addresses(user)) {
			if (a.address_id == addressId) {
				return a;
			}
		}
		return null;
	}
}
