/*
 * Opens the contacts sheet on the test backend and checks one row: its title comes from the string
 * array, its mail is shown with a prefix, and tapping its phone dials that number.
 */
package com.tortavan.app.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingResurceActivityTest {

	@Test
	public void eachContactRowShowsItsMailAndCallsItsNumber() {
		Backend.up();
		Host host = new Host();
		host.launch(new Intent(RuntimeEnvironment.getApplication(), SettingResurceActivity.class));
		Activity sheet = host.settle();
		ListView list = (ListView) sheet.findViewById(R.id.resurce_contact_list);
		String[] titles = sheet.getResources().getStringArray(R.array.resurce_secound_titles);
		// One row per entry of the titles array.
		assertEquals(titles.length, list.getAdapter().getCount());
		// getChildAt(1) is the second row on screen, which matches position 1 only while the list
		// is unscrolled.
		View row = list.getChildAt(1);
		assertEquals(titles[1], ((TextView) row.findViewById(R.id.item_resurce_title_tv)).getText().toString());
		assertEquals("邮箱：market@tortavan.example",
				((TextView) row.findViewById(R.id.item_resurce_email_tv)).getText().toString());
		// The tap is expected to start a dial intent, not a call, carrying a tel: URI.
		row.findViewById(R.id.item_resurce_tel_tv).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:4000000002", call.getDataString());
	}
}
