package com.tortavan.model;

import java.io.Serializable;

/**
 * A restaurant as lists, favourites and the map show it; latitude and longitude are decimal degrees.
 */
public class RestSummary implements Serializable {

	public String id = "";

	public String name = "";

	public String latitude = "";

	public String longitude = "";

	public String hotLine = "";

	public String address = "";

	public String image = "";

	/** Average spend per person. */
	public String price = "";
}
