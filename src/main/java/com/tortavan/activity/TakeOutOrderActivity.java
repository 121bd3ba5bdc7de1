/*
 * Collects a take-out order's contact, address, delivery time, payment, invoice and remark
 * details, then sends them with the cart to a server that prices the order. onCreate binds the
 * views and fills the form from the first saved address. Radio groups, buttons and dialogs update
 * fields such as deliveryType, payType, timeChosen and invoiceType, and the confirm buttons in
 * onClick read them back into orderInfo. Every network reply arrives in onResult, which parses it
 * into orderResult and hands it to mainHandler as message 260, or 259 on failure. Delayed handler
 * messages drive the custom-time panel resize and the verification-code countdown.
 */
package com.tortavan.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortavan.model.AddressInfo;
import com.tortavan.model.CartItem;
import com.tortavan.model.OrderInfo;
import com.tortavan.model.OrderResult;
import com.tortavan.json.JsonArray;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;
import com.tortavan.utils.AddressManager;
import com.tortavan.utils.JsonParser;
import com.tortavan.utils.SignUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Implements every listener itself, so each callback first tells its source apart by comparing
 * against view, group or animation fields, as onClick, onCheckedChanged and onAnimationEnd do.
 */
public class TakeOutOrderActivity extends BaseActivity implements View.OnFocusChangeListener, Animation.AnimationListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, ResponseListener {
	/**
	 * Read once from the "isETS" launch extra; when true, onCreate opens the promo-code row to a
	 * height of 90 and shows its field.
	 */
	private boolean isEts;
	private EditText nameEt = null;
	private EditText phoneEt = null;
	private EditText studioEt = null;
	private EditText detailedAddressEt = null;
	private EditText authCodeEt = null;
	View phoneView = null;
	/**
	 * Cached layout params of the phone-verification row; its height is set to 108 to show the row
	 * and to 0 to collapse it.
	 */
	RelativeLayout.LayoutParams phoneViewParams = null;
	Button sexBtn = null;
	Button cityBtn = null;
	Button areaBtn = null;
	Button mealTimeBtn = null;
	String selectedDate = "";
	String selectedTime = "";
	Button dateBtn = null;
	private CheckBox invoiceCb = null;
	private EditText invoiceEt = null;
	RelativeLayout topRl = null;
	private EditText topRemarkEt = null;
	private Button topBtn = null;
	RelativeLayout middleRl = null;
	EditText middleRemarkEt = null;
	private Button middleBtn = null;
	RelativeLayout bottomRl = null;
	private EditText bottomRemarkEt = null;
	private Button bottomBtn = null;
	String[] sexItems = null;
	String[] cityItems = null;
	String[] areaItems = null;
	String[] suburbItems = null;
	/**
	 * Set together with cityIndex and the button text, either from a saved address or from the
	 * city dialog; confirm refuses to submit while cityCode or areaCode is null.
	 */
	String cityCode = null;
	String areaCode = null;
	TranslateAnimation topToMiddleAnim = null;
	private TranslateAnimation middleToBottomAnim = null;
	TranslateAnimation topToBottomAnim = null;
	private TranslateAnimation bottomToMiddleAnim = null;
	TranslateAnimation middleToTopAnim = null;
	TranslateAnimation bottomToTopAnim = null;
	/**
	 * 支付方式
	 */
	private RadioGroup payStyleRg = null;
	private RadioGroup invoiceStyleRg = null;
	private TextView timeTv = null;
	/**
	 * 发票类型
	 */
	String invoiceType = null;
	/**
	 * 性别索引
	 */
	int sexIndex = -1;
	/**
	 * 城市索引
	 */
	int cityIndex = -1;
	/**
	 * 地区索引
	 */
	int areaIndex = -1;
	/**
	 * 付款方式(1是货到付款，2是在线付款)
	 */
	private int payType = 1;
	/**
	 * 送餐方式(sendto-送餐，takeout-自取)
	 */
	private String deliveryType = "sendto";
	/**
	 * 是否选择了时间
	 */
	private boolean timeChosen = false;
	private RadioGroup timeStyleRg = null;
	private RadioButton timeAutoRb = null;
	private RadioGroup sendStyleRg = null;
	View orderView = null;
	/**
	 * 启动此Activity的Intent
	 */
	Intent launchIntent = null;
	Button codeBtn = null;
	EditText promocodeEt = null;
	ProgressBar promocodeProgress = null;
	OrderResult orderResult = null;
	String verifiedPhone = null;
	String sentCode = null;
	float totalMealFee;
	float codeAmount = 0;
	float vipRate = 0;
	boolean hasCoupon = false;
	boolean addressChanged = false;
	private String couponCode = "";
	/**
	 * Drives the custom-time panel height in updateTimeView as animationStep * 6 pixels, where 0
	 * means collapsed and 15 means fully open.
	 */
	int animationStep = 0;
	int phoneViewOffset = 0;
	RelativeLayout.LayoutParams orderViewParams = null;
	/**
	 * Seconds left before the code button unlocks; onClick starts it at 120 and schedules message
	 * 287 one second later.
	 */
	int codeCountdown = 0;
	/**
	 * Saved addresses in the order returned by the address manager; onItemClick indexes it by list
	 * position.
	 */
	private ArrayList addressList = null;
	/**
	 * Used as a set of known phone numbers: each saved address maps its phone to "1", so two
	 * addresses sharing a phone give one entry.
	 */
	HashMap addressIds = null;
	private int selectedAddressIndex = 0;
	OrderInfo orderInfo = null;
	String restId = "";
	/**
	 * -1 until submitOrder sets it to 1; onResult reads it to parse the reply as an order-total
	 * response.
	 */
	int requestType = -1;
	Handler mainHandler = new TakeOutFormHandler(this);
	Handler codeRowHandler = new CodeRowHandler(this);

