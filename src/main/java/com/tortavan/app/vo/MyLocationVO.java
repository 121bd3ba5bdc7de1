/*
 * A plain holder of one place, with the address text, city and district as strings and the point
 * as latitude and longitude doubles, each read and written through its own getter and setter.
 */
package com.tortavan.app.vo;

/**
 * A place: address text, city, district and its point (Baidu bd09ll).
 */
public class MyLocationVO {

	private String addr;
	private String city;
	private String district;
	/**
	 * lat and lng stay 0.0 until set, so an unset point looks like one at 0,0.
	 */
	private double lat;
	private double lng;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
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

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
