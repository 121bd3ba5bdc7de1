package com.tortavan.app.vo;

import java.io.Serializable;

/**
 * A payment method: 1 cash and 7 POS on delivery, 9 Baidu wallet, 12 Alipay.
 */
public class PaymentType implements Serializable {

	private int payment_type_id;
	private String payment_type_name;
	private String notify_url;

	public int getPayment_type_id() {
		return payment_type_id;
	}

	public String getPayment_type_name() {
		return payment_type_name;
	}

	public String getNotify_url() {
		return notify_url;
	}
}
