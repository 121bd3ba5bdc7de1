/*
 * Tests the contact picker opened from the address editor, with the device's contacts supplied by
 * an in-memory ContentProvider registered under the contacts authority. Contacts answers the
 * contacts query with an id, a name and a has-number flag, and the phone query with the numbers of
 * the contact named in the selection. setUp makes AsyncTasks run immediately, so the list is ready
 * when settle returns. The tests cover grouping by initial with nameless contacts under "#",
 * picking one of several numbers into the address phone field, jumping by the letter bar, and the
 * empty case.
 */
package com.tortavan.app.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.app.vo.ContactVO;
import com.tortavan.app.widget.view.BladeView;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
	private final Host host = new Host();
	/**
	 * Each test gets its own provider; contacts added before the picker opens are what the screen
	 * reads.
	 */
	private final Contacts contacts = new Contacts();

	/** The device's contacts: rows of id, display name (may be null) and numbers, sorted by name as the device does. */
	static class Contacts extends ContentProvider {
		final List<Object[]> rows = new ArrayList<>();

		void add(String name, String... numbers) {
			// The id is rows.size() + 1 before adding, so contact id n sits at index n - 1, which
			// the phone query relies on.
			rows.add(new Object[] { rows.size() + 1, name, numbers });
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				MatrixCursor cursor = new MatrixCursor(projection);
				Collator collator = Collator.getInstance(Locale.CHINA);
				// A null name sorts before any other name, and names are otherwise compared with a
				// Chinese-locale Collator.
				rows.stream().sorted((a, b) -> a[1] == null ? -1 : b[1] == null ? 1 : collator.compare(a[1], b[1]))
						.forEach(r -> cursor.addRow(new Object[] { r[0], r[1], ((String[]) r[2]).length > 0 ? 1 : 0 }));
				return cursor;
			}
			// Any other query takes the contact id from the digits after "contact_id =" in the
			// selection text.
			Matcher id = Pattern.compile("contact_id\\s*=\\s*(\\d+)").matcher(selection);
			id.find();
			MatrixCursor cursor = new MatrixCursor(new String[] { "contact_id", "data1", "data2" });
			// Only the phone URI gets rows, and any other URI gets an empty cursor with the same
			// three columns.
			if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
				for (String number : (String[]) rows.get(Integer.parseInt(id.group(1)) - 1)[2]) {
					// One row per number, each with the fixed value 2 in data2.
					cursor.addRow(new Object[] { id.group(1), number, 2 });
				}
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		Backend.up();
		Backend.login();
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, contacts);
		// AsyncTasks run on the calling thread, so contact loading finishes inside the click.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Opens the address editor, presses its contacts button, and returns whatever screen comes to
	 * the front.
	 */
	private Activity pickerFromTheAddressEditor() {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), SettingAddressEditActivity.class));
		Activity edit = host.settle();
		edit.findViewById(R.id.address_show_contants_btn).performClick();
		return host.settle();
	}

	@Test
	public void aPickedNumberFillsTheAddressPhoneAndNamelessContactsGoUnderHash() {
		contacts.add("张三", "138-0000-0001");
		contacts.add("李四", "139 0000 0002", "13900000003");
		contacts.add(null, "13700000004");
		contacts.add("Amy", "13600000005");
		Activity picker = pickerFromTheAddressEditor();
		assertTrue(picker instanceof ContactActivity);
		ListView list = (ListView) picker.findViewById(R.id.listview);
		List<String> groups = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ContactVO c = (ContactVO) list.getAdapter().getItem(i);
			groups.add(c.getGroup() + ":" + c.getName());
		}
		// Worked: the nameless contact comes first under "#", and the others follow grouped by
		// their initial letter, as asserted.
		assertEquals("[#:null, A:Amy, L:李四, Z:张三]", groups.toString());
		TextView header = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_contact_group_tv);
		// The first row shows its group header.
		assertEquals("#", header.getText().toString());
		assertEquals(View.VISIBLE, picker.findViewById(R.id.list_bladeview).getVisibility());

		// Position 2 is the contact with two numbers, so a dialog asks which number to use.
		list.performItemClick(null, 2, 2);
		ShadowAlertDialog numbers = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, numbers.getItems().length);
		// Item 1 picks the second number, written without separators, and it lands in the editor's
		// phone field.
		numbers.clickOnItem(1);
		Activity edit = host.settle();
		assertTrue(edit instanceof SettingAddressEditActivity);
		assertEquals("13900000003", ((TextView) edit.findViewById(R.id.address_phone_et)).getText().toString());
	}

	@Test
	public void theLetterBarScrollsToTheLettersGroup() {
		// Thirty names start with A and thirty with Z, so the Z group begins far below the first
		// screenful.
		for (int i = 10; i < 40; i++) {
			contacts.add("Adam" + i, "135000000" + i);
			contacts.add("Zoe" + i, "136000000" + i);
		}
		Activity picker = pickerFromTheAddressEditor();
		ListView list = (ListView) picker.findViewById(R.id.listview);
		BladeView bar = (BladeView) picker.findViewById(R.id.list_bladeview);
		long t = SystemClock.uptimeMillis();
		// Worked: 26.5 / 27 of the bar's height is the middle of the last of 27 equal slices,
		// which the assertion expects to be Z.
		float z = bar.getHeight() * 26.5f / 27;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, z, 0));
		host.settle();
		// Zoe10 is the first name in the Z group, so it is scrolled to the top.
		assertEquals("Zoe10", ((ContactVO) list.getAdapter().getItem(list.getFirstVisiblePosition())).getName());
	}

	@Test
	public void withoutContactsTheScreenSaysSo() {
		Activity picker = pickerFromTheAddressEditor();
		// With no contacts the screen shows a toast and hides the letter bar.
		assertEquals("无法获取联系人信息", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, picker.findViewById(R.id.list_bladeview).getVisibility());
	}
}
