/*
 * A Serializable pair of a district id and its display name, both strings, read through getters
 * only.
 */
package com.tortavan.app.vo;

import java.io.Serializable;

/**
 * A district of a delivery city.
 */
public class ShippingDistrictVO implements Serializable {

	private String district_id;
	private String district_name;

	public String getDistrict_id() {
		return district_id;
	}

	public String getDistrict_name() {
		return district_name;
	}
}
