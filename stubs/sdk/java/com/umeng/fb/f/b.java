// Stand-in for the Umeng feedback SDK's push handler (obfuscated name com.umeng.fb.f.b): a(Context) gets it,
// a(Class, boolean) names the screen for feedback replies, a(Intent) handles a push if it is a feedback reply. No
// feedback replies are pushed, so a(Intent) always answers false.
package com.umeng.fb.f;

import android.content.Context;
import android.content.Intent;

public class b {

	private static b instance;

	public static synchronized b a(Context context) {
		if (instance == null) {
			instance = new b();
		}
		return instance;
	}

	/** No replies arrive, so the screen is never opened. */
	public void a(Class<?> replyActivity, boolean notify) {
	}

	public boolean a(Intent intent) {
		return false;
	}
}
