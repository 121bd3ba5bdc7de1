/*
 * Walks the app's first start from the launcher intent, through the three-page guide, into the
 * tabbed main screen, and switches tabs there. It then starts the app again within the same test
 * to show that the guide is not shown a second time.
 */
package com.tortavan.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.app.activity.order.OrderActivity;
import com.tortavan.app.activity.setting.SettingActivity;
import com.tortavan.app.activity.shop.HomeActivity;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
	}

	private Intent launcher() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		// Uses the package's launcher intent, so the test starts whichever activity the manifest
		// marks as the launcher.
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	@Test
	public void firstStartGoesThroughTheGuideToTheHomeTabAndTheNextStartSkipsIt() {
		host.launch(launcher());
		Activity guide = host.settle();
		assertTrue(guide instanceof GuideActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager_guide);
		assertEquals(3, pager.getAdapter().getCount());
		// The go button is reached on the last of the three pages.
		pager.setCurrentItem(2);
		host.settle();
		guide.findViewById(R.id.btn_go_main).performClick();

		TabActivity main = (TabActivity) host.settle();
		assertTrue(main instanceof MainActivity);
		// The guide finishes itself, so back does not return to it.
		assertTrue(guide.isFinishing());
		// The tabs run as embedded activities, so the current tab is read from the
		// LocalActivityManager.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
		main.findViewById(R.id.tabBtn2).performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof OrderActivity);
		main.findViewById(R.id.tabBtn3).performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof SettingActivity);

		host.launch(launcher());
		// The second launch opens the main screen directly.
		assertTrue(host.settle() instanceof MainActivity);
	}
}
