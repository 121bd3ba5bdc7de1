/*
 * Backs a list of saved delivery addresses. Each row fills the two text views of address_list_item
 * from the AddressInfo at that position: name and phone on one line, and city, area and street run
 * together on the other.
 */
package com.tortavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.model.AddressInfo;

import java.util.ArrayList;

/**
 * Past delivery addresses: the person and phone, then city, area and street.
 */
public class AddressAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<AddressInfo> addresses;

	public AddressAdapter(Context context, ArrayList<AddressInfo> addresses) {
		this.context = context;
		this.addresses = addresses;
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A layout is inflated only when the list offers no recycled row; both texts are always
		// rewritten, so a reused row shows the new address.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.address_list_item, parent, false);
		}
		AddressInfo address = addresses.get(position);
		((TextView) view.findViewById(R.id.address_item_name_tv)).setText(address.name + "  " + address.phone);
		((TextView) view.findViewById(R.id.address_item_address_tv))
				.setText(address.cityName + address.areaName + address.detailedAddress);
		return view;
	}
}
