// Stand-in for the Umeng feedback SDK's ConversationActivity: the screen a feedback reply would open. No replies
// arrive, so nothing opens it.
package com.umeng.fb;

import android.app.Activity;

public class ConversationActivity extends Activity {
}
