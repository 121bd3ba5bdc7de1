package com.tortavan.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tortavan.adapter.AddressAdapter;

/**
 * The address history's reply: the server's addresses are listed; when it has none, or cannot be
 * reached, the addresses kept on the device are listed instead.
 */
class AddressHandler extends Handler {

	private final AddressActivity activity;

	AddressHandler(AddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		activity.removeDialog(262);
		if (message.what == 260 && activity.parseResult != null && activity.parseResult.isError) {
			activity.showToast(activity.parseResult.message);
		} else if (message.what == 260 && activity.addresses != null && !activity.addresses.isEmpty()) {
			if (activity.adapter == null) {
				activity.listView.setVisibility(View.VISIBLE);
				activity.adapter = new AddressAdapter(activity, activity.addresses);
				activity.listView.setAdapter(activity.adapter);
			} else {
				activity.adapter.notifyDataSetChanged();
			}
		} else {
			AddressActivity.showAddresses(activity);
		}
	}
}
