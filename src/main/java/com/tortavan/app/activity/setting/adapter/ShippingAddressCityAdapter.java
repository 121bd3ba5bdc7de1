/*
 * Passes the context and the row layout id straight to ArrayAdapter, which draws each String with
 * its own default view handling.
 */
package com.tortavan.app.activity.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

public class ShippingAddressCityAdapter extends ArrayAdapter<String> {
	private LayoutInflater mInflater;
	private int mLayoutId;

	public ShippingAddressCityAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}
}
