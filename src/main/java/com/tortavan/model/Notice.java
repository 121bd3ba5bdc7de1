package com.tortavan.model;

import java.io.Serializable;

/**
 * A message: a restaurant's offer or the system's, or a queue notice.
 */
public class Notice implements Serializable {

	public String id = "";

	public String title = "";

	public String content = "";

	public String imageUrl = "";

	public String time = "";

	public String supplierId = "";

	public String supplierName = "";
}