	//按步调整自定义时间区域的高度，直到完全展开或收起
	void updateTimeView(int what) {
		orderViewParams.height = animationStep * 6;
		orderView.setLayoutParams(orderViewParams);
		if(animationStep <= 0) {
			dateBtn.setClickable(false);
			mealTimeBtn.setClickable(false);
			// Dropping queued 284 messages at the end stops further re-posts once the panel is
			// closed.
			mainHandler.removeMessages(284);
		} else if(animationStep >= 15) {
			dateBtn.setClickable(true);
			mealTimeBtn.setClickable(true);
			mainHandler.removeMessages(285);
		} else {
			Message message = new Message();
			message.what = what;
			mainHandler.sendMessageDelayed(message, 30);
		}
	}

	private void submitOrder() {
        // Shows the managed dialog 262 while the request runs; it is created by the base class
        // because onCreateDialog passes unknown ids to super.
        showDialog(262);
		JsonMap json = new JsonMap();
		try {
			json.put("supplierID", restId);
			json.put("mobile", orderInfo.mobile);
			json.put("discountNum", orderInfo.discountNum);
			// Each cart line becomes one JSON object with id, price as a string, quantity and
			// remark, plus an option array.
			ArrayList cartItems = app.cartItems;
			int size = cartItems.size();
			JsonArray cuisineArray = new JsonArray();
			for(int i = 0; i < size; i++) {
				CartItem item = (CartItem) cartItems.get(i);
				JsonMap itemJson = new JsonMap();
				itemJson.put("id", item.id);
				itemJson.put("price", "" + item.price);
				itemJson.put("num", item.num);
				itemJson.put("remark", item.remark);
				String options = item.options;
				JsonArray optionArray = new JsonArray();
				// Options are a comma-separated list whose entries are pipe-separated fields. An
				// entry needs more than three fields: for "a|b|c|d" the option gets id "a",
				// groupId "b" and price "d", while "c" is skipped. Entries with three fields or
				// fewer are dropped, and an empty options string leaves out the "option" key
				// entirely.
				if(!"".equals(options)) {
					String[] optionList = options.split(",");
					for(String option : optionList) {
						String[] params = option.split("\\|");
						if(params.length > 3) {
							JsonMap optionJson = new JsonMap();
							optionJson.put("id", params[0]);
							optionJson.put("groupId", params[1]);
							optionJson.put("price", params[3]);
							optionArray.add(optionJson);
						}
					}
					itemJson.put("option", optionArray);
				}
				cuisineArray.add(itemJson);
			}
			json.put("cuisine", cuisineArray);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		// Must be set before execute so that onResult parses the reply as a price breakdown, not
		// as a code or coupon reply.
		requestType = 1;
        httpTask = new HttpRequest(this, this, "Total/WaimaiTotal?jsonUserInfo=", json.toString());
        httpTask.execute();
	}

	@Override
	public final void onResult(int resultCode, Object result) {
		Message msg = new Message();
		switch(resultCode) {
		// All three failure kinds become message 259 carrying the result code in obj so the
		// handler can tell them apart.
		case HttpRequest.NO_NETWORK:
		case HttpRequest.TIMEOUT:
		case HttpRequest.FAILED:
			msg.what = 259;
			msg.obj = resultCode;
			break;
		case HttpRequest.SUCCESS: {
			String response = (String) result;
			// An empty body leaves orderResult untouched but still posts 260, so the handler sees
			// whatever result was stored before.
			if(response.length() > 0) {
				try {
					if(requestType == 1) {
						JsonMap json = new JsonMap(response);
						OrderResult res = new OrderResult();
						boolean isError = json.getBoolean("isError");
						int rvNum = json.getInt("rvNum");
						// A reply counts as an error when isError is true or rvNum is anything but
						// 0, and then only the server's message text is kept.
						if(isError || rvNum != 0) {
							res.isError = true;
						}
						if(res.isError) {
							res.message = json.getString("errarMess");
						} else {
							JsonMap objResult = json.getJsonMap("objResult");
							if(objResult != null) {
								// Each money value is rounded to two decimals, e.g. 12.5 becomes
								// "12.50", and written into the shared orderInfo instead of into
								// res.
								orderInfo.total = String.format("%.2f", Double.valueOf(objResult.getDouble("total")));
								orderInfo.dishTotal = String.format("%.2f", Double.valueOf(objResult.getDouble("dishTotal")));
								orderInfo.pageFee = String.format("%.2f", Double.valueOf(objResult.getDouble("pageFee")));
								orderInfo.deliverChange = String.format("%.2f", Double.valueOf(objResult.getDouble("deliverChange")));
								orderInfo.discountPrice = String.format("%.2f", Double.valueOf(objResult.getDouble("discountPrice")));
							}
						}
						orderResult = res;
					} else if(response.contains("MobileCode")) {
						JsonMap json = new JsonMap(response);
						OrderResult res = new OrderResult();
						boolean isError = json.getBoolean("isError");
						int rvNum = json.getInt("rvNum");
						if(isError || rvNum != 0) {
							res.isError = true;
						}
						if(res.isError) {
							res.message = json.getString("errarMess");
						} else {
							JsonMap objResult = json.getJsonMap("objResult");
							if(objResult != null) {
								// Packs the verified phone, the code and the discount rate into
								// one pipe-separated string, e.g. "num|code|rate", for the handler
								// to split.
								res.message = objResult.getString("MobileNum") + "|" + objResult.getString("MobileCode") + "|" + objResult.getString("DiscountRate");
							}
						}
						orderResult = res;
					} else if(response.contains("disTotal") || response.contains("打折码")) { //打折码
						// Marks the message as a coupon reply so the handler can tell it from a
						// code reply, which also arrives as 260.
						msg.obj = 66;
						JsonMap json = new JsonMap(response);
						OrderResult res = new OrderResult();
						boolean isError = json.getBoolean("isError");
						int rvNum = json.getInt("rvNum");
						if(isError || rvNum != 0) {
							res.isError = true;
						}
						if(res.isError) {
							res.message = json.getString("errarMess");
						} else {
							JsonMap objResult = json.getJsonMap("objResult");
							if(objResult != null) {
								res.message = objResult.getString("disTotal");
							}
						}
						orderResult = res;
					} else {
						orderResult = JsonParser.parseOrderResult(response);
					}
				} catch(Exception e) {
					e.printStackTrace();
					orderResult = null;
				}
			}
			msg.what = 260;
			break;
		}
		default:
			break;
		}
		mainHandler.sendMessage(msg);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(resultCode == 66) {
			AddressInfo address = (AddressInfo) intent.getSerializableExtra("codeStr");
			if(address != null) {
				AddressManager addrManager = app.getDatabaseHelper();
				addressList = null;
				addressList = addrManager.getAddresses();
				if(addressList != null) {
					if(addressIds == null) {
						addressIds = new HashMap();
					} else {
						addressIds.clear();
					}
					int size = addressList.size();
					for(int i = 0; i < size; i++) {
						AddressInfo addr = (AddressInfo)addressList.get(i);
						addressIds.put(addr.phone, "1");
					}
				}
				nameEt.setText(address.name);
				sexIndex = address.sex;
				if(sexIndex == 0) {
					sexBtn.setText(R.string.man);
				} else if(sexIndex == 1) {
					sexBtn.setText(R.string.woman);
				} else {
					sexBtn.setText(R.string.sex);
				}
				phoneEt.setText(address.phone);
				cityCode = address.cityCode;
				cityIndex = address.cityIndex;
				cityBtn.setText(address.cityName);
				areaCode = address.areaCode;
				areaIndex = address.areaIndex;
				areaBtn.setText(address.areaName);
				detailedAddressEt.setText(address.detailedAddress);
				codeBtn.setVisibility(View.GONE);
				phoneViewParams.height = 0;
				phoneView.setLayoutParams(phoneViewParams);
				// Puts the cursor after the last digit of the filled-in phone.
				phoneEt.setSelection(address.phone.length());
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(animation == topToMiddleAnim) {
			topRl.setVisibility(View.INVISIBLE);
			middleRl.setVisibility(View.VISIBLE);
			middleRemarkEt.setText(topRemarkEt.getText().toString());
		} else if(animation == middleToBottomAnim) {
			middleRl.setVisibility(View.INVISIBLE);
			bottomRl.setVisibility(View.VISIBLE);
			bottomRemarkEt.setText(middleRemarkEt.getText().toString());
		} else if(animation == topToBottomAnim) {
			topRl.setVisibility(View.INVISIBLE);
			bottomRl.setVisibility(View.VISIBLE);
			bottomRemarkEt.setText(topRemarkEt.getText().toString());
		} else if(animation == bottomToMiddleAnim) {
			bottomRl.setVisibility(View.INVISIBLE);
			middleRl.setVisibility(View.VISIBLE);
			invoiceEt.setVisibility(View.INVISIBLE);
			middleRemarkEt.setText(bottomRemarkEt.getText().toString());
		} else if(animation == middleToTopAnim) {
			middleRl.setVisibility(View.INVISIBLE);
			topRl.setVisibility(View.VISIBLE);
			topRemarkEt.setText(middleRemarkEt.getText().toString());
		} else if(animation == bottomToTopAnim) {
			bottomRl.setVisibility(View.INVISIBLE);
			topRl.setVisibility(View.VISIBLE);
			invoiceEt.setVisibility(View.INVISIBLE);
			topRemarkEt.setText(bottomRemarkEt.getText().toString());
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if(animation == middleToBottomAnim || animation == topToBottomAnim) {
			invoiceEt.setVisibility(View.VISIBLE);
		} else if(animation == middleToTopAnim) {
			invoiceEt.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(orderView.getWindowToken(), 0);
		if(group == invoiceStyleRg) { //发票类型
			RadioButton rb = (RadioButton) findViewById(checkedId);
			invoiceType = rb.getText().toString();
			// Choosing the company type slides the block down to expose the company-name field;
			// any other type slides it back only when that field is currently shown, so a repeated
			// personal choice does nothing.
			if(getString(R.string.company).equals(invoiceType)) {
				middleRl.startAnimation(middleToBottomAnim);
			} else if(invoiceEt.isShown()) {
				bottomRl.startAnimation(bottomToMiddleAnim);
			}
		} else if(group == timeStyleRg) { //送餐时间
			// Moving focus to the code field takes it off whatever text field had it before the
			// time panel resizes.
			authCodeEt.setFocusable(true);
			authCodeEt.requestFocus();
			RadioButton rb = (RadioButton) findViewById(checkedId);
			String timeType = rb.getText().toString();
			Message message = new Message();
			// Immediate delivery and the 20-minute pickup option both clear timeChosen, so
			// orderInfo.time is sent empty, and they post 284, the message updateTimeView ends on
			// when the panel is closed.
			if(getString(R.string.time_auto).equals(timeType) || getString(R.string.twenty_minutes).equals(timeType)) { //立即配送或20分钟取餐
				timeChosen = false;
				message.what = 284;
			} else if(getString(R.string.time_optional).equals(timeType)) { //自定义
				// The preset custom time is now plus 45 minutes for delivery or 20 for pickup; at
				// 23:30 with delivery this gives the next day's date and "00:15", because the date
				// and time are split from one formatted string.
				Calendar cal = Calendar.getInstance();
				if("sendto".equals(deliveryType)) {
					cal.add(Calendar.MINUTE, 45);
				} else if("takeout".equals(deliveryType)) {
					cal.add(Calendar.MINUTE, 20);
				}
				Date date = cal.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String[] dateTime = sdf.format(date).split(" ");
				selectedDate = dateTime[0];
				dateBtn.setText(selectedDate);
				selectedTime = dateTime[1];
				mealTimeBtn.setText(selectedTime);
				timeChosen = true;
				message.what = 285;
			}
			mainHandler.sendMessage(message);
		} else if(group == payStyleRg) { //支付方式
			RadioButton rb = (RadioButton) findViewById(checkedId);
			String payTypeStr = rb.getText().toString();
			// Payment and delivery choices are matched by their visible label text, so labels must
			// stay equal to these string resources.
			if(getString(R.string.payment_after).equals(payTypeStr)) { //货到付款
				payType = 1;
			} else if(getString(R.string.payment_online).equals(payTypeStr)) { //在线付款
				payType = 2;
			}
		} else if(group == sendStyleRg) { //送餐方式
			RadioButton rb = (RadioButton) findViewById(checkedId);
			String sendStyleStr = rb.getText().toString();
			// Switching the delivery mode only relabels the automatic-time button and the time
			// caption; a custom time already chosen is not recomputed.
			if(getString(R.string.send_meal).equals(sendStyleStr)) { //送餐服务
				deliveryType = "sendto";
				timeAutoRb.setText(R.string.time_auto);
				timeTv.setText(R.string.send_time);
			} else if(getString(R.string.take_meal).equals(sendStyleStr)) { //到店自取
				deliveryType = "takeout";
				timeAutoRb.setText(R.string.twenty_minutes);
				timeTv.setText(R.string.take_time);
			}
		}
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// The left and right title-bar buttons are inherited fields: left closes this screen,
		// right opens address history for result 66.
		if(v == leftButton) {
            app.appHelper.finishActivity(this);
		} else if(v == rightButton) {
			Intent intent = new Intent();
			intent.setClass(this, AddressActivity.class);
			startActivityForResult(intent, 66);
		} else if(v == sexBtn) { //性别按钮
			showDialog(277);
		} else if(v == cityBtn) { //城市按钮
			showDialog(279);
		} else if(v == areaBtn) { //地区按钮
			showDialog(280);
		} else if(v == mealTimeBtn) { //送餐时间
			showDialog(274);
		} else if(v == dateBtn) { //送餐日期
			showDialog(275);
		} else if(v == codeBtn) { //发送验证码
			// A phone number passes when it has 11 digits, starts with 1 and has 3 to 9 as its
			// second digit; "12…" fails the check.
			String phone = phoneEt.getText().toString().trim();
	    	if(phone.length() <= 0) {
	    		showToast(getString(R.string.sms_verification_notice));
	    		phoneEt.requestFocus();
	    	} else if(!Pattern.matches("^1[3-9]\\d{9}$", phone)) {
	    		showToast(getString(R.string.phone_error));
	    		phoneEt.requestFocus();
	    	} else {
	    		// The countdown and button lock start before the request is sent, so a failed send
	    		// still locks the button until the countdown ends.
	    		codeCountdown = 120;
	    		codeBtn.setEnabled(false);
	    		codeBtn.setText(codeCountdown + "秒");
	    		Message message = new Message();
	    		message.what = 287;
	    		mainHandler.sendMessageDelayed(message, 1000L);
	    		JsonMap json = null;
	    		try {
	    			json = new JsonMap();
					// The signature covers the phone number followed by "3", the same value sent
					// as CodeType.
					json.put("Sign", SignUtils.sign(phone + "3"));
					json.put("MobileNumber", phone);
					json.put("CodeType", 3);
				} catch (JsonException e) {
					e.printStackTrace();
				}
	            httpTask = new HttpRequest(this, this, "Order/SendVCode?jsonUserInfo=", json.toString());
	            httpTask.execute();
	    	}
		} else if(v == topBtn || v == middleBtn || v == bottomBtn) { //确定按钮
			// Blocks submitting while a coupon lookup is still running, since its result changes
			// the order.
			if(promocodeProgress.isShown()) {
				showToast(getString(R.string.coding));
				return;
			}
			// Checks run in screen order and stop at the first failure, focusing the field the
			// user must fix.
			String name = nameEt.getText().toString().trim();
			if("".equals(name)) {
				showToast(getString(R.string.name_hint));
				nameEt.requestFocus();
				return;
			}
			if(sexIndex == -1) {
				showToast(getString(R.string.sex_notice));
				return;
			}
			String phone = phoneEt.getText().toString().trim();
			if(phone.length() <= 0) {
				showToast(getString(R.string.sms_verification_notice));
				phoneEt.requestFocus();
				return;
			} else if(!Pattern.matches("^1[3-9]\\d{9}$", phone)) {
				showToast(getString(R.string.phone_error));
				phoneEt.requestFocus();
				return;
			}
			// The code row is only shown for unverified phones; when it is shown, the typed code
			// must equal sentCode and the phone must equal verifiedPhone, so changing the number
			// after receiving a code fails this check.
			if(codeBtn.isShown()) { //验证码
				String authCode = authCodeEt.getText().toString().trim();
				if(authCode.length() <= 0) {
		    		showToast(getString(R.string.authcode_empty_notice));
		    		authCodeEt.requestFocus();
		    		return;
		    	} else if(!authCode.equals(sentCode) || !phone.equals(verifiedPhone)) {
		    		showToast(getString(R.string.authcode_error_notice));
		    		authCodeEt.requestFocus();
		    		return;
		    	}
			}
			if(cityCode == null || areaCode == null) {
				showToast("请选择您所在的城市");
				return;
			}
			String detailedAddress = detailedAddressEt.getText().toString().trim();
			if("".equals(detailedAddress)) {
				showToast(getString(R.string.detailed_address));
				detailedAddressEt.requestFocus();
				return;
			}
			// orderInfo is reused across submits, so fields not written below, such as invoice
			// when the checkbox is off, keep earlier values.
			if(orderInfo == null) {
				orderInfo = new OrderInfo();
			}
			orderInfo.name = name;
			orderInfo.sex = sexIndex;
			orderInfo.mobile = phone;
			// The typed coupon is sent only when hasCoupon is set; otherwise an empty discount
			// code goes to the server.
			if(hasCoupon) {
				orderInfo.discountNum = couponCode;
			} else {
				orderInfo.discountNum = "";
			}
			orderInfo.studio = studioEt.getText().toString();
			orderInfo.type = "13";
			orderInfo.cityCode = cityCode;
			orderInfo.areaCode = areaCode;
			// The display address joins the city and area button texts with no separator.
			orderInfo.address = cityBtn.getText().toString() + areaBtn.getText().toString();
			orderInfo.detailedAddress = detailedAddress;
			if(timeChosen) {
				orderInfo.time = selectedDate + " " + selectedTime;
			} else {
				orderInfo.time = "";
			}
			//发票
			if(invoiceCb.isChecked()) {
				if(invoiceType == null) {
					showToast(getString(R.string.invoice_type));
					return;
				}
				if(getString(R.string.personal).equals(invoiceType)) { //个人
					orderInfo.invoice = invoiceType;
				} else if(getString(R.string.company).equals(invoiceType)) { //公司
					String companyName = invoiceEt.getText().toString();
					if("".equals(companyName)) { //公司名称
						showToast(getString(R.string.company_name));
						invoiceEt.requestFocus();
						return;
					}
					orderInfo.invoice = companyName;
				}
			}
			// Only one remark block is visible at a time, so the remark is read from whichever
			// copy is shown.
			if(topRemarkEt.isShown()) {
				orderInfo.remark = topRemarkEt.getText().toString().trim();
			} else if(middleRemarkEt.isShown()) {
				orderInfo.remark = middleRemarkEt.getText().toString().trim();
			} else if(bottomRemarkEt.isShown()) {
				orderInfo.remark = bottomRemarkEt.getText().toString().trim();
			}
			orderInfo.payType = payType;
			orderInfo.deliveryType = deliveryType;
			// The order request goes out before the address is saved, and the address is saved
			// even though pricing has not yet replied.
			submitOrder();
			//保存新地址
			AddressInfo address = new AddressInfo();
			address.type = "13";
			address.cityIndex = cityIndex;
			address.cityCode = cityCode;
			address.cityName = cityBtn.getText().toString();
			address.areaIndex = areaIndex;
			address.areaCode = areaCode;
			address.areaName = areaBtn.getText().toString();
			address.detailedAddress = detailedAddress;
			address.name = name;
			address.sex = sexIndex;
			address.phone = phone;
			address.vipRate = vipRate;
			address.isDefault = true;
			app.getDatabaseHelper().addAddress(address);
			// Stops the countdown and unlocks the code button once an order is sent.
			if(mainHandler.hasMessages(287)) {
				mainHandler.removeMessages(287);
			}
			codeBtn.setEnabled(true);
			codeBtn.setText(R.string.authcode);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_takeout); //送餐外卖订餐
		launchIntent = getIntent();
		totalMealFee = launchIntent.getFloatExtra("totalMealFee", 0f);
		restId = launchIntent.getStringExtra("restId");
		isEts = launchIntent.getBooleanExtra("isETS", false);
		//左边按钮是返回，中间是订餐，右边是历史地址
		super.initTitleBar(getString(R.string.back), getString(R.string.order_food), getString(R.string.history), R.id.outside_order_title_bar);
		//姓名
		nameEt = (EditText) findViewById(R.id.outside_order_name_et);
		//手机
		phoneEt = (EditText) findViewById(R.id.outside_order_phone_et);
		codeBtn = (Button) findViewById(R.id.ouside_order_code_btn);
		codeBtn.setOnClickListener(this);
		authCodeEt = (EditText) findViewById(R.id.outside_order_authcode);
		phoneView = findViewById(R.id.outside_order_phone_view);
		phoneViewParams = (RelativeLayout.LayoutParams) phoneView.getLayoutParams();
		//写字楼
		studioEt = (EditText) findViewById(R.id.outside_order_studio_et);
		//优惠码
		View promocodeView = findViewById(R.id.outside_order_promocode_view);
		RelativeLayout.LayoutParams promocodeParams = (RelativeLayout.LayoutParams) promocodeView.getLayoutParams();
		promocodeEt = (EditText) findViewById(R.id.outside_order_promocode_et);
		promocodeEt.setOnFocusChangeListener(this);
		promocodeProgress = (ProgressBar) findViewById(R.id.ouside_order_pb);
		TextView promocodeTv = (TextView) findViewById(R.id.ouside_order_promocode_tv);
		//ETS是否显示优惠码
		if(isEts) {
			promocodeParams.height = 90;
			promocodeView.setLayoutParams(promocodeParams);
			promocodeEt.setVisibility(View.VISIBLE);
			promocodeTv.setVisibility(View.VISIBLE);
		}
		//详细地址
		detailedAddressEt = (EditText) findViewById(R.id.outside_order_detailed_address_et);
		//发票
		invoiceCb = (CheckBox) findViewById(R.id.outside_order_invoice_cb);
		invoiceEt = (EditText) findViewById(R.id.outside_order_invoice_et);
		//remark
		topRl = (RelativeLayout) findViewById(R.id.outside_order_top_rl);
		topRemarkEt = (EditText) findViewById(R.id.outside_order_top_remark_et);
		topBtn = (Button) findViewById(R.id.outside_order_top_btn);
		topBtn.setOnClickListener(this);
		
		middleRl = (RelativeLayout) findViewById(R.id.outside_order_middle_rl);
		middleRemarkEt = (EditText) findViewById(R.id.outside_order_middle_remark_et);
		middleBtn = (Button) findViewById(R.id.outside_order_middle_btn);
		middleBtn.setOnClickListener(this);
		
		bottomRl = (RelativeLayout) findViewById(R.id.outside_order_bottom_rl);
		bottomRemarkEt = (EditText) findViewById(R.id.outside_order_bottom_remark_et);
		bottomBtn = (Button) findViewById(R.id.outside_order_bottom_btn);
		bottomBtn.setOnClickListener(this);
		//性别
		sexBtn = (Button) findViewById(R.id.outside_order_sex_btn);
		sexBtn.setOnClickListener(this);
		//城市
		cityBtn = (Button) findViewById(R.id.outside_order_city_btn);
		cityBtn.setOnClickListener(this);
		//地区
		areaBtn = (Button) findViewById(R.id.outside_order_area_btn);
		areaBtn.setOnClickListener(this);
		//自定义时间
		mealTimeBtn = (Button) findViewById(R.id.outside_order_mealtime_btn);
		mealTimeBtn.setOnClickListener(this);
		mealTimeBtn.setClickable(false);
		//自定义日期
		dateBtn = (Button) findViewById(R.id.outside_order_data_btn);
		dateBtn.setOnClickListener(this);
		dateBtn.setClickable(false);
		orderView = findViewById(R.id.outside_order_view);
		orderViewParams = (RelativeLayout.LayoutParams) orderView.getLayoutParams();
		topToMiddleAnim = new TranslateAnimation(0, 0, 0, 80);
		topToMiddleAnim.setAnimationListener(this);
		topToMiddleAnim.setDuration(500);
		middleToBottomAnim = new TranslateAnimation(0, 0, 0, 80);
		middleToBottomAnim.setAnimationListener(this);
		middleToBottomAnim.setDuration(500);
		topToBottomAnim = new TranslateAnimation(0, 0, 0, 160);
		topToBottomAnim.setAnimationListener(this);
		topToBottomAnim.setDuration(500);
		bottomToMiddleAnim = new TranslateAnimation(0, 0, 0, -80);
		bottomToMiddleAnim.setAnimationListener(this);
		bottomToMiddleAnim.setDuration(500);
		middleToTopAnim = new TranslateAnimation(0, 0, 0, -80);
		middleToTopAnim.setAnimationListener(this);
		middleToTopAnim.setDuration(500);
		bottomToTopAnim = new TranslateAnimation(0, 0, 0, -160);
		bottomToTopAnim.setAnimationListener(this);
		bottomToTopAnim.setDuration(500);
		invoiceType = getString(R.string.personal);
		invoiceCb.setOnCheckedChangeListener(new InvoiceCheckListener(this));
		//payStyleRg
		payStyleRg = (RadioGroup) findViewById(R.id.outside_order_pay_style_rg);
		payStyleRg.setOnCheckedChangeListener(this);
		//invoiceStyleRg
		invoiceStyleRg = (RadioGroup) findViewById(R.id.outside_order_invoice_style_rg);
		invoiceStyleRg.setOnCheckedChangeListener(this);
		timeTv = (TextView) findViewById(R.id.outside_order_time_tv);
		//送餐时间
		timeStyleRg = (RadioGroup) findViewById(R.id.outside_order_time_style_rg);
		timeStyleRg.setOnCheckedChangeListener(this);
		timeAutoRb = (RadioButton) findViewById(R.id.outside_order_time_auto_rb);
		//送餐方式
		sendStyleRg = (RadioGroup) findViewById(R.id.outside_order_send_style_rg);
		sendStyleRg.setOnCheckedChangeListener(this);
		//性别values
		sexItems = getResources().getStringArray(R.array.sex_array);
		//城市
		cityItems = getResources().getStringArray(R.array.city_array);
		//地区
		areaItems = getResources().getStringArray(R.array.area_array);
		//郊区
		suburbItems = getResources().getStringArray(R.array.suburbs_array);
		//地址管理器
		AddressManager addrManager = app.getDatabaseHelper();
		// Only the first stored address prefills the form; the others remain selectable through
		// onItemClick.
		addressList = addrManager.getAddresses();
		if(addressList != null && addressList.size() > 0) {
			AddressInfo address = (AddressInfo) addressList.get(0);
			//姓名
			nameEt.setText(address.name);
			//性别
			sexIndex = address.sex;
			if(sexIndex == 0) {
				sexBtn.setText(R.string.man);
			} else if(sexIndex == 1) {
				sexBtn.setText(R.string.woman);
			} else {
				sexBtn.setText(R.string.sex);
			}
			//手机
			phoneEt.setText(address.phone);
			//城市City Index
			cityCode = address.cityCode;
			cityIndex = address.cityIndex;
			cityBtn.setText(address.cityName);
			//地区Area
			areaCode = address.areaCode;
			areaIndex = address.areaIndex;
			areaBtn.setText(address.areaName);
			//详细地址
			detailedAddressEt.setText(address.detailedAddress);
			vipRate = address.vipRate;
			
			addressIds = new HashMap();
			int size = addressList.size();
			for(int i = 0; i < size; i++) {
				AddressInfo addr = (AddressInfo)addressList.get(i);
				addressIds.put(addr.phone, "1");
			}
			// A saved address with a set sex (0 or above) is treated as verified and hides the
			// code button; with no address or a negative sex, the verification row opens to 108
			// and the code button shows.
			if(address.sex >= 0) {
				codeBtn.setVisibility(View.GONE);
			} else {
				phoneViewParams.height = 108;
				phoneViewOffset = 12;
				phoneView.setLayoutParams(phoneViewParams);
				codeBtn.setVisibility(View.VISIBLE);
			}
		} else {
			phoneViewParams.height = 108;
			phoneViewOffset = 12;
			phoneView.setLayoutParams(phoneViewParams);
			codeBtn.setVisibility(View.VISIBLE);
		}
		// Registered last so that the text filled in above does not reach the watcher.
		PhoneWatcher textWatcher = new PhoneWatcher(this);
		phoneEt.addTextChangedListener(textWatcher);
	}

	/**
	 * 对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) { //id是showDialog的参数
		Dialog dialog = null;
		if(id == 277) { //性别对话框
			hideKeyboard();
			dialog = new AlertDialog.Builder(this).setSingleChoiceItems(sexItems, sexIndex, new SexSelectListener(this)).create();
		} else if(id == 274) { //送餐时间对话框
			TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerListener(this);
			Calendar calendar = Calendar.getInstance();
			// The time picker opens at now plus the same 45- or 20-minute lead used when the
			// custom option is chosen, in 24-hour form.
			if("sendto".equals(deliveryType)) {
				calendar.add(Calendar.MINUTE, 45);
			} else if("takeout".equals(deliveryType)) {
				calendar.add(Calendar.MINUTE, 20);
			}
			Date date = calendar.getTime();
			dialog = new TimePickerDialog(this, timeSetListener, date.getHours(), date.getMinutes(), true);
		} else if(id == 275) { //送餐日期对话框
			DatePickerDialog.OnDateSetListener dateSetListener = new DateChoice(this);
			// The date picker starts on today's date; no earliest date is set here.
			final Calendar calendar = Calendar.getInstance(Locale.CHINA);
			calendar.setTime(new Date());
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			dialog = new DatePickerDialog(this, dateSetListener, year, month, day);
		} else if(id == 279) { //城市对话框
			hideKeyboard();
			dialog = new AlertDialog.Builder(this).setSingleChoiceItems(cityItems, cityIndex, new CityChoiceListener(this)).create();
		} else if(id == 280) { //地区对话框
			hideKeyboard();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Index 0 of the city list uses the urban area list, and every other index uses the
			// suburb list.
			if(cityIndex == 0) {
				builder.setSingleChoiceItems(areaItems, areaIndex, new AreaChoiceListener(this));
			} else { //郊区
				builder.setSingleChoiceItems(suburbItems, areaIndex, new SuburbChoiceListener(this));
			}
			dialog = builder.create();
		} else if(id == 282) {
			// The rate is shown multiplied by ten, so a rate of 0.5 is displayed as "5.0".
			dialog = new AlertDialog.Builder(this).setTitle(R.string.notice_message)
				.setMessage(String.format(getString(R.string.vip), (vipRate * 10) + "")).setCancelable(false)
				.setPositiveButton(R.string.ok, new VipOkListener(this)).create();
		} else if(id == 283) {
			dialog = new AlertDialog.Builder(this).setTitle(R.string.notice_message)
				.setCancelable(false).setMessage(String.format(getString(R.string.code), codeAmount + ""))
				.setPositiveButton(R.string.cancel, new CodeCancelListener(this))
				.setNegativeButton(R.string.ok, new CodeOkListener(this)).create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		String now = ((EditText)view).getText().toString().trim();
		if(now.length() > 0 && !couponCode.equals(now)) {
			// Stored before the request, so even a failed lookup suppresses a second query for the
			// same text.
			couponCode = now;
			promocodeProgress.setVisibility(View.VISIBLE);
			JsonMap json = null;
    		try {
    			json = new JsonMap();
    			json.put("couponCode", couponCode);
    			json.put("total", totalMealFee + "");
    			String userId = app.userId;
    			// A user id of "0" is sent as an empty customer id.
    			if("0".equals(userId)) {
    				json.put("customerID", "");
    			} else {
    				json.put("customerID", userId);
    			}
    			json.put("source", "android");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
            httpTask = new HttpRequest(this, this, "DingCan/GetCouponInfo?jsonUserInfo=", json.toString());
            httpTask.execute();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		AddressInfo address = (AddressInfo) addressList.get(position);
		//姓名
		nameEt.setText(address.name);
		//性别
		sexIndex = address.sex;
		if(sexIndex == 0) {
			sexBtn.setText(R.string.man);
		} else if(sexIndex == 1) {
			sexBtn.setText(R.string.woman);
		} else {
			sexBtn.setText(R.string.sex);
		}
		//手机
		phoneEt.setText(address.phone);
		//城市
		cityCode = address.cityCode;
		cityIndex = address.cityIndex;
		cityBtn.setText(address.cityName);
		//地区
		areaCode = address.areaCode;
		areaIndex = address.areaIndex;
		areaBtn.setText(address.areaName);
		//详细地址
		detailedAddressEt.setText(address.detailedAddress);
		vipRate = address.vipRate;
		selectedAddressIndex = position;
		if(codeBtn.isShown()) {
			codeBtn.setVisibility(View.GONE);
			Message message = new Message();
			message.what = 284;
			codeRowHandler.sendMessage(message);
		}
	}
	
}
