/*
 * Drives the main screen's settings tab under Robolectric against the Backend test server and
 * checks where each of its links leads. The settings() helper launches the main tab host, presses
 * the third tab button and returns the activity that tab holds. The tests then click views and
 * read the next intent the application recorded. Logged out, the links that need a user send the
 * login action; logged in, the header shows the account and opens the profile screen.
 */
package com.tortavan.app.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.app.MyApp;
import com.tortavan.app.activity.MainActivity;
import com.tortavan.app.vo.UserInfoVO;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * One Host per test instance; every launch and settle in this class goes through it.
	 */
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
	}

	private Activity settings() {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		TabActivity main = (TabActivity) host.settle();
		main.findViewById(R.id.tabBtn3).performClick();
		// The settings screen is a child of the TabActivity, so it is taken from the local
		// activity manager, not from the host.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Each call takes the next recorded intent off the queue, so each click that starts a screen
	 * needs its own call or later assertions read the wrong intent.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void loggedOutTheLinksThatNeedAUserAskForLoginAndTheOthersOpen() {
		Activity setting = settings();
		assertEquals(View.VISIBLE, setting.findViewById(R.id.setting_userinfo_by_login_btn).getVisibility());
		assertEquals(View.INVISIBLE, setting.findViewById(R.id.setting_userinfo_by_account_tv).getVisibility());
		// Address, invoice, favourite and feedback all need a user, so each is expected to start
		// the login action instead of its own screen.
		for (int id : new int[] {R.id.setting_address_mgr_tv, R.id.setting_invoice_mgr_tv, R.id.setting_Favorite_mgr_tv,
				R.id.setting_Feedback_tv}) {
			setting.findViewById(id).performClick();
			assertEquals("com.tortavan.app.UserLogin", started().getAction());
		}
		setting.findViewById(R.id.setting_attract_tv).performClick();
		assertEquals("com.tortavan.app.SettingResurce", started().getAction());
		setting.findViewById(R.id.navigation_right_btn).performClick();
		assertEquals("com.tortavan.app.SettingSecond", started().getAction());
		setting.findViewById(R.id.setting_service_ll).performClick();
		// The service row dials the number held in the string resource, passed as a tel: URI.
		Intent call = started();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:" + setting.getString(R.string.setting_service_phone), call.getDataString());
	}

	@Test
	public void loggedInTheHeaderNamesTheUserOrItsMobileAndOpensTheProfile() {
		Backend.login();
		Activity setting = settings();
		TextView header = (TextView) setting.findViewById(R.id.setting_userinfo_by_account_tv);
		assertEquals("账号：小王", header.getText().toString());
		assertEquals(View.GONE, setting.findViewById(R.id.setting_userinfo_by_login_btn).getVisibility());
		setting.findViewById(R.id.setting_Feedback_tv).performClick();
		assertEquals("com.tortavan.app.SettingFeedback", started().getAction());
		header.performClick();
		assertTrue(host.settle() instanceof SettingUserInfoActivity);

		((MyApp) RuntimeEnvironment.getApplication()).setUserInfo(new Gson().fromJson(
				"{\"user_id\":7,\"mobile\":\"13600000007\"}", UserInfoVO.class));
		// settings() is called again so the header is built from the replaced user info.
		assertEquals("账号：13600000007", ((TextView) settings().findViewById(R.id.setting_userinfo_by_account_tv))
				.getText().toString());
	}
}
