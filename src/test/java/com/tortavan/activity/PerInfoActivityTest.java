/*
 * Opens the profile screen for seed user 1 and expects the account e-mail as the name, along with
 * the phone and the last delivery address. It then opens the screen for an id the server does not
 * know and expects an empty name and a toast.
 */
package com.tortavan.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.tortavan.app.Backend;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PerInfoActivityTest {
	private final Host host = new Host();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Backend.up();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theProfileShowsNamePhoneAndTheLastDeliveryAddressAndAnUnknownUserIsRefused() {
		((TortaVanApplication) app).userId = "1";
		host.launch(new Intent(app, PerInfoActivity.class));
		Activity info = host.settle();
		assertEquals("wang@example.com", text(info, R.id.perinfo_name_tv));
		assertEquals("13800138000", text(info, R.id.perinfo_phone_tv));
		assertEquals("北京市朝阳区建国路88号", text(info, R.id.perinfo_address_tv));

		((TortaVanApplication) app).userId = "999";
		host.launch(new Intent(app, PerInfoActivity.class));
		// The second launch is a new screen, so the blank name comes from the refused lookup
		// alone.
		assertEquals("", text(host.settle(), R.id.perinfo_name_tv));
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
	}
}
