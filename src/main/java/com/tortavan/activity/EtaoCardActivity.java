/*
 * Collects and checks the details needed to activate a card, then sends them to the server.
 * Pressing the code button checks the phone number, starts a 120-second countdown and sends an SMS
 * code request with requestType 1. Pressing submit checks the fields in order: card number, name,
 * sex, phone, SMS code when required, then email. It then sends the activation with requestType 2.
 * onResult parses either reply into cardResult and posts what 260 to the handler, or posts 259
 * with the failure code. updatePhoneLayout grows or shrinks the phone row by stepping codeAnimStep
 * through delayed messages.
 */
package com.tortavan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;
import com.tortavan.utils.JsonParser;
import com.tortavan.utils.SignUtils;

import java.util.regex.Pattern;

/**
 * E淘卡
 *
 */
public class EtaoCardActivity extends BaseActivity implements ResponseListener {
	/**
	 * Written by onResult and read after the 260 message is handled; it is set to null when
	 * parsing throws.
	 */
	com.tortavan.model.OrderResult cardResult = null;
	/**
	 * 输入框
	 */
	EditText cardNumberEditText = null;
	/**
	 * 下拉框
	 */
	Button sexButton = null;
	private EditText nameEditText = null;
	private EditText phoneEditText = null;
	Button codeButton = null;
	/**
	 * 动画
	 */
	View phoneLayout = null;
	private EditText authCodeEditText = null;
	private EditText emailEditText = null;
	private Button submitButton = null;
	RelativeLayout.LayoutParams phoneLayoutParams = null;
	/**
	 * 验证码倒计时秒数
	 */
	int countdownSeconds = 0;
	/**
	 * 选择的性别
	 */
	int selectedSex = -1;
	String[] sexOptions = null;
	/**
	 * 验证码
	 */
	int codeAnimStep = 0;
	/**
	 * 上次API请求的类型
	 */
	int requestType = 0;
	/**
	 * sentPhone and sentCode are compared against the inputs on submit; while they are null, no
	 * entered code can match.
	 */
	String sentPhone = null;
	String sentCode = null;
	/**
	 * Copy of app.savedPhone taken in onCreate; it prefills the phone field when a number is
	 * stored.
	 */
	String savedPhone = null;
	Handler handler = new EtaoCardHandler(this);

	/**
	 * 按当前步数设置手机号区域高度，未结束时继续发送消息
	 */
	static void updatePhoneLayout(EtaoCardActivity activity, int what) {
		// Height is step times 6, e.g. step 10 gives 60 px, and step 15 gives 90 px.
		activity.phoneLayoutParams.height = activity.codeAnimStep * 6;
		activity.phoneLayout.setLayoutParams(activity.phoneLayoutParams);
		// For steps 1 to 14, another tick is queued in 30 ms. At 0 or 15 and above, any queued
		// ticks with the same what are removed, ending the animation.
		if (activity.codeAnimStep > 0 && activity.codeAnimStep < 15) {
			Message message = new Message();
			message.what = what;
			activity.handler.sendMessageDelayed(message, 30L);
		} else {
			activity.handler.removeMessages(what);
		}
	}

	@Override
	public final void onResult(int code, Object responseObject) {
		Message message = new Message();
		switch (code) {
		case HttpRequest.SUCCESS:
			String responseString = (String) responseObject;
			// An empty body still sends 260, with cardResult left at its previous value.
			if (responseString.length() > 0) {
				try {
					// Both request types parse the reply the same way; requestType only records
					// which request it answers.
					if (requestType == 1) {
						// Succeed to send validation code
						cardResult = JsonParser.parseOrderResult(responseString);
					} else if (requestType == 2) {
						// Activate card
						cardResult = JsonParser.parseOrderResult(responseString);
					}
				} catch (Exception e) {
					e.printStackTrace();
					cardResult = null;
				}
			}
			message.what = 260;
			break;
		case HttpRequest.NO_NETWORK:
		case HttpRequest.TIMEOUT:
		case HttpRequest.FAILED:
			message.what = 259;
			message.obj = code;
			break;
		}
		handler.sendMessage(message);
	}

