/*
 * Tests the invoice-title picker: choosing no invoice, adding a title through AddFaPiaoActivity,
 * picking it, and deleting one with a long press. Results are checked both on screen, through icon
 * visibility, result code and result intent, and on the server through UserData. A picked title
 * must be saved as the default, and that default must be cleared again when no invoice is
 * confirmed. host.settle returns the activity in front once pending work has run, which is how the
 * tests follow navigation between screens.
 */
package com.tortavan.app.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.app.activity.setting.UserData;
import com.tortavan.app.vo.OrderInvoiceVO;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FaPiaoInformationActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
		Backend.login();
	}

	/**
	 * Each call launches a fresh picker, so the second half of the first test sees the list as
	 * reloaded from the server.
	 */
	private Activity choice() {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), FaPiaoInformationActivity.class));
		return host.settle();
	}

	/** The row of the invoice list that shows title. */
	private static ViewGroup row(Activity choice, String title) {
		// Rows are the children of the list container; children that are not ViewGroups are
		// skipped.
		LinearLayout rows = (LinearLayout) choice.findViewById(R.id.user_address_ll);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			// A row matches when the text of its first child equals title exactly.
			if (row instanceof ViewGroup && ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString().equals(title)) {
				return (ViewGroup) row;
			}
		}
		// Null when no row matches, which the delete test relies on to show the row is gone.
		return null;
	}

	@Test
	public void aNewTitleIsAddedChosenAndBecomesTheDefault() {
		Activity choice = choice();
		choice.findViewById(R.id.no_fapiao_rl).performClick();
		assertEquals(View.VISIBLE, choice.findViewById(R.id.no_fapiao_iv).getVisibility());
		choice.findViewById(R.id.add_new_fapiao_rl).performClick();
		Activity add = host.settle();
		assertTrue(add instanceof AddFaPiaoActivity);
		// Submitting with an empty field shows an alert carrying the name hint and stays on the
		// add screen.
		add.findViewById(R.id.add_coupon_submit_btn).performClick();
		assertEquals(add.getString(R.string.setting_invoice_name_hint),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) add.findViewById(R.id.add_coupon_et)).setText("上海丁贸易有限公司");
		add.findViewById(R.id.add_coupon_submit_btn).performClick();
		// Saving finishes the add screen and brings the same picker instance back to the front.
		assertTrue(host.settle() == choice);

		row(choice, "上海丁贸易有限公司").performClick();
		// Picking a title clears the no-invoice check mark.
		assertEquals(View.GONE, choice.findViewById(R.id.no_fapiao_iv).getVisibility());
		choice.findViewById(R.id.coupon_submit_btn).performClick();
		host.settle();
		assertEquals(FaPiaoInformationActivity.SELECT_INVOICE_OK, shadowOf(choice).getResultCode());
		OrderInvoiceVO chosen = (OrderInvoiceVO) shadowOf(choice).getResultIntent().getSerializableExtra("invoice");
		assertEquals("上海丁贸易有限公司", chosen.getInvoice_title());
		JsonObject saved = UserData.find(UserData.invoices(), "invoice_title", "上海丁贸易有限公司");
		// The server has stored the chosen title as the user's default.
		assertTrue(saved.get("invoice_default").getAsBoolean());

		choice = choice();
		// Child 1 of the row is its default mark, visible on a fresh picker because the server
		// saved the default.
		assertEquals(View.VISIBLE, row(choice, "上海丁贸易有限公司").getChildAt(1).getVisibility());
		choice.findViewById(R.id.no_fapiao_rl).performClick();
		choice.findViewById(R.id.coupon_submit_btn).performClick();
		host.settle();
		// Confirming no invoice returns no invoice extra, and the server's default flag is
		// cleared.
		assertNull(shadowOf(choice).getResultIntent().getSerializableExtra("invoice"));
		assertTrue(!UserData.find(UserData.invoices(), "invoice_title", "上海丁贸易有限公司").get("invoice_default").getAsBoolean());
	}

	@Test
	public void aLongPressDeletesATitle() {
		// The title is added straight through the server call, so this test does not depend on the
		// add screen.
		UserData.call("/User/AddUserInvoice", "invoice_title", "广州戊餐饮有限公司");
		Activity choice = choice();
		row(choice, "广州戊餐饮有限公司").performLongClick();
		// The positive button confirms the delete; settling lets the request finish before both
		// the list and the server are checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		assertNull(row(choice, "广州戊餐饮有限公司"));
		assertNull(UserData.find(UserData.invoices(), "invoice_title", "广州戊餐饮有限公司"));
	}
}
