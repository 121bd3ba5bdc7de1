/*
 * Collects a table reservation for the restaurant whose id arrives in the restId extra and sends
 * it to the server. onCreate binds the form and pre-fills name, phone and sex from the first saved
 * contact, or opens the code row when there is none. It also picks a default date and meal slot 30
 * minutes ahead. onClick validates fields in a fixed order, then posts Order/TableReserve, or for
 * the code button posts Order/SendVCode and starts a 120-second countdown through handler message
 * 287. requestType marks the pending request, and onResult turns each reply into message 259 or
 * 260 for OrderHandler.
 */
package com.tortavan.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tortavan.model.AddressInfo;
import com.tortavan.model.OrderResult;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ReportTask;
import com.tortavan.net.ResponseListener;
import com.tortavan.utils.JsonParser;
import com.tortavan.utils.SignUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 预约
 * 
 */
public class OrderActivity extends BaseActivity implements Animation.AnimationListener,
		ResponseListener {

	/** 意图 */
	Intent intent = null;

	/** 商家Id */
	String restId = "";

	/** 用餐时间 */
	Button mealTimeBtn = null;
	/** 用餐日期 */
	Button dataBtn = null;
	String placeholder = "";
	/** 用餐人数 */
	EditText personNumEt = null;
	/** 是否需要包间 */
	Button seatBtn = null;

	/** 包间的类型 */
	String[] seatTypes = null;
	/** 用户选择的包间 */
	int seatIndex = -1;

	/** 性别 */
	Button sexBtn = null;

	/** 用餐时间索引 */
	int mealTimeIndex = -1;

	/** 用餐时间数组 */
	String[] timeArray = null;
	/** 性别数组 */
	String[] sexArray = null;
	/** 性别索引 */
	int sexIndex = -1;

	/** 给另一个人订座类型数组 */
	String[] anotherTypes = null;
	/** 给另一个人订座类型索引 */
	int anotherTypeIndex = -1;

	/** 姓名 */
	private EditText nameEt = null;
	/** 电话 */
	EditText phoneEt = null;
	/** 验证码按钮 */
	Button codeBtn = null;
	/** 经过已有联系人处理后的的View */
	View orderView = null;
	/** 验证码编辑框 */
	private EditText codeEt = null;
	/** 是否给别人订座 */
	CheckBox forOthersCb = null;
	/** 另一个人的名字 */
	EditText anotherNameEt = null;
	/** 给另一个人订座类型 */
	Button anotherTypeBtn = null;

	/** 向下收缩的整个布局文件 */
	LinearLayout downLayout = null;
	/** 向上展开的整个布局文件 */
	LinearLayout upLayout = null;
	/** 向上展开的特别要求编辑框 */
	EditText upRemarkEt = null;
	/** 向下收缩的特别要求编辑框 */
	EditText downRemarkEt = null;
	/** 提交按钮 */
	private Button downSubmitBtn = null;
	/** 提交按钮 */
	private Button upSubmitBtn = null;

	/** 向上平滑动画 */
	TranslateAnimation slideUpAnim = null;
	/** 向下平滑动画 */
	TranslateAnimation slideDownAnim = null;

	/** 预约业务接口返回的数据 */
	OrderResult result = null;
	/**
	 * Read from the name field at submit time and set back to null once the request is sent and
	 * the contact saved.
	 */
	String userName = null;
	/** 预约的手机号码 */
	String sentPhone = null;
	/** 预约的验证码 */
	String sentCode = null;
	/** 验证码发送剩余时间 */
	int countdown = 0;

	/** 请求的类型 */
	int requestType = 0;

	/** 提交时间 */
	String dataTime = null;

	/** 已有联系人 */
	private ArrayList reservations = null;

	/**
	 * Layout params of orderView whose height is set directly: 90 when no contact exists,
	 * slideStep * 6 while sliding.
	 */
	RelativeLayout.LayoutParams orderViewParams = null;

	/**
	 * Keys are the phones of all saved contacts, each mapped to "1"; it stays null when there are
	 * none.
	 */
	HashMap phoneSet = null;
	/** 平滑次数 */
	int slideStep = 0;

	/** 是否DDF */
	boolean isDdf = false;

	/**
	 * 页面事件监听
	 */
	@Override
	public void onClick(final View view) {
		// Checks run in this order. The first failure shows a toast, focuses the field where there
		// is one, and returns without sending.
		if (view == downSubmitBtn || view == upSubmitBtn) {
			String dataText = dataBtn.getText().toString();
			if ("".equals(dataText)) {
				showToast(getString(R.string.meal_data_notice));
				return;
			}

			String mealTime = mealTimeBtn.getText().toString();
			if ("".equals(mealTime)) {
				showToast(getString(R.string.meal_time_notice));
				return;
			}

			String personNum = personNumEt.getText().toString().trim();
			if ("".equals(personNum)) {
				showToast(getString(R.string.meal_num_notice));
				personNumEt.requestFocus();
				return;
			}

			if (seatIndex == -1) {
				showToast(getString(R.string.seat_request_notice));
				return;
			}

			userName = nameEt.getText().toString().trim();
			if ("".equals(userName)) {
				showToast(getString(R.string.name_notice));
				nameEt.requestFocus();
				return;
			}

			if (sexIndex == -1) {
				showToast(getString(R.string.sex_notice));
				return;
			}

			String phone = phoneEt.getText().toString().trim();
			if ("".equals(phone)) {
				showToast(getString(R.string.phone_hint));
				phoneEt.requestFocus();
				return;
			}

			// Accepts 11 digits that start with 1 and have 3 to 9 second: 13812345678 passes,
			// 12812345678 fails.
			String regExp = "^1[3-9]\\d{9}$";
			if (!Pattern.matches(regExp, phone)) {
				showToast(getString(R.string.phone_error));
				phoneEt.requestFocus();
				return;
			}

			String code = "";
			// A code is required only while the code button is shown on screen.
			if (codeBtn.isShown()) {
				code = codeEt.getText().toString().trim();
				if (code.length() <= 0) {
					showToast(getString(R.string.authcode_empty_notice));
					codeEt.requestFocus();
					return;
				}

				// The typed code and phone must both equal the pair held in sentCode and
				// sentPhone; while either is null this check fails.
				if (!code.equals(sentCode) || !phone.equals(sentPhone)) {
					showToast(getString(R.string.authcode_error_notice));
					codeEt.requestFocus();
					return;
				}
			}

			// 上传用户手机分辨率
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Reports the screen size as width*height, e.g. 1080*1920, tagged "4".
			new ReportTask(this, app, "4", dm.widthPixels + "*" + dm.heightPixels);

			String otherName = null;
			if (forOthersCb.isChecked()) {
				otherName = anotherNameEt.getText().toString().trim();
				if ("".equals(otherName)) {
					showToast(getString(R.string.name_notice));
					anotherNameEt.requestFocus();
					return;
				}

				if (anotherTypeIndex == -1) {
					showToast(getString(R.string.another_type_notice));
					return;
				}
			}

			String remark = "";
			// There are two remark boxes, and the one in the visible layout is read.
			if (upLayout.isShown()) {
				remark = upRemarkEt.getText().toString().trim();
			} else {
				remark = downRemarkEt.getText().toString().trim();
			}

			// Stops a running code countdown and restores the button, so another code can be
			// requested.
			if (handler.hasMessages(287)) {
				handler.removeMessages(287);
			}
			codeBtn.setEnabled(true);
			codeBtn.setText(R.string.authcode);

			JsonMap jsonMap = null;
			try {
				jsonMap = new JsonMap();
				String userId = app.userId;
				// A missing user id is sent, and signed, as an empty string.
				if (userId == null) {
					userId = "";
				}
				jsonMap.put("UserId", userId);
				jsonMap.put("Sign", SignUtils.sign(userId));
				jsonMap.put("SupplierID", restId);
				dataTime = dataText + " " + mealTime;
				jsonMap.put("DataTime", dataTime);
				if (forOthersCb.isChecked()) {
					jsonMap.put("ForOthers", 1);
					jsonMap.put("OtherName", otherName);
				} else {
					jsonMap.put("ForOthers", 0);
					jsonMap.put("OtherName", "");
				}
				// Choice indices are sent 1-based: seatIndex 0 becomes SeatNeed 1, and an unset
				// anotherTypeIndex of -1 becomes DinerTypeId 0.
				jsonMap.put("DinerTypeId", anotherTypeIndex + 1);
				jsonMap.put("PersonNum", Integer.parseInt(personNum));
				jsonMap.put("SeatNeed", seatIndex + 1);
				jsonMap.put("UserName", userName);
				jsonMap.put("Mobile", phone);
				// sexIndex is at least 0 here, so any value other than 0 is sent as female.
				if (sexIndex == 0) {//男
					jsonMap.put("Sex", "male");
				} else {// 女
					jsonMap.put("Sex", "female");
				}
				jsonMap.put("Remark", remark);
				jsonMap.put("TemplateId", "android");
			} catch (JsonException e) {
				e.printStackTrace();
			}

			// Dialog 262 is not built in onCreateDialog, so it is passed on to BaseActivity.
			showDialog(262);
			// Set before execute, so onResult knows which reply it is parsing.
			requestType = 2;
			httpTask = new HttpRequest(this, this,
					"Order/TableReserve?jsonUserInfo=", jsonMap.toString());
			httpTask.execute();

			// 往联系人中添加新数据
			AddressInfo addr = new AddressInfo();
			// The contact is stored as the default as soon as the request is sent, whatever the
			// reply.
			addr.name = userName;
			addr.phone = phone;
			addr.sex = sexIndex;
			addr.isDefault = true;
			app.getDatabaseHelper().addContact(addr);
			userName = null;//清空userName
		} else if (view == mealTimeBtn) {// 用餐时间
			this.showDialog(274);
		} else if (view == dataBtn) {// 用餐日期
			this.showDialog(275);
		} else if (view == this.seatBtn) {// 包间
			this.showDialog(276);
		} else if (view == sexBtn) {// 性别
			this.showDialog(277);
		} else if (view == anotherTypeBtn) {// 给另一个人订座
			this.showDialog(281);
		} else if (view == codeBtn) {
			final String phone = phoneEt.getText().toString().trim();
			if (phone.length() <= 0) {
				this.showToast(this
						.getString(R.string.sms_verification_notice));
				phoneEt.requestFocus();
				return;
			}

			final String regExp = "^1[3-9]\\d{9}$";
			if (!Pattern.matches(regExp, phone)) {
				this.showToast(this.getString(R.string.phone_error));
				phoneEt.requestFocus();
				return;
			}

			// 验证码倒计时
			countdown = 120;
			codeBtn.setEnabled(false);
			codeBtn.setText(countdown + "秒");
			Message m = new Message();
			m.what = 287;
			handler.sendMessageDelayed(m, 1000);

			JsonMap jsonMap = null;
			try {
				jsonMap = new JsonMap();
				// The signed text is the phone with "2" appended, matching CodeType 2: 13812345678
				// signs 138123456782.
				jsonMap.put("Sign", SignUtils.sign(phone + "2"));
				jsonMap.put("MobileNumber", phone);
				jsonMap.put("CodeType", 2);
			} catch (JsonException e) {
				e.printStackTrace();
			}
			// Marks this as the code request for onResult.
			requestType = 1;
			httpTask = new HttpRequest(this, this, "Order/SendVCode?jsonUserInfo=", jsonMap.toString());
			httpTask.execute();
		} else {// 如果没找到控件，调用父方法
			super.onClick(view);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.order);

		// 接收传递的商家Id
		intent = getIntent();
		restId = intent.getStringExtra("restId");
		isDdf = intent.getBooleanExtra("isDDF", false);

		super.initTitleBar(getString(R.string.back), getString(R.string.order),
				null, R.id.order_title_bar);
		// 订座时间
		mealTimeBtn = (Button) findViewById(R.id.order_mealtime_btn);
		mealTimeBtn.setOnClickListener(this);
		// 订座日期
		dataBtn = (Button) findViewById(R.id.order_data_btn);
		dataBtn.setOnClickListener(this);
		// 订座人数
		personNumEt = (EditText) findViewById(R.id.order_person_num_et);
		// 是否需要包间
		seatBtn = (Button) findViewById(R.id.order_seat_btn);
		seatBtn.setOnClickListener(this);
		// 设置类型
		seatTypes = getResources().getStringArray(R.array.order_seat_type);

		// 性别
		sexBtn = (Button) findViewById(R.id.order_sex_btn);
		sexBtn.setOnClickListener(this);

		// 设置时间选择和性别结果
		timeArray = getResources().getStringArray(R.array.time_array);
		sexArray = getResources().getStringArray(R.array.sex_array);

		// 姓名
		nameEt = (EditText) findViewById(R.id.order_name_et);
		// 电话
		phoneEt = (EditText) findViewById(R.id.order_phone_et);
		// 验证码按钮
		codeBtn = (Button) findViewById(R.id.order_code_btn);
		codeBtn.setOnClickListener(this);
		// 经过已有联系人处理后的的View
		orderView = findViewById(R.id.order_view);
		orderViewParams = (RelativeLayout.LayoutParams) orderView
				.getLayoutParams();
		// 验证码
		codeEt = (EditText) findViewById(R.id.order_code_et);

		// 向上平滑动画
		slideUpAnim = new TranslateAnimation(Animation.ABSOLUTE,
				0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, -80);
		// Both slides move 80 px over 500 ms with this activity as listener, so onAnimationEnd
		// swaps the layouts when a slide finishes.
		slideUpAnim.setAnimationListener(this);
		slideUpAnim.setDuration(500);

		// 向下平滑动画
		slideDownAnim = new TranslateAnimation(Animation.ABSOLUTE,
				0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 80);
		slideDownAnim.setAnimationListener(this);
		slideDownAnim.setDuration(500);

		// 给另一个人订座
		anotherNameEt = (EditText) findViewById(R.id.order_another_name_et);
		anotherTypes = getResources().getStringArray(R.array.another_type_array);
		anotherTypeBtn = (Button) findViewById(R.id.order_another_type_btn);
		anotherTypeBtn.setOnClickListener(this);

		// 向上展开的整个布局文件
		upLayout = (LinearLayout) findViewById(R.id.order_up_ll);
		// 向下收缩的整个布局文件
		downLayout = (LinearLayout) findViewById(R.id.order_down_ll);
		// 向上展开的特别要求编辑框
		upRemarkEt = (EditText) findViewById(R.id.order_up_remark_et);
		// 向下收缩的特别要求编辑框
		downRemarkEt = (EditText) findViewById(R.id.order_down_remark_et);
		// 提交
		downSubmitBtn = (Button) findViewById(R.id.oder_down_submit_btn);
		downSubmitBtn.setOnClickListener(this);
		// 提交
		upSubmitBtn = (Button) findViewById(R.id.oder_up_submit_btn);
		upSubmitBtn.setOnClickListener(this);

		// 是否给别人订座
		forOthersCb = (CheckBox) findViewById(R.id.order_cb);
		forOthersCb.setOnCheckedChangeListener(new CheckListener(this));

		// 已有联系人
		reservations = app.getDatabaseHelper().getContacts();
		// Pre-fills from the first saved contact. Sex 0 shows man, 1 shows woman, and any other
		// value shows the generic label.
		if (reservations != null && reservations.size() > 0) {
			AddressInfo addr = (AddressInfo) reservations.get(0);
			phoneEt.setText(addr.phone);
			sexIndex = addr.sex;
			if (sexIndex == 0) {
				sexBtn.setText(R.string.man);
			} else if (sexIndex == 1) {
				sexBtn.setText(R.string.woman);
			} else {
				sexBtn.setText(R.string.sex);
			}
			nameEt.setText(addr.name);

			int size = reservations.size();
			phoneSet = new HashMap();
			for (int i = 0; i < size; i++) {
				addr = (AddressInfo) reservations.get(i);
				phoneSet.put(addr.phone, "1");
			}
		} else {
			// With no saved contact the view is opened to 90, the same as slideStep 15 times 6,
			// and the code button is shown, so submit will need a code.
			orderViewParams.height = 90;
			orderView.setLayoutParams(orderViewParams);
			codeBtn.setVisibility(View.VISIBLE);
		}

		PhoneWatcher watcher = new PhoneWatcher(this);
		phoneEt.addTextChangedListener(watcher);

		// The default slot is worked out from the current time plus 30 minutes.
		Calendar now = Calendar.getInstance();
		now.add(Calendar.MINUTE, 30);
		Date date = now.getTime();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String[] timeAndDate = df.format(date).split(" ");

		final String[] hourAnMin = timeAndDate[1].split(":");
		int hour = Integer.parseInt(hourAnMin[0]);
		int min = Integer.parseInt(hourAnMin[1]);
		// Before 11:00 gives slot 0. From 11:00 to 14:59 it is 2*(hour-11), plus 1 for minutes 1
		// to 30 or 2 for 31 to 59, so 12:20 gives 3 and 12:45 gives 4. Hours 15 and 16 give 8.
		// From 17 to 20 it is 2*(hour-13) plus the same step, so 18:35 gives 12.
		if (hour < 11) {// 11点以前，默认为第一个时段
			mealTimeIndex = 0;
		} else if (hour >= 11 && hour < 15) {// 11点到15点之间，按半小时取整
			hour = hour - 11;
			mealTimeIndex = 2 * hour;
			if (min > 0 && min <= 30) {
				mealTimeIndex = mealTimeIndex + 1;
			} else if (min > 30) {
				mealTimeIndex = mealTimeIndex + 2;
			}
		} else if (hour >= 15 && hour < 17) {// 15点到17点之间，固定为同一个时段
			mealTimeIndex = 8;
		} else if (hour >= 17 && hour <= 20) {// 17点到20点之间，按半小时取整
			hour = hour - 13;
			mealTimeIndex = 2 * hour;
			if (min > 0 && min <= 30) {
				mealTimeIndex = mealTimeIndex + 1;
			} else if (min > 30) {
				mealTimeIndex = mealTimeIndex + 2;
			}
		} else if (hour > 20) {// 20点之后，只能设置为次日
			mealTimeIndex = 16;
		}

		// Index 16 or more rolls over to slot 0 of the next day by adding 24 hours. E.g. at 20:20
		// the shifted time is 20:50, which gives 14+2=16, so tomorrow's date and the first slot
		// are shown.
		if (mealTimeIndex >= 16) {// 顺延到次日的第一个时段
			mealTimeIndex = 0;
			now.add(Calendar.HOUR_OF_DAY, 24);
			date = now.getTime();
			String[] dateTimeStr = df.format(date).split(" ");
			mealTimeBtn.setText(timeArray[mealTimeIndex]);
			dataBtn.setText(dateTimeStr[0]);
		} else {
			mealTimeBtn.setText(timeArray[mealTimeIndex]);
			dataBtn.setText(timeAndDate[0]);
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;

		// Each choice dialog pre-checks its current index, where -1 checks nothing; ids not listed
		// here go to BaseActivity.
		switch (id) {
		case 274:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_dialog_menu_generic)
					.setTitle(R.string.meal_time)
					.setSingleChoiceItems(timeArray, mealTimeIndex,
							new MealTimeChoice(this)).create();
			break;
		case 275:
			DateChoice dateChoice = new DateChoice(this);
			// The date picker always opens on today's date, not on the date shown on dataBtn.
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			calendar.setTime(new Date());
			int mYear = calendar.get(Calendar.YEAR);
			int mMonth = calendar.get(Calendar.MONTH);
			int mDay = calendar.get(Calendar.DAY_OF_MONTH);
			dialog = new DatePickerDialog(this, dateChoice, mYear, mMonth, mDay);
			break;
		case 277:
			this.hideKeyboard();
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_dialog_menu_generic)
					.setTitle(R.string.sex)
					.setSingleChoiceItems(sexArray, sexIndex, new SexSelectListener(this))
					.create();
			break;
		case 276:
			this.hideKeyboard();
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_dialog_menu_generic)
					.setTitle(R.string.seat_request);
			dialog = builder.setSingleChoiceItems(seatTypes, seatIndex, new SeatChoice(this))
					.create();
			break;
		case 281:
			this.hideKeyboard();
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_dialog_menu_generic)
					.setTitle(R.string.another_type)
					.setSingleChoiceItems(anotherTypes, anotherTypeIndex, new AnotherTypeChoice(this))
					.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	/**
	 * 经过数据返回后对UI做处理的类
	 */
	Handler handler = new OrderHandler(this);

	/**
	 * 按平滑次数调整View高度，未到边界时继续发送同一消息
	 */
	void slideOrderView(final int what) {
		// Sets orderView height to slideStep * 6, from 0 at step 0 up to 90 at step 15. Between
		// those bounds the same message is sent again after 30 ms. At step 0 pending 284 messages
		// are dropped, and at 15 or more pending 285 messages are dropped. The method reads
		// slideStep but does not change it.
		orderViewParams.height = slideStep * 6;
		orderView.setLayoutParams(orderViewParams);
		if (slideStep <= 0) {
			handler.removeMessages(284);
		} else if (slideStep >= 15) {
			handler.removeMessages(285);
		} else {
			Message m = new Message();
			m.what = what;
			handler.sendMessageDelayed(m, 30);
		}
	}

	/**
	 * Only forwards the reply. Failures become message 259 with the result code as obj, success
	 * becomes 260, and any other code sends a message with what 0; the UI work happens in the
	 * handler.
	 */
	@Override
	public final void onResult(final int resultCode, final Object result) {
		Message m = new Message();
		switch (resultCode) {
		case HttpRequest.NO_NETWORK:
		case HttpRequest.TIMEOUT:
		case HttpRequest.FAILED:
			m.what = 259;
			m.obj = resultCode;
			break;
		case HttpRequest.SUCCESS:
			String res = (String) result;
			if (res.length() > 0) {
				try {
					// Both request types parse the reply the same way into this.result. A parse
					// failure sets it to null, while an empty body leaves the previous value in
					// place.
					if (requestType == 1) {
						this.result = JsonParser.parseOrderResult(res);
					} else if (requestType == 2) {
						this.result = JsonParser.parseOrderResult(res);
					}
				} catch (final Exception e) {
					e.printStackTrace();
					this.result = null;
				}
			}
			m.what = 260;
			break;
		default:
			break;
		}
		handler.sendMessage(m);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// When a slide ends, the two layouts swap visibility and the remark text is copied into
		// the box now shown, so both boxes hold the same text.
		if (animation == slideUpAnim) {
			upLayout.setVisibility(View.VISIBLE);
			downLayout.setVisibility(View.INVISIBLE);
			upRemarkEt.setText(downRemarkEt.getText().toString());
		} else if (animation == slideDownAnim) {
			upLayout.setVisibility(View.INVISIBLE);
			downLayout.setVisibility(View.VISIBLE);
			downRemarkEt.setText(upRemarkEt.getText().toString());
		}
	}

	/**
	 * Nothing needs doing when a slide starts or repeats.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
}
