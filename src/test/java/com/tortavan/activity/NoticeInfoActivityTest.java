/*
 * Robolectric tests of the offer detail screen, opened with a Notice extra and type 2. For a
 * logged-in user it shows the HTML content as text and a time-and-source line, and the follow
 * button toggles. The server keeps the follow state, so reopening the offer reflects it, and
 * unfollowing asks for confirmation first. For a logged-out user a follow click starts the login
 * screen.
 */
package com.tortavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortavan.app.Backend;
import com.tortavan.model.Notice;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticeInfoActivityTest {
	private final Host host = new Host();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Backend.up();
	}

	/** A restaurant's offer, opened from its offers (type 2). */
	private NoticeInfoActivity open() {
		Notice offer = new Notice();
		offer.id = "3";
		offer.title = "川味小厨满50减10";
		offer.content = "<p>堂食满50元立减10元。</p>";
		offer.time = "2013-05-02 12:00";
		offer.supplierId = "102";
		offer.supplierName = "川味小厨";
		host.launch(new Intent(app, NoticeInfoActivity.class).putExtra("notice", offer).putExtra("type", 2));
		// Each call launches a fresh screen, so its button text shows the follow state the server
		// now holds.
		return (NoticeInfoActivity) host.settle();
	}

	@Test
	public void showsTheOfferAndFollowsAndUnfollowsItsRestaurant() {
		OldUser.login(host, "han.meimei@example.com", true); // an account of the other version's own register screen
		NoticeInfoActivity info = open();
		// The paragraph tags are rendered away, and trim drops the whitespace the rendering
		// leaves.
		assertEquals("堂食满50元立减10元。", ((TextView) info.findViewById(R.id.notice_info_content_tv)).getText().toString().trim());
		// The time and the restaurant name are joined with 来自 in one text view.
		assertTrue(Host.texts(info).contains("2013-05-02 12:00 来自 川味小厨"));
		Button subscribe = (Button) info.findViewById(R.id.notice_info_subscrib_btn);
		assertEquals("关注餐厅", subscribe.getText().toString());

		subscribe.performClick();
		host.settle();
		assertEquals("取消关注", subscribe.getText().toString());

		// the server keeps the follow: the offer opened again knows it
		info = open();
		subscribe = (Button) info.findViewById(R.id.notice_info_subscrib_btn);
		assertEquals("取消关注", subscribe.getText().toString());
		subscribe.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Unfollowing happens only after the confirmation dialog's positive button is pressed.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		assertEquals("关注餐厅", subscribe.getText().toString());
		// A third opening confirms that the server dropped the follow.
		assertEquals("关注餐厅", ((Button) open().findViewById(R.id.notice_info_subscrib_btn)).getText().toString());
	}

	@Test
	public void followingAsksAStrangerToLogIn() {
		NoticeInfoActivity info = open();
		assertEquals(View.VISIBLE, info.findViewById(R.id.notice_info_subscrib_btn).getVisibility());
		info.findViewById(R.id.notice_info_subscrib_btn).performClick();
		// peekNextStartedActivity reads the started login intent without taking it off the queue.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
	}
}
