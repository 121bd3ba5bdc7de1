/*
 * Tests the second settings screen: the version check, clearing the cache, the rating link and
 * logging out. To see the "latest" answer, the version test takes every release newer than code 1
 * out of the server's Store for a while and puts them back afterwards.
 */
package com.tortavan.app.activity.setting;

import static com.tortavan.app.activity.user.UserLoginActivityTest.tip;
import static com.tortavan.app.activity.user.UserLoginActivityTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.app.widget.dialog.TortavanUpdateDialog;
import com.tortavan.server.Store;
import com.tortavan.start.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingSecondActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
	}

	private Activity second() {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), SettingSecondActivity.class));
		return host.settle();
	}

	@Test
	public void theVersionCheckOffersTheNewerReleaseOrSaysLatest() {
		Activity second = second();
		second.findViewById(R.id.setting_version_layout).performClick();
		host.settle();
		// With newer releases in the store, the check opens the update dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof TortavanUpdateDialog);

		// Releases with version_code above 1 are collected and then removed under the store's
		// monitor, so the same list can be restored later.
		List<Store.Version> newer = new ArrayList<>();
		synchronized (Backend.store()) {
			for (Store.Version v : Backend.store().versions) {
				if (v.version_code > 1) {
					newer.add(v);
				}
			}
			Backend.store().versions.removeAll(newer);
		}
		try {
			// With only code 1 left, the check reports version 1.0 as current both in the tip and
			// on the screen.
			second.findViewById(R.id.setting_version_layout).performClick();
			host.settle();
			assertEquals(second.getString(R.string.setting_check_version_update_tip, "1.0"), tip());
			assertEquals(second.getString(R.string.setting_current_version2, "1.0"),
					((TextView) second.findViewById(R.id.setting_current_version_tv)).getText().toString());
		} finally {
			// Restores the removed releases even if an assertion failed, so the store is left as
			// the test found it.
			synchronized (Backend.store()) {
				Backend.store().versions.addAll(newer);
			}
		}
	}

	@Test
	public void clearingTheCacheRatingAndLoggingOut() {
		Backend.login();
		Activity second = second();
		second.findViewById(R.id.setting_cache_layout).performClick();
		// After clearing, the cache size label is formatted with 0.
		assertEquals(second.getString(R.string.setting_cache_size, 0),
				((TextView) second.findViewById(R.id.setting_cache_size_tv)).getText().toString());
		second.findViewById(R.id.setting_appr_tv).performClick();
		assertEquals("com.tortavan.app.SettingCommentTortavan",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		// Logged in, the logout row is visible; tapping it finishes the screen and leaves no
		// current user.
		assertEquals(View.VISIBLE, second.findViewById(R.id.setting_logout_tv).getVisibility());
		second.findViewById(R.id.setting_logout_tv).performClick();
		host.settle();
		assertTrue(second.isFinishing());
		assertNull(user());
	}
}
