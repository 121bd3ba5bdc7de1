/*
 * Robolectric tests of the home screen, which setUp launches with the backend up. One test checks
 * the located address and AppState.latitude, and that each of four menu buttons starts its screen,
 * judged from the started intent. The other checks that Back opens an exit dialog whose positive
 * button finishes the activity.
 */
package com.tortavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.tortavan.app.Backend;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Host host = new Host();
	private MainActivity main;

	@Before
	public void setUp() {
		Backend.up();
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main = (MainActivity) host.settle();
	}

	/** Taps a menu button; the screen it starts belongs to another part, so only the intent is checked. */
	private Intent tap(int button) {
		main.findViewById(button).performClick();
		// getNextStartedActivity takes the intent off the queue, so each tap reads only the screen
		// that tap started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void locatesAndEachMenuButtonOpensItsScreen() {
		assertEquals("北京市东城区东长安街", ((TextView) main.findViewById(R.id.main_location_tv)).getText().toString());
		assertEquals("39.9087", AppState.latitude);

		Intent nearby = tap(R.id.shenbian1);
		assertEquals(SideActivity.class.getName(), nearby.getComponent().getClassName());
		// The nearby button also passes its title in the titleStr extra.
		assertEquals(main.getString(R.string.side_rest), nearby.getStringExtra("titleStr"));
		assertEquals(SearchActivity.class.getName(), tap(R.id.sousuo1).getComponent().getClassName());
		assertEquals(CollectActivity.class.getName(), tap(R.id.shoucang1).getComponent().getClassName());
		assertEquals(MoreActivity.class.getName(), tap(R.id.gengduo1).getComponent().getClassName());
	}

	@Test
	public void backAsksBeforeLeavingAndOkClosesTheProgram() {
		// onKeyDown is called directly with a Back key-down event.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.exit_message), shadowOf(exit).getMessage().toString());

		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the click posted before isFinishing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
