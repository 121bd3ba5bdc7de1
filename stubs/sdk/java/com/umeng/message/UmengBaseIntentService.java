// Stand-in for the Umeng push SDK's UmengBaseIntentService: an IntentService that hands each intent it is started
// with to a(Context, Intent), the hook subclasses override. No push channel exists, so only an explicit start
// delivers one.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class UmengBaseIntentService extends IntentService {

	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		a(this, intent);
	}

	/** Called for each message intent. */
	protected void a(Context context, Intent intent) {
	}
}
