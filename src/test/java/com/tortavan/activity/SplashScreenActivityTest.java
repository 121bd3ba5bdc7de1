/*
 * Tests the version check on the splash screen. The installed version is written to the
 * application before launch, and the server's latest version decides whether an update notice
 * shows. An older version gets a notice that keeps the splash screen up until the user cancels or
 * updates. The latest version goes on to the main menu once the splash time has passed.
 */
package com.tortavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.tortavan.app.Backend;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
	}

	private void start(String installedVersion) {
		((TortaVanApplication) RuntimeEnvironment.getApplication()).appVersion = installedVersion;
		host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
		host.settle();
	}

	private void waitOutTheSplash() {
		// Advances the main looper's clock by 8 seconds, which runs every task posted with a delay
		// up to then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		host.settle();
	}

	@Test
	public void anOlderVersionGetsTheUpdateNoticeAndCancelGoesOnToTheMainMenu() {
		start("0.9");
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals("新增发票管理，修复已知问题", shadowOf(notice).getMessage().toString());
		waitOutTheSplash();
		// The open notice keeps the splash on top even after the wait.
		assertTrue(host.top() instanceof SplashScreenActivity);

		notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.settle();
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void updateOpensTheNewReleasesFileOnTheServer() throws Exception {
		start("0.9");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Makes a real HTTP request to the address in the VIEW intent, which the server started in
		// setUp must answer with 200.
		HttpURLConnection file = (HttpURLConnection) new URL(view.getDataString()).openConnection();
		assertEquals(200, file.getResponseCode());
		file.disconnect();
	}

	@Test
	public void theLatestVersionGoesStraightOnToTheMainMenu() {
		start("1.7");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		waitOutTheSplash();
		assertTrue(host.top() instanceof MainActivity);
	}
}
