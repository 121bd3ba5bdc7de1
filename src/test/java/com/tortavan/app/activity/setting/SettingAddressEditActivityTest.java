/*
 * Tests the address editor in four flows: the order in which it validates fields, and editing and
 * removing an existing address opened from the list. It also covers saving an address whose mobile
 * must first pass SMS verification, and filling the address from location and place suggestions.
 * The shared row, type and confirm helpers come from SettingAddressActivityTest, and each test
 * logs in through Backend first. Results are checked on screen, through alert dialog messages, and
 * through the addresses UserData reads back.
 */
package com.tortavan.app.activity.setting;

import static com.tortavan.app.activity.setting.SettingAddressActivityTest.confirm;
import static com.tortavan.app.activity.setting.SettingAddressActivityTest.row;
import static com.tortavan.app.activity.setting.SettingAddressActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.app.MyApp;
import com.tortavan.app.vo.MyLocationVO;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingAddressEditActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
		Backend.login();
	}

	/**
	 * Opens the editor with no extras, so it starts as a blank new address.
	 */
	private Activity newAddress() {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), SettingAddressEditActivity.class));
		return host.settle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Saves and returns the message of the tip the screen shows. */
	private String save(Activity edit) {
		edit.findViewById(R.id.navigation_right_btn).performClick();
		host.settle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void eachFieldIsCheckedInTurnBeforeSaving() {
		// Each save fixes only the field the previous tip named, so every tip must come from the
		// next check in order.
		Activity edit = newAddress();
		assertEquals(edit.getString(R.string.setting_address_name_empty_tip), save(edit));
		// A name containing a digit is rejected with its own tip.
		type(edit, R.id.address_user_name_et, "李雷1");
		assertEquals(edit.getString(R.string.setting_address_username_error_tip), save(edit));
		type(edit, R.id.address_user_name_et, "李雷");
		assertEquals(edit.getString(R.string.setting_address_gender_empty_tip), save(edit));
		edit.findViewById(R.id.address_gender_male_rb).performClick();
		// A ten-digit phone is refused with the contact tip.
		type(edit, R.id.address_phone_et, "1380013800");
		assertEquals(edit.getString(R.string.setting_address_contact_empty_tip), save(edit));
		type(edit, R.id.address_phone_et, "13800138000");
		assertEquals(edit.getString(R.string.setting_address_address_empty_tip), save(edit));
		// No save succeeded, so the editor is still the top screen.
		assertTrue(host.top() == edit);
	}

	@Test
	public void aRowOpensItsAddressToChangeOrRemove() {
		UserData.address("周先生", "西长安街5号");
		Activity list = host.launch(new Intent(RuntimeEnvironment.getApplication(), SettingAddressActivity.class)
				.putExtra("from", "SettingActivity"));
		host.settle();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// Opened with from set to SettingActivity, tapping a row opens the editor on that address
		// instead of picking it.
		rows.getAdapter().getView(row(rows, "周先生"), null, rows).performClick();
		Activity edit = host.settle();
		assertEquals("西长安街5号", text(edit, R.id.address_info_atv));
		// The stored district code shows as its district name.
		assertEquals("东城区", text(edit, R.id.address_district_atv));
		type(edit, R.id.address_info_atv, "西长安街6号");
		edit.findViewById(R.id.navigation_right_btn).performClick();
		assertTrue(host.settle() == list);
		assertEquals("西长安街6号", UserData.find(UserData.addresses(), "name", "周先生").get("info").getAsString());

		// The row's edit button opens the same editor; its remove button then asks for
		// confirmation.
		rows.getAdapter().getView(row(rows, "周先生"), null, rows).findViewById(R.id.item_address_edit_btn).performClick();
		edit = host.settle();
		edit.findViewById(R.id.address_remove_btn).performClick();
		confirm(host);
		assertTrue(host.top() == list);
		assertNull(UserData.find(UserData.addresses(), "name", "周先生"));
		assertEquals(-1, row(rows, "周先生"));
	}

	@Test
	public void aMobileNotYetVerifiedIsCheckedByCodeAndThenTheAddressIsSaved() {
		Activity edit = newAddress();
		type(edit, R.id.address_user_name_et, "李雷");
		edit.findViewById(R.id.address_gender_male_rb).performClick();
		type(edit, R.id.address_phone_et, "13912345678");
		type(edit, R.id.address_info_atv, "东单北大街1号");
		// A mobile not yet verified makes save ask for verification first, and nothing is stored
		// until then.
		assertEquals(edit.getString(R.string.setting_address_mobile_verify_tip), save(edit));
		assertNull(UserData.find(UserData.addresses(), "info", "东单北大街1号"));
		confirm(host);
		// Confirming the tip opens the verify screen with the mobile already filled in.
		Activity verify = host.top();
		assertTrue(verify instanceof SettingAddressMobileVerifyActivity);
		assertEquals("13912345678", text(verify, R.id.register_phone_et));
		// Submitting without a code is refused with the code hint.
		verify.findViewById(R.id.register_login_btn).performClick();
		assertEquals(verify.getString(R.string.user_login_verify_code_hint),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		verify.findViewById(R.id.register_get_verify_code_btn).performClick();
		host.settle();
		// The code typed is the one Backend.smsCode returns for this mobile; after submitting it
		// the address is stored with that mobile.
		type(verify, R.id.register_verify_code_et, Backend.smsCode("13912345678", 5));
		verify.findViewById(R.id.register_login_btn).performClick();
		host.settle();
		assertEquals("13912345678", UserData.find(UserData.addresses(), "info", "东单北大街1号").get("mobile").getAsString());
	}

	@Test
	public void locatingFillsCityAndDistrictAndListsNearbyPlacesAndTypingSuggestsPlaces() {
		Activity edit = newAddress();
		// Locating fills city and district and shows nearby places, nearest first.
		edit.findViewById(R.id.address_show_infos_btn).performClick();
		host.settle();
		assertEquals("北京市", text(edit, R.id.address_city_atv));
		assertEquals("东城区", text(edit, R.id.address_district_atv));
		ListView places = (ListView) edit.findViewById(R.id.address_edit_poi_address_lv);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.address_edit_poi_address_ll).getVisibility());
		String nearest = (String) places.getAdapter().getItem(0);
		assertEquals("天安门", nearest);
		// Tapping a place copies it into the address field and hides the list again.
		places.performItemClick(null, 0, 0);
		assertEquals("天安门", text(edit, R.id.address_info_atv));
		assertEquals(View.INVISIBLE, edit.findViewById(R.id.address_edit_poi_address_ll).getVisibility());

		// Only the city is set on the app's location before typing; the first suggestion is then
		// expected to start with the typed text.
		MyLocationVO city = new MyLocationVO();
		city.setCity("北京市");
		((MyApp) RuntimeEnvironment.getApplication()).setLocation(city);
		type(edit, R.id.address_info_atv, "王府井");
		host.settle();
		assertTrue(((String) places.getAdapter().getItem(0)).startsWith("王府井"));
	}
}
