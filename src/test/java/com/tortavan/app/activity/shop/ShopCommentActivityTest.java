/*
 * Checks the comment screen for order 5 at shop 102. Submitting with nothing entered shows the
 * comment hint in an alert and leaves the screen open. A rated comment with text is accepted: the
 * screen returns RESULT_OK and closes. The shop's detail then counts the new comment and lists it
 * first, with the author's name masked. setUp logs the default account in before each test.
 */
package com.tortavan.app.activity.shop;

import static com.tortavan.app.activity.shop.ShopScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopCommentActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
		Backend.login();
	}

	@Test
	public void aCommentIsRefusedEmptyAndThenShownFirstOnTheShop() {
		// The screen reads the shop id, shop name and order id from these extras; the name is
		// shown in its header.
		Activity comment = host.launch(new Intent(RuntimeEnvironment.getApplication(), ShopCommentActivity.class)
				.putExtra("shopId", 102).putExtra("shopName", "川味小厨").putExtra("orderId", 5));
		host.settle();
		assertEquals("川味小厨", text(comment, R.id.shop_name_tv));
		comment.findViewById(R.id.shop_comment_submit_btn).performClick();
		assertEquals(comment.getString(R.string.comment_hint),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		host.settle();
		// The refused submit does not close the screen.
		assertEquals(comment, host.top());

		((RatingBar) comment.findViewById(R.id.shop_rating_rb)).setProgress(4);
		((EditText) comment.findViewById(R.id.shop_comment_content_et)).setText("水煮肉片很香");
		comment.findViewById(R.id.shop_comment_submit_btn).performClick();
		host.settle();
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
		// No activity is left on top, so the comment screen finished after the accepted submit.
		assertNull(host.top());

		Activity shop = host.launch(new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("shopId", 102));
		host.settle();
		// The title's count includes the new comment.
		assertEquals("评论（2）", text(shop, R.id.shop_comment_title_tv));
		ViewGroup comments = (ViewGroup) shop.findViewById(R.id.shop_comment_lv);
		assertEquals("水煮肉片很香", ((TextView) comments.getChildAt(0).findViewById(R.id.item_comment_content_tv)).getText().toString());
		// The author's name 小王 is shown as its first and last characters with *** between.
		assertEquals("小***王", ((TextView) comments.getChildAt(0).findViewById(R.id.item_comment_user_name_tv)).getText().toString());
	}
}