	public void onClick(View view) {
		if (view == sexButton) {
			showDialog(277);
		} else if (view == codeButton) {
			/**
			 * 验证码
			 */
			String phone = phoneEditText.getText().toString().trim();
			if (phone.length() <= 0) {
				showToast(getString(R.string.sms_verification_notice));
				phoneEditText.requestFocus();
			} else if (!Pattern.matches("^1[3-9]\\d{9}$", phone)) {
				showToast(getString(R.string.phone_error));
				phoneEditText.requestFocus();
			} else {
				// The countdown and disabled button start before the request is sent; the first
				// tick, what 287, fires after 1000 ms.
				countdownSeconds = 120;
				codeButton.setEnabled(false);
				codeButton.setText(new StringBuilder().append(countdownSeconds)
						.append("秒").toString());
				Message message = new Message();
				message.what = 287;
				handler.sendMessageDelayed(message, 1000);
				JsonMap orderObject = null;
				try {
					orderObject = new JsonMap();
					// The signature covers the phone number followed by "2", matching the CodeType
					// sent below.
					String sign = SignUtils.sign(new StringBuilder().append(phone)
							.append("2").toString());
					orderObject.put("Sign", sign);
					orderObject.put("MobileNumber", phone);
					orderObject.put("CodeType", 2);
				} catch (JsonException e) {
					e.printStackTrace();
				}
				requestType = 1;
				httpTask = new HttpRequest(EtaoCardActivity.this,
						EtaoCardActivity.this, "Order/SendVCode?jsonUserInfo=",
						orderObject.toString());
				httpTask.execute();
			}
		} else if (view == submitButton) {
			String cardNumber = cardNumberEditText.getText().toString().trim();
			if ("".equals(cardNumber)) {
				showToast(getString(R.string.card_num_notice));
				cardNumberEditText.requestFocus();
			} else {
				String name = nameEditText.getText().toString().trim();
				if ("".equals(name)) {
					showToast(getString(R.string.name_notice));
					nameEditText.requestFocus();
				} else if (selectedSex == -1) {
					showToast(getString(R.string.sex_notice));
				} else {
					String phone = phoneEditText.getText().toString().trim();
					if ("".equals(phone)) {
						showToast(getString(R.string.phone_hint));
						phoneEditText.requestFocus();
					} else if (!Pattern.matches("^1[3-9]\\d{9}$", phone)) {
						showToast(getString(R.string.phone_error));
						phoneEditText.requestFocus();
					} else {
						// The SMS code is required only while the code button is shown, which
						// onCreate arranges when no phone is saved.
						if (codeButton.isShown()) {
							String authCode = authCodeEditText.getText()
									.toString().trim();
							if (authCode.length() <= 0) {
								showToast(getString(R.string.authcode_empty_notice));
								authCodeEditText.requestFocus();
								return;
							} else {
								// The code must match both the code and the phone recorded for the
								// last send, so changing the number after sending is rejected.
								if (!authCode.equals(sentCode)
										|| !phone.equals(sentPhone)) {
									showToast(getString(R.string.authcode_error_notice));
									authCodeEditText.requestFocus();
									return;
								}
							}
						}
						String email = emailEditText.getText().toString().trim();
						if (email.length() <= 0) {
							showToast(getString(R.string.email_null_error));
							emailEditText.requestFocus();
						} else if (!Pattern
								.matches(
										"^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$",
										email)) {
							showToast(getString(R.string.email_error));
							emailEditText.requestFocus();
						} else {
							JsonMap orderObject = null;
							try {
								orderObject = new JsonMap();
								orderObject.put("CardNumber", cardNumber);
								orderObject.put("Name", name);
								orderObject.put("Sex", selectedSex);
								orderObject.put("Phone", phone);
								orderObject.put("Email", email);
								// The device's Wi-Fi MAC address, as returned by WifiInfo, is sent
								// as PhoneMAC.
								WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
								WifiInfo info = wifi.getConnectionInfo();
								String macaddress = info.getMacAddress();
								orderObject.put("PhoneMAC", macaddress);
							} catch (JsonException e) {
								e.printStackTrace();
							}
							showDialog(262);
							// Set before execute so that onResult treats the reply as an
							// activation result.
							requestType = 2;
							httpTask = new HttpRequest(EtaoCardActivity.this,
									EtaoCardActivity.this,
									"ActivateCard/InsertActivateCard?jsonDate=",
									orderObject.toString());
							httpTask.execute();
						}
					}
				}
			}
		} else {
			super.onClick(view);
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.etao_card);
		/**
		 * 标题栏
		 */
		super.initTitleBar(getString(R.string.back),
				getString(R.string.etao_card), null, R.id.etao_card_title_bar);
		cardNumberEditText = (EditText) findViewById(R.id.etao_card_et);
		sexButton = (Button) findViewById(R.id.etao_card_sex_btn);
		sexButton.setOnClickListener(this);
		nameEditText = (EditText) findViewById(R.id.etao_card_name_et);
		phoneEditText = (EditText) findViewById(R.id.etao_card_phone_et);
		codeButton = (Button) findViewById(R.id.etao_card_code_btn);
		codeButton.setOnClickListener(this);
		phoneLayout = findViewById(R.id.etao_card_phone_view);
		authCodeEditText = (EditText) findViewById(R.id.etao_card_authcode_et);
		emailEditText = (EditText) findViewById(R.id.etao_card_email_et);
		submitButton = (Button) findViewById(R.id.etao_card_btn);
		submitButton.setOnClickListener(this);
		sexOptions = getResources().getStringArray(R.array.sex_array);
		phoneLayoutParams = (RelativeLayout.LayoutParams) phoneLayout.getLayoutParams();
		savedPhone = app.savedPhone;
		// "0" is app.savedPhone's default. The phone row opens fully at 90 px with step 14 and the
		// code button shows; otherwise the saved number is filled in and the code step is skipped.
		if ("0".equals(app.savedPhone)) {
			/**
			 * 验证码
			 */
			phoneLayoutParams.height = 90;
			codeAnimStep = 14;
			phoneLayout.setLayoutParams(phoneLayoutParams);
			codeButton.setVisibility(View.VISIBLE);
		} else {
			phoneEditText.setText(savedPhone);
			codeButton.setVisibility(View.GONE);
		}

		// Watchers are attached last, so the setText above does not reach them.
		CardNumberWatcher cardNumberWatcher = new CardNumberWatcher(this);
		cardNumberEditText.addTextChangedListener(cardNumberWatcher);
		PhoneWatcher phoneWatcher = new PhoneWatcher(this);
		phoneEditText.addTextChangedListener(phoneWatcher);
	}

	@Override
	protected Dialog onCreateDialog(int dialogId) {
		Dialog dialog = null;
		// The sex dialog hides the keyboard and preselects the current choice; -1 shows nothing
		// selected.
		if (dialogId == 277) {
			hideKeyboard();
			dialog = new AlertDialog.Builder(this).setSingleChoiceItems(
					sexOptions, selectedSex, new SexSelectListener(this)).create();
		} else {
			dialog = super.onCreateDialog(dialogId);
		}
		return dialog;
	}
}
