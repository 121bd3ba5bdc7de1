/*
 * Extends the push base service. Its override calls the base version and logs a debug line. It
 * then hands ConversationActivity and the incoming intent to a helper obtained for the context.
 */
package com.tortavan.app.umeng.fb;

import android.content.Context;
import android.content.Intent;

import com.tortavan.app.util.LogUtil;
import com.umeng.fb.ConversationActivity;
import com.umeng.message.UmengBaseIntentService;

public class MyPushIntentService extends UmengBaseIntentService {
	
	private static final String TAG = MyPushIntentService.class.getName();
	
	@Override
	protected final void a(Context context, Intent intent) {
		super.a(context, intent);
		LogUtil.d("umeng", "onMessage");
		com.umeng.fb.f.b mFbPush = com.umeng.fb.f.b.a(context);
		mFbPush.a(ConversationActivity.class, true);
		boolean isHandle = mFbPush.a(intent);
		if (isHandle) {
        }
	}
}
