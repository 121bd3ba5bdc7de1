package com.tortavan.model;

import java.io.Serializable;

/**
 * A person to serve: name, sex index, phone and, for deliveries, the city, area and street with the VIP rate.
 */
public class AddressInfo implements Serializable {

	public String name = "";

	public int sex = -1;

	public String phone = "";

	public String type = "";

	public String cityCode = "";

	public int cityIndex = -1;

	public String cityName = "";

	public String areaCode = "";

	public int areaIndex = -1;

	public String areaName = "";

	public String detailedAddress = "";

	public float vipRate;

	public boolean isDefault;
}
