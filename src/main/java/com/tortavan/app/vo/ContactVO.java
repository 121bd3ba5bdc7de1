package com.tortavan.app.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * A phone contact. phones holds every number of a contact whose rows were merged.
 */
public class ContactVO {

	private String name;
	private String phone;
	private String email;
	private String group;//first letter of the name
	private List<String> phones = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * Never null; callers add to it.
	 */
	public List<String> getPhones() {
		return phones;
	}
}
