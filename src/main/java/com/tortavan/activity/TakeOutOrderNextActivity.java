/*
 * Shows a take-out order for confirmation and then places it. onCreate fills the screen from the
 * OrderInfo in the intent and the cart held by app, and works out the invoice flags. A click on
 * the order button builds a JSON order from these and posts it with step set to 1, so onResult
 * parses the reply into payResult. onResult and onActivityResult pass outcomes to handler as
 * messages rather than acting on them. Once tradeNo has a value, the same button opens the card
 * payment screen instead.
 */
package com.tortavan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortavan.model.CartItem;
import com.tortavan.model.OrderInfo;
import com.tortavan.model.OrderResult;
import com.tortavan.json.JsonArray;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ReportTask;
import com.tortavan.net.ResponseListener;
import com.tortavan.utils.JsonParser;
import com.dallanex.creditcard.android.DallanexActivity;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TakeOutOrderNextActivity extends BaseActivity implements
		ResponseListener {

	private TextView restNameView = null, nameView = null;
	TextView phoneView = null;
	private TextView addressView = null, detailView = null,feeDetailView = null,
			timeView = null, payStyleView = null, sendMealStyleView = null, invoiceView = null,
			remarkView = null;
	private Button orderButton = null;

	/**
	 * Same list object as app.cartItems at onCreate time; both the detail text and the posted
	 * cuisine array are built from it.
	 */
	private ArrayList cartItems = null;

	String restId = "", note = "";
	private OrderInfo takeOutOrder = null;
	private Intent intent = null;
	/**
	 * Sent with the order as isInvoice and invoiceType; both stay 0 when no invoice was chosen.
	 */
	private int invoiceFlag = 0, invoiceType = 0;
	private String invoiceTitle = "";

	OrderResult payResult = null;
	int payType = 0;
	String extraInfo = null;
	/**
	 * While null, the order button submits the order; once set, the button starts payment with
	 * this number instead.
	 */
	String tradeNo = null;
	/**
	 * Selects how onResult treats a successful reply: -1 leaves it unused, 1 parses an order
	 * result, 2 passes the raw text on.
	 */
	int step = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_out_order_next);
		super.initTitleBar(getString(R.string.back),
				getString(R.string.outside_title),
				null, R.id.take_out_order_next_title_bar);

		intent = getIntent();
		restId = intent.getStringExtra("restId");
		takeOutOrder = (OrderInfo) intent.getSerializableExtra("takeOutOrder");
		cartItems = app.cartItems;

		restNameView = (TextView) findViewById(R.id.take_out_order_next_rest_name_tv);
		nameView = (TextView) findViewById(R.id.take_out_order_next_name_tv);
		phoneView = (TextView) findViewById(R.id.take_out_order_next_phone_tv);
		addressView = (TextView) findViewById(R.id.take_out_order_next_address_tv);
		detailView = (TextView) findViewById(R.id.take_out_order_next_detail_tv);
		feeDetailView = (TextView) findViewById(R.id.take_out_order_next_fee_detail_tv);
		timeView = (TextView) findViewById(R.id.take_out_order_next_time_tv);
		payStyleView = (TextView) findViewById(R.id.take_out_order_next_pay_style_tv);
		sendMealStyleView = (TextView) findViewById(R.id.take_out_order_next_send_meal_style_tv);
		invoiceView = (TextView) findViewById(R.id.take_out_order_next_invoice_tv);
		remarkView = (TextView) findViewById(R.id.take_out_order_next_remark_tv);

		restNameView.setText(intent.getStringExtra("restName"));
		nameView.setText(takeOutOrder.name);
		phoneView.setText(takeOutOrder.phone);
		addressView.setText(takeOutOrder.addInfo + takeOutOrder.address);
		int size = cartItems.size();
		CartItem item = null;
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<size; i++){
			item = (CartItem)cartItems.get(i);
			sb.append(item.name);
			sb.append(" ");
			sb.append(item.num);
			sb.append("份");
			sb.append(" ￥");
			// Each BigDecimal is built from decimal text, so num 3 and price 0.1 show as 0.3
			// rather than a binary rounding result.
			sb.append(new BigDecimal(item.num+"").multiply(new BigDecimal(item.price+"")));
			sb.append("\n");
		}
		// Drops the newline after the last line; this assumes the cart held at least one item,
		// since an empty builder has no character to delete.
		sb.deleteCharAt(sb.length()-1);
		detailView.setText(sb.toString());
		String mealFee = String.format(getString(R.string.meal_fee), takeOutOrder.mealFee);
		String packagingFee = String.format(getString(R.string.packaging_fee), takeOutOrder.packagingFee);
		String sendFee = String.format(getString(R.string.send_fee), takeOutOrder.sendFee);
		String discount = takeOutOrder.discount;
		String total = takeOutOrder.total;
		// The discount is shown after a minus sign, and the total is taken as given, not summed
		// here.
		feeDetailView.setText(mealFee + "\n" + packagingFee + "\n" + sendFee + "\n" + "折扣费：￥-"+ discount +"\n合    计：￥" + total);
		feeDetailView.setTextColor(Color.RED);
		String time = takeOutOrder.time;
		// An empty time shows the time_auto text instead.
		if("".equals(time)){
			timeView.setText(getString(R.string.time_auto));
		}else{
			timeView.setText(time);
		}
		payType = takeOutOrder.payType;
		// Only payType 1 counts as pay-after; any other value is shown as online payment.
		if(payType==1){
			payStyleView.setText(getString(R.string.payment_after));
		}else{
			payStyleView.setText(getString(R.string.payment_online));
		}
		if("sendto".equals(takeOutOrder.isSendto)){
			sendMealStyleView.setText(getString(R.string.send_meal));
		}else{
			sendMealStyleView.setText(getString(R.string.take_meal));
		}
		String invoice = takeOutOrder.invoice;
		// Empty means no invoice and leaves both flags at 0; text equal to the personal label
		// gives type 1; any other text becomes the invoice title with type 2.
		if("".equals(invoice)){
			invoiceView.setText("无");
		}else if(getString(R.string.personal).equals(invoice)){
			invoiceView.setText(getString(R.string.personal));
			invoiceFlag = 1;
			invoiceType = 1;
		}else{
			invoiceFlag = 1;
			invoiceType = 2;
			invoiceTitle = invoice;
			invoiceView.setText(invoice);
		}
		remarkView.setText(takeOutOrder.remark);
		orderButton = (Button) findViewById(R.id.take_out_order_next_order_btn);
		orderButton.setOnClickListener(this);
	}

	// Opens the success page for the placed order
	static void showOrderSuccess(TakeOutOrderNextActivity activity, boolean isPaySuccess) {
		Intent intent = new Intent();
		// payResult must already be parsed. Its message is split on "|" by the success screen.
		intent.putExtra("msg", activity.payResult.message);
		intent.putExtra("phone", activity.phoneView.getText().toString());
		// isPaySuccess decides which pay status icon the success screen shows.
		intent.putExtra("isPaySuccess", isPaySuccess);
		intent.setClass(activity, TakeOutOrderSuccessActivity.class);
		activity.startActivity(intent);
		// This registers the activity with the navigator so a later finishAll can close it.
		activity.app.appHelper.addActivity(activity);
	}

	/**
	 * Opens the card payment screen for tradeNo; 8888 is the request code that onActivityResult
	 * checks, and 9 is passed as a fixed payType.
	 */
	final void startPayment(){
		Intent intent = new Intent(TakeOutOrderNextActivity.this, DallanexActivity.class);
		intent.putExtra("tradNo", tradeNo);
		intent.putExtra("payType", 9);
		startActivityForResult(intent, 8888);
	}

	// Makes the next successful response be passed on as a plain string
	static void markSecondStep(TakeOutOrderNextActivity activity) {
		activity.step = 2;
	}
	
	/**
	 * Each call posts one message to handler: 259 carrying the code for no network, timeout or
	 * failure, 260 after a success, and an empty message for any other code.
	 */
	@Override
	public final void onResult(int code, Object result) {
		Message msg = new Message();
		switch (code) {
		case HttpRequest.NO_NETWORK:
		case HttpRequest.TIMEOUT:
		case HttpRequest.FAILED:
			msg.what = 259;
			msg.obj = code;
			break;
		case HttpRequest.SUCCESS:
			String json = (String) result;
			// An empty reply is not parsed, so payResult keeps its previous value.
			if (json.length() > 0) {
				try {
					if (step == 1) {
						payResult = JsonParser.parseOrderResult(json);
					}else if (step == 2){
						msg.obj = json;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that fails to parse leaves payResult null, and 260 is still sent.
					payResult = null;
				}
			}
			msg.what = 260;
			break;
		}
		handler.sendMessage(msg);
	}

	/**
	 * Field initializers run at construction, so handler exists before any request can call
	 * onResult.
	 */
	private Handler handler = new TakeOutOrderHandler(this);
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent intent){
		// 88888 is the result code expected from the payment screen; any other result is ignored.
		if(requestCode == 8888 && resultCode == 88888) {
			String str = intent.getStringExtra("resultCode");
			String msg = intent.getStringExtra("resultMessage");
			// Payment code "0000" posts message 290; any other code shows the returned message as
			// a toast.
			if("0000".equals(str)){
				Message message = new Message();
				message.what = 290;
				handler.sendMessage(message);
			}else{
				showToast(msg);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == orderButton) {
			if(tradeNo == null){
				DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				// Reports the screen size as width*height, for example 1080*1920, under "5".
				new ReportTask(this,app,"5",displayMetrics.widthPixels+"*"+displayMetrics.heightPixels);
				showDialog(262);
				JsonMap data = new JsonMap();
				try {
					// A userId of "0" is sent as an empty string.
					if("0".equals(app.userId)){
						data.put("userId", "");
					}else{
						data.put("userId", app.userId);
					}
					data.put("restId", restId);
					data.put("name", takeOutOrder.name);
					data.put("sex", takeOutOrder.sex);
					data.put("phone", takeOutOrder.phone);
					data.put("discountNum", takeOutOrder.discountNum);
					data.put("telephone", takeOutOrder.telephone);
					data.put("countryID", takeOutOrder.countryId);
					data.put("cityID", takeOutOrder.cityId);
					data.put("countyID", takeOutOrder.countyId);
					data.put("addInfo", takeOutOrder.addInfo);
					data.put("address", takeOutOrder.address);
					data.put("time", takeOutOrder.time);
					data.put("paytype", takeOutOrder.payType);
					data.put("isSendto", takeOutOrder.isSendto);
					data.put("isInvoice", invoiceFlag);
					data.put("invoiceType", invoiceType);
					data.put("invoiceTitle", invoiceTitle);
					data.put("remark", takeOutOrder.remark);
					// The total is sent as held in takeOutOrder, not recomputed from the cart.
					data.put("total", takeOutOrder.total);
					data.put("source", "android");
					int size = cartItems.size();
					CartItem cartItem = null;
					JsonMap itemJson = null;
					JsonArray cuisineArray = new JsonArray();
					for (int i = 0; i < size; i++) {
						cartItem = (CartItem) cartItems.get(i);
						itemJson = new JsonMap();
						itemJson.put("id", cartItem.id);
						itemJson.put("price", cartItem.price+"");
						itemJson.put("num", cartItem.num);
						itemJson.put("remark", cartItem.remark);
						String options = cartItem.options;
						JsonArray optsArray = new JsonArray();
						// Options are comma-separated, and each entry is split on "|". Fields 0, 1
						// and 3 become id, groupId and price, so "12|3|x|2.0" gives id 12, group
						// 3, price 2.0. Entries with fewer than four fields are skipped.
						if(!"".equals(options)){
							String opts[] = options.split(",");
							String optionParts[] = null;
							JsonMap optsMap = null;
							for (String optStr : opts) {
								optionParts = optStr.split("\\|");
								if (optionParts.length > 3) {
									optsMap = new JsonMap();
									optsMap.put("id", optionParts[0]);
									optsMap.put("groupId", optionParts[1]);
									optsMap.put("price", optionParts[3]);
									optsArray.add(optsMap);
								}
							}
							itemJson.put("option", optsArray);
						}
						cuisineArray.add(itemJson);
					}
					data.put("cuisine", cuisineArray);
				} catch (JsonException e) {
					// A JsonException is only logged, so the request below is still sent with the
					// fields put before it.
					e.printStackTrace();
				}
				// Set before the request starts so that onResult parses the reply as an order
				// result.
				step = 1;
				httpTask = new HttpRequest(this, this,
						"DingCan/OrderAdd?jsonUserInfo=", data.toString());
				httpTask.execute();
			}else{
				// With a trade number already known, the order is not posted again and payment
				// starts directly.
				startPayment();
			}
		} else {
			// Clicks on any other view are left to BaseActivity.
			super.onClick(v);
		}
	}

}
