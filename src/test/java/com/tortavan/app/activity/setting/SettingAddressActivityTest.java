/*
 * Tests the shipping-address list screen in three flows: adding an address through the editor from
 * the settings tab, picking and deleting rows when the list is opened from the order submit
 * screen, and the relogin prompt for a user the server doesn't know. Its static helpers are shared
 * with the address editor and invoice tests, which import settingsTab, row, type and confirm. Each
 * test logs in through Backend in setUp. It then checks both the screens and what UserData reads
 * back from the server.
 */
package com.tortavan.app.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.app.MyApp;
import com.tortavan.app.activity.MainActivity;
import com.tortavan.app.vo.ShippingAddressVO;
import com.tortavan.app.vo.UserInfoVO;
import com.tortavan.app.widget.WheelView;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingAddressActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
		Backend.login();
	}

	/** The Settings tab of the main screen. */
	static Activity settingsTab(Host host) {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		TabActivity main = (TabActivity) host.settle();
		main.findViewById(R.id.tabBtn3).performClick();
		host.settle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** The address rows the list shows, by name. */
	static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ShippingAddressVO && name.equals(((ShippingAddressVO) item).getName())) {
				return i;
			}
		}
		return -1;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Turns the wheel of the open city/district dialog to its last item and confirms. */
	static void pickLast(Host host) {
		// The latest dialog is taken to be the city/district picker that the last click opened.
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) dialog.findViewById(R.id.wv_city_setting);
		long t = SystemClock.uptimeMillis();
		// Down at y 100, then a move to y -10000, drags the wheel 10100 pixels upward in one
		// gesture; the test relies on this leaving the wheel on its last item.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, -10000, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, -10000, 0));
		// Settling before confirming lets any queued wheel work run before the positive button is
		// pressed.
		host.settle();
		dialog.findViewById(R.id.positive_btn).performClick();
	}

	static void confirm(Host host) {
		// Presses the positive button of the newest alert dialog, so it must run right after the
		// action that opened the confirmation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
	}

	@Test
	public void anAddressAddedFromTheSettingsTabIsSavedAndListed() {
		settingsTab(host).findViewById(R.id.setting_address_mgr_tv).performClick();
		Activity list = host.settle();
		assertTrue(list instanceof SettingAddressActivity);
		((View) list.findViewById(R.id.item_Foot_content_tv).getParent()).performClick();
		Activity edit = host.settle();
		assertTrue(edit instanceof SettingAddressEditActivity);
		// A new address starts with the city already filled in.
		assertEquals("北京市", ((TextView) edit.findViewById(R.id.address_city_atv)).getText().toString());
		type(edit, R.id.address_user_name_et, "韩梅梅");
		edit.findViewById(R.id.address_gender_female_rb).performClick();
		type(edit, R.id.address_phone_et, "138 0013 8000");
		edit.findViewById(R.id.address_district_ll).performClick();
		pickLast(host);
		assertEquals("海淀区", ((TextView) edit.findViewById(R.id.address_district_atv)).getText().toString());
		type(edit, R.id.address_info_atv, "中关村大街27号");
		edit.findViewById(R.id.navigation_right_btn).performClick();
		assertTrue(host.settle() == list);
		// The editor returns the saved address under the "data" extra of its result intent.
		ShippingAddressVO returned = (ShippingAddressVO) shadowOf(edit).getResultIntent().getSerializableExtra("data");
		assertEquals("中关村大街27号", returned.getInfo());
		// District code 104 under city 1 resolves through the list's CityUtil to the same district
		// the wheel picked.
		assertEquals("海淀区", ((SettingAddressActivity) list).getCityUtil().getDistrict(1, 104));

		JsonObject saved = UserData.find(UserData.addresses(), "info", "中关村大街27号");
		assertEquals("韩梅梅", saved.get("name").getAsString());
		// The female radio button is stored as gender 1, and the district as its code in string
		// form.
		assertEquals(1, saved.get("gender").getAsInt());
		assertEquals("104", saved.get("district").getAsString());
		ListView rows = (ListView) list.findViewById(R.id.listview);
		ShippingAddressVO shown = (ShippingAddressVO) rows.getAdapter().getItem(row(rows, "韩梅梅"));
		// The list row joins city and district into one address string.
		assertEquals("北京市海淀区", shown.getAddress());
	}

	@Test
	public void fromSubmitATappedRowIsPickedAndBackReturnsTheDefaultOrAfterItsDeleteTheFirstRow() {
		JsonObject first = UserData.address("王先生", "长安街1号");
		JsonObject other = UserData.address("赵女士", "长安街2号");
		// Opened as a picker from the order submit screen, with the second address as its default.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingAddressActivity.class)
				.putExtra("from", "SubmitTakeOutOrderActivity")
				.putExtra("default_addressId", other.get("address_id").getAsInt());

		Activity picker = host.launch(intent);
		host.settle();
		ListView rows = (ListView) picker.findViewById(R.id.listview);
		int row = row(rows, "王先生");
		// getView builds a fresh row for the position, and clicking it runs the row's own click
		// handling.
		rows.getAdapter().getView(row, null, rows).performClick();
		// Picking a row finishes the picker with result code 10001 and the chosen address in the
		// "date" extra.
		assertEquals(10001, shadowOf(picker).getResultCode());
		ShippingAddressVO picked = (ShippingAddressVO) shadowOf(picker).getResultIntent().getSerializableExtra("date");
		assertEquals(first.get("address_id").getAsInt(), picked.getAddress_id());
		assertTrue(picker.isFinishing());

		picker = host.launch(intent);
		host.settle();
		rows = (ListView) picker.findViewById(R.id.listview);
		// Long-pressing the default address and confirming deletes it both from the list and on
		// the server.
		rows.getAdapter().getView(row(rows, "赵女士"), null, rows).performLongClick();
		confirm(host);
		assertEquals(-1, row(rows, "赵女士"));
		assertNull(UserData.find(UserData.addresses(), "info", "长安街2号"));
		// With the default gone, Back is expected to return the address now first in the list.
		picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		picked = (ShippingAddressVO) shadowOf(picker).getResultIntent().getSerializableExtra("date");
		assertNotNull(picked);
		assertEquals(((ShippingAddressVO) rows.getAdapter().getItem(0)).getAddress_id(), picked.getAddress_id());
	}

	@Test
	public void aSessionTheServerNoLongerKnowsAsksToLogInAgain() {
		((MyApp) RuntimeEnvironment.getApplication())
				.setUserInfo(new Gson().fromJson("{\"user_id\":999}", UserInfoVO.class));
		Activity list = host.launch(new Intent(RuntimeEnvironment.getApplication(), SettingAddressActivity.class));
		host.settle();
		assertEquals(list.getString(R.string.user_session_overdue_pleas_relogin),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
