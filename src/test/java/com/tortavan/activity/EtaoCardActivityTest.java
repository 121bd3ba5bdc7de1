/*
 * A Robolectric test goes through the card activation form and checks the toast each check shows,
 * in order: card number, name, sex, phone format, SMS code, code match and e-mail. It then checks
 * that a good submit activates the card and closes the screen, and that a second activation of the
 * same card is refused and the screen stays open. submit clicks the button and returns the latest
 * toast, so each assertion reads the message of that click.
 */
package com.tortavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.tortavan.app.Backend;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EtaoCardActivityTest {
	private final Host host = new Host();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Backend.up();
	}

	private static void type(EtaoCardActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The toast is read right after the click, which is enough for local checks; server answers
	 * need a host.settle() first.
	 */
	private static String submit(EtaoCardActivity a) {
		a.findViewById(R.id.etao_card_btn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theCardIsActivatedWithTheSmsCodeSentToThePhoneAndOnlyOnce() {
		EtaoCardActivity card = (EtaoCardActivity) host.launch(new Intent(app, EtaoCardActivity.class));
		assertEquals("请输入卡号", submit(card));
		type(card, R.id.etao_card_et, "8800 1234");
		// The card field drops spaces as they are typed, a trailing one included.
		assertEquals("88001234", ((EditText) card.findViewById(R.id.etao_card_et)).getText().toString());
		type(card, R.id.etao_card_et, "8800 1234 ");
		assertEquals("88001234", ((EditText) card.findViewById(R.id.etao_card_et)).getText().toString());
		assertEquals("请输入姓名", submit(card));
		type(card, R.id.etao_card_name_et, "王小明");
		assertEquals("请选择性别", submit(card));
		card.findViewById(R.id.etao_card_sex_btn).performClick();
		AlertDialog sex = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The second item of the sex dialog sets the button to 女.
		org.robolectric.Shadows.shadowOf(sex).clickOnItem(1);
		assertEquals("女", ((Button) card.findViewById(R.id.etao_card_sex_btn)).getText().toString());
		type(card, R.id.etao_card_phone_et, "12345");
		assertEquals("手机号码格式不正确", submit(card));
		// A number starting 177 passes the format check and reaches the code check, just as the
		// 139 number does.
		type(card, R.id.etao_card_phone_et, "17712345678");
		assertEquals("请输入验证码", submit(card));
		type(card, R.id.etao_card_phone_et, "13912345678");
		assertEquals("请输入验证码", submit(card));

		card.findViewById(R.id.etao_card_code_btn).performClick();
		// The code button is disabled as soon as it is pressed, before settle() delivers sentCode.
		assertFalse(card.codeButton.isEnabled());
		host.settle();
		// The chosen code always differs from the one sent, so a mismatch is certain whatever six
		// digits came back.
		type(card, R.id.etao_card_authcode_et, card.sentCode.equals("000000") ? "000001" : "000000");
		assertEquals("验证码错误", submit(card));
		type(card, R.id.etao_card_authcode_et, card.sentCode);
		assertEquals("请输入邮箱", submit(card));
		// An e-mail of only spaces counts as empty.
		type(card, R.id.etao_card_email_et, "   ");
		assertEquals("请输入邮箱", submit(card));
		type(card, R.id.etao_card_email_et, "wang@example");
		// An address with no dot after the @ fails the format check.
		assertEquals("邮箱格式不正确", submit(card));
		type(card, R.id.etao_card_email_et, "wang@example.com");
		submit(card);
		host.settle();
		assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
		assertTrue(card.isFinishing());

		// sentPhone, sentCode and selectedSex are set directly, skipping the SMS request and the
		// sex dialog; the server then answers that the card is already active, and the screen
		// stays open.
		EtaoCardActivity again = (EtaoCardActivity) host.launch(new Intent(app, EtaoCardActivity.class));
		again.sentPhone = "13912345678";
		again.sentCode = "123456";
		again.selectedSex = 0;
		type(again, R.id.etao_card_et, "88001234");
		type(again, R.id.etao_card_name_et, "王小明");
		type(again, R.id.etao_card_phone_et, "13912345678");
		type(again, R.id.etao_card_authcode_et, "123456");
		type(again, R.id.etao_card_email_et, "wang@example.com");
		submit(again);
		host.settle();
		assertEquals("该卡已激活", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}
}
