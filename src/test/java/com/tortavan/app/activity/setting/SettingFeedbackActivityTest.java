/*
 * Tests the feedback form, checking its validation tips and that a valid submission ends up in the
 * test server's Store. It also checks that the third-party feedback screen shows its empty
 * conversation. The tip and type helpers come from UserLoginActivityTest.
 */
package com.tortavan.app.activity.setting;

import static com.tortavan.app.activity.user.UserLoginActivityTest.tip;
import static com.tortavan.app.activity.user.UserLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.server.Store;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingFeedbackActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
	}

	@Test
	public void feedbackIsCheckedAndKeptByTheServer() {
		Backend.login();
		host.launch(new Intent(RuntimeEnvironment.getApplication(), SettingFeedbackActivity.class));
		Activity feedback = host.settle();
		// Each case is content, contact and the tip expected after submitting them; together they
		// cover empty content, empty contact and a badly formed contact, in that order.
		String[][] cases = {
				{"", "13800138000", feedback.getString(R.string.setting_feedback_content_tip)},
				{"送餐太慢", "", feedback.getString(R.string.setting_feedback_contact_tip)},
				{"送餐太慢", "1380013800", feedback.getString(R.string.setting_feedback_contact_format_error_tip)}};
		for (String[] c : cases) {
			type(feedback, R.id.feedback_content_et, c[0]);
			type(feedback, R.id.feedback_contact_et, c[1]);
			feedback.findViewById(R.id.feedback_submit_btn).performClick();
			assertEquals(c[2], tip());
		}
		// Only the contact is retyped, so the content left from the last case is what gets
		// submitted.
		type(feedback, R.id.feedback_contact_et, "wang@example.com");
		feedback.findViewById(R.id.feedback_submit_btn).performClick();
		host.settle();
		assertTrue(feedback.isFinishing());
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// Reads the store under its own monitor, the same lock SettingSecondActivityTest takes
		// while changing it; the newest feedback is the last in the list.
		synchronized (Backend.store()) {
			Store.Feedback kept = Backend.store().feedbacks.get(Backend.store().feedbacks.size() - 1);
			// The saved entry carries the logged-in user's id 1 and the text and contact as typed.
			assertEquals(Integer.valueOf(1), kept.user_id);
			assertEquals("送餐太慢", kept.feedback_content);
			assertEquals("wang@example.com", kept.feedback_contact);
		}
	}

	@Test
	public void theUmengFeedbackScreenShowsTheConversation() {
		// Built straight through Robolectric rather than Host; the only text shown is the
		// no-replies notice.
		Activity umeng = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
		assertEquals(Arrays.asList("暂无反馈回复"), Host.texts(umeng));
	}
}
