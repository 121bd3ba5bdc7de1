package com.tortavan.model;

/**
 * A restaurant's page: its summary with the fees and services its order screens need.
 */
public class RestaurantInfo extends RestSummary {

	public float packagingFee;

	public float packLadder;

	public boolean isPF;

	public boolean isETS;

	public boolean isDDF;

	public float fixedDeliveryCharge;

	public float delMinOrderAmount;

	public float freeDeliveryLine;

	public String time = "";

	public String preContent = "";

	public String cuisine = "";

	public String recommend = "";

	public String bus = "";

	public String feature = "";

	public String environment = "";
}
