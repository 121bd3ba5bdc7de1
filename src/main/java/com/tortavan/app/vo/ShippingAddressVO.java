package com.tortavan.app.vo;

import java.io.Serializable;

/**
 * A delivery address of the user. city, province and district hold the ids of
 * ShippingAddressCityVO / ShippingDistrictVO.
 */
public class ShippingAddressVO implements Serializable {

	private int address_id;
	private String name;//receiver
	private String mobile;
	private int gender;//0 male, 1 female
	private String province;
	private String city;
	private String district;
	private String address;//city and district text
	private String info;//street and house
	private boolean isdefault;

	public int getAddress_id() {
		return address_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public int getGender() {
		return gender;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public String getInfo() {
		return info;
	}

	public boolean isIsdefault() {
		return isdefault;
	}
}
