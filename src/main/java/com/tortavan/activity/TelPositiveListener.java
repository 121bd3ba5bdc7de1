package com.tortavan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** "OK" on the call prompt: dials the hot line of the restaurant tapped on the map. */
class TelPositiveListener implements DialogInterface.OnClickListener {

	private final MyMapActivity activity;

	TelPositiveListener(MyMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.restaurant.hotLine)));
	}
}
