package com.tortavan.model;

import java.io.Serializable;

/**
 * A queue ticket at a restaurant.
 */
public class QueueItem implements Serializable {

	public String id = "";

	public String phone = "";

	public String restId = "";

	public String restName = "";

	public int waitCount = 0;
}
