/*
 * Tests invoice titles: adding, renaming and deleting one from the settings tab, removing one from
 * the editor, and the editor refusing to save without a user. It reuses settingsTab, type and
 * confirm from SettingAddressActivityTest. It checks both the list rows and what UserData reads
 * back from the server.
 */
package com.tortavan.app.activity.setting;

import static com.tortavan.app.activity.setting.SettingAddressActivityTest.confirm;
import static com.tortavan.app.activity.setting.SettingAddressActivityTest.settingsTab;
import static com.tortavan.app.activity.setting.SettingAddressActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.app.vo.OrderInvoiceVO;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingInvoiceActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
	}

	/**
	 * Returns the index of the first OrderInvoiceVO item with this title, or -1; items of other
	 * types are skipped.
	 */
	private static int row(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof OrderInvoiceVO && title.equals(((OrderInvoiceVO) item).getInvoice_title())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Message of the newest alert dialog, which the editor uses for its tips.
	 */
	private String tip() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void titlesAreAddedChangedAndDeletedFromTheSettingsTab() {
		Backend.login();
		settingsTab(host).findViewById(R.id.setting_invoice_mgr_tv).performClick();
		Activity list = host.settle();
		assertTrue(list instanceof SettingInvoiceActivity);
		ListView rows = (ListView) list.findViewById(R.id.listview);
		((View) list.findViewById(R.id.item_Foot_content_tv).getParent()).performClick();
		Activity edit = host.settle();
		// Saving with an empty title is refused with the name hint.
		edit.findViewById(R.id.navigation_right_btn).performClick();
		assertEquals(edit.getString(R.string.setting_invoice_name_hint), tip());
		type(edit, R.id.invoice_name_et, "北京甲科技有限公司");
		edit.findViewById(R.id.navigation_right_btn).performClick();
		assertTrue(host.settle() == list);
		int row = row(rows, "北京甲科技有限公司");
		assertTrue(row >= 0);

		// Editing is reached through the row's edit button, on a row view freshly built by
		// getView.
		rows.getAdapter().getView(row, null, rows).findViewById(R.id.item_invoice_edit_btn).performClick();
		edit = host.settle();
		type(edit, R.id.invoice_name_et, "北京乙科技有限公司");
		edit.findViewById(R.id.navigation_right_btn).performClick();
		host.settle();
		// Renaming replaces the title, so the old one is gone from the list and the new one is
		// stored on the server.
		assertEquals(-1, row(rows, "北京甲科技有限公司"));
		row = row(rows, "北京乙科技有限公司");
		assertTrue(row >= 0);
		assertTrue(UserData.find(UserData.invoices(), "invoice_title", "北京乙科技有限公司") != null);

		// The listener is called directly with no row view, using the index as both position and
		// id.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, row, row);
		confirm(host);
		assertEquals(-1, row(rows, "北京乙科技有限公司"));
		assertNull(UserData.find(UserData.invoices(), "invoice_title", "北京乙科技有限公司"));
	}

	@Test
	public void theEditorRemovesATitle() {
		Backend.login();
		// The title is created through the server call before the list opens, so it is there when
		// the list loads.
		UserData.call("/User/AddUserInvoice", "invoice_title", "丙公司");
		Activity list = host.launch(new Intent(RuntimeEnvironment.getApplication(), SettingInvoiceActivity.class));
		host.settle();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		rows.getAdapter().getView(row(rows, "丙公司"), null, rows).findViewById(R.id.item_invoice_edit_btn).performClick();
		Activity edit = host.settle();
		edit.findViewById(R.id.invoice_remove_btn).performClick();
		confirm(host);
		assertTrue(host.top() == list);
		assertEquals(-1, row(rows, "丙公司"));
	}

	@Test
	public void withoutAUserTheEditorRefusesToSave() {
		// No Backend.login here, so the editor has no user to save for.
		host.launch(new Intent(RuntimeEnvironment.getApplication(), SettingInvoiceEditActivity.class));
		Activity edit = host.settle();
		edit.findViewById(R.id.navigation_right_btn).performClick();
		assertEquals(edit.getString(R.string.user_no_login_tip), tip());
	}
}
