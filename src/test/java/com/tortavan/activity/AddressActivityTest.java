/*
 * Checks that the address list shows the signed-in user's past addresses from the backend, and
 * that tapping one finishes the screen with result code 66 and the chosen AddressInfo under
 * codeStr.
 */
package com.tortavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.tortavan.app.Backend;
import com.tortavan.model.AddressInfo;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {
	private final Host host = new Host();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Backend.up();
	}

	@Test
	public void thePickedPastAddressGoesBackWithResult66() {
		((TortaVanApplication) app).userId = "1";
		host.launch(new Intent(app, AddressActivity.class));
		Activity list = host.settle();
		ListView lv = (ListView) list.findViewById(R.id.address_list_lv);
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(Host.texts(list).contains("北京市朝阳区建国路88号"));
		shadowOf(lv).performItemClick(0);
		// No settle after the click: settling would destroy the finishing screen before its result
		// is read.
		assertTrue(list.isFinishing());
		assertEquals(66, shadowOf(list).getResultCode());
		AddressInfo picked = (AddressInfo) shadowOf(list).getResultIntent().getSerializableExtra("codeStr");
		assertEquals("建国路88号", picked.detailedAddress);
		assertEquals("朝阳区", picked.areaName);
	}
}
