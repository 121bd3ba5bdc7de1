package com.tortavan.activity;

import android.os.Handler;
import android.os.Message;

import com.tortavan.adapter.CategoryAdapter;

/**
 * The menu's reply: its categories are listed with their dish counts; the fees and the photo flag
 * ("serviceFee|teaBitFee|isPic") are kept for the screens that follow.
 */
class MenuHandler extends Handler {

	private final MenuActivity activity;

	MenuHandler(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		if (message.what == 259) {
			activity.showRequestFailure(message.obj);
		} else if (message.what == 260) {
			if (activity.response == null || activity.response.isError) {
				activity.showToast(activity.response == null ? activity.getString(R.string.net_error)
						: activity.response.message);
				return;
			}
			String[] fees = activity.response.message.split("\\|");
			activity.serviceFee = Float.parseFloat(fees[0]);
			activity.teaBitFee = Float.parseFloat(fees[1]);
			activity.picFlag = Integer.parseInt(fees[2]);
			activity.menuLv.setAdapter(new CategoryAdapter(activity, activity.titles, true));
		}
	}
}
