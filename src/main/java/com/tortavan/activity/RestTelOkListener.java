/*
 * Builds a tel: URI from the restaurant's hotLine and starts ACTION_DIAL, which opens the dialer
 * with the number filled in but places no call.
 */
package com.tortavan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** "OK" on the call prompt: dials the restaurant's hot line. */
class RestTelOkListener implements DialogInterface.OnClickListener {

	private final RestInfoActivity activity;

	RestTelOkListener(RestInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.restaurant.hotLine)));
	}
}
