package com.tortavan.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The dish options' reply: one row per option group, its name and a button that opens the group's
 * choices (dialog 269, the button's tag naming the group); the option view then shows.
 */
class RemarkHandler extends Handler implements View.OnClickListener {

	private final CuisineRemarkActivity activity;

	RemarkHandler(CuisineRemarkActivity activity) {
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
			if (activity.parsedOptions == null || activity.parsedOptions.isError) {
				activity.showToast(activity.parsedOptions == null ? activity.getString(R.string.net_error)
						: activity.parsedOptions.message);
				return;
			}
			activity.optionsLayout.removeAllViews();
			for (Object group : activity.optionCache.keySet()) {
				LinearLayout row = new LinearLayout(activity);
				TextView name = new TextView(activity);
				name.setText(group + "：");
				row.addView(name);
				Button choice = new Button(activity);
				choice.setTag(group);
				choice.setHint(R.string.option_choose);
				choice.setOnClickListener(this);
				row.addView(choice);
				activity.optionsLayout.addView(row);
			}
			activity.showRemarkInput();
		}
	}

	/** An option group's button: its choices, built afresh for that group. */
	@Override
	public void onClick(View button) {
		activity.optionBtn = (Button) button;
		activity.removeDialog(269);
		activity.showDialog(269);
	}
}
