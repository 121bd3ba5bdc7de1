/*
 * Shows an order summary and submits the order to the server before a card payment activity is
 * started. onCreate builds the summary from the CartItem list in app.cache and the fees in the
 * DineInOrder extra. Three pay buttons share one action: while tradeNo is null it checks the
 * invoice choices, builds the order JSON and sends it with requestType 1; otherwise it starts the
 * payment activity. onResult runs as the HTTP callback and parses the reply according to
 * requestType. It stores the result in apiResult or the message, and hands every outcome to the
 * handler as a Message. Three stacked layouts are swapped by TranslateAnimations, and the
 * animation callbacks toggle which layout and the invoice field are visible.
 */
package com.tortavan.activity;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortavan.model.CartItem;
import com.tortavan.model.DineInOrder;
import com.tortavan.model.OrderResult;
import com.tortavan.json.JsonArray;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ReportTask;
import com.tortavan.net.ResponseListener;
import com.tortavan.utils.SignUtils;
import com.dallanex.creditcard.android.DallanexActivity;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 订单确认界面（点单付）
 *
 */
public class DDFOrderActivity extends BaseActivity implements
		Animation.AnimationListener, RadioGroup.OnCheckedChangeListener, ResponseListener {
	/**餐厅id**/
	String restId = null;
	/**桌台订单号**/
	String tableOrderId = null;
	/**服务费**/
	private String consumerAmount;
	/**茶位费**/
	private String teaBitFee;
	/**餐具费**/
	private String mealFee;
	/**总金额**/
	private String totalFee;
	/**已选择的餐品列表**/
	private ArrayList orderItems = null;
	/**订单详情**/
	private TextView detailTextView = null;
	/**发票**/
	private CheckBox invoiceCheckBox = null;
	/**发票类型**/
	int invoiceType = 0;
	/**发票类型**/
	private RadioGroup invoiceStyleGroup = null;
	/**动画**/
	TranslateAnimation topToMiddleAnim = null;
	/**
	 * Moves the middle layout 80 px down, revealing the bottom layout and the invoice title field;
	 * it is started when the company invoice type is picked.
	 */
	private TranslateAnimation middleSlideAnim = null;
	/**
	 * Moves a layout down 160 px, two slots at once; on end the top layout is hidden and the
	 * bottom one shown.
	 */
	TranslateAnimation topToBottomAnim = null;
	private TranslateAnimation bottomToMiddleAnim = null;
	/**
	 * The upward counterparts (-80 and -160 px) are handled in onAnimationEnd, which shows the top
	 * layout again.
	 */
	TranslateAnimation middleToTopAnim = null;
	TranslateAnimation bottomToTopAnim = null;
	/**3种不同的layout**/
	RelativeLayout topLayout = null;
	/**
	 * After each animation ends, onAnimationEnd hides the source layout and shows the target, so
	 * normally only one of these is visible.
	 */
	RelativeLayout middleLayout = null;
	RelativeLayout bottomLayout = null;
	private Button topButton = null;
	private Button middleButton = null;
	private Button bottomButton = null;
	private EditText invoiceEditText = null;
	/**订单返回结果对象**/
	OrderResult apiResult = null;
	String tradeToken = null;
	String tradeNo = null;
	Intent orderIntent = null;
	/**上次API请求的类型**/
	int requestType = -1;
	/**
	 * Every path in onResult and onActivityResult ends by sending a Message here, keyed by its
	 * what value.
	 */
	private Handler handler = new DDFOrderHandler(this);

	/**
	 * 发起Umpay信用卡支付
	 */
	final void startDallanexPayment() {
		// 发起请求
		Intent intent = new Intent(DDFOrderActivity.this, DallanexActivity.class);
		// The extra key "tradNo" is spelled as the payment activity reads it; payType is fixed at
		// 9.
		intent.putExtra("tradNo", tradeNo);
		intent.putExtra("payType", 9);
		// Request code 8888 must match the check in onActivityResult, or the payment result is
		// ignored.
		startActivityForResult(intent, 8888);
	}

	/**
	 * 将下一次请求的类型设为2
	 */
	static void markSecondRequest(DDFOrderActivity activity) {
		// Static setter used from outside the instance. After it, a successful reply is passed raw
		// as message.obj instead of being parsed into apiResult.
		activity.requestType = 2;
	}

	/**
	 * API接口请求的回调方法
	 */
	@Override
	public final void onResult(int code, Object responseObject) {
		// If code matches none of the cases below, the message is still sent with what 0 and no
		// obj.
		Message message = new Message();
		switch (code) {
		case HttpRequest.SUCCESS:
			String responseString = (String) responseObject;
			// An empty body skips parsing but still sends 260, leaving apiResult at its earlier
			// value.
			if (responseString.length() > 0) {
				try {
					if (requestType == 1) {
						JsonMap information = new JsonMap(responseString);
						OrderResult result = new OrderResult();
						boolean error = information.getBoolean("isError");
						int rvNum = information.getInt("rvNum");
						// Either flag marks failure: isError true, or any rvNum other than 0.
						if (error || (rvNum != 0)) {
							result.isError = true;
						} 
						if (result.isError) {
							// The server's error text is read from the key "errarMess", spelled as
							// it stands.
							result.message = information.getString("errarMess");
						} else {
							JsonMap objResult = information.getJsonMap("objResult");
							if (objResult != null) {
								String token = objResult.getString("token");
								// This local tradeNo shadows the field, so the field is not set by
								// this method.
								String tradeNo = objResult.getString("tradeNo");
								// Token and trade number are joined with a pipe, e.g. token "abc"
								// and tradeNo "T1" give "abc|T1".
								result.message = token + "|" + tradeNo;
							}else{
								// When objResult is not an object, its plain string value becomes
								// the message.
								result.message = information.getString("objResult");
							}
							
						}
						apiResult = result;
					} else if (requestType == 2) {
						// For the second request type, the raw response string travels in
						// message.obj and apiResult is left untouched.
						message.obj = responseString;
					} 
				} catch (Exception e) {
					// Any parse failure clears apiResult, but the message below still goes out
					// with what 260.
					e.printStackTrace();
					apiResult = null;
				}
			}
			message.what = 260;
			break;
		case HttpRequest.NO_NETWORK:
		case HttpRequest.TIMEOUT:
		case HttpRequest.FAILED:
			message.what = 259;
			// The failing HttpRequest code is boxed into obj so the receiver can tell no-network,
			// timeout and failure apart.
			message.obj = code;
			break;
		}
		handler.sendMessage(message);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a reply to request 8888 that carries result code 88888 is examined; anything else
		// is ignored.
		if (requestCode == 8888 && resultCode == 88888) {
			String returnCode = data.getStringExtra("resultCode");
			String resultMessage = data.getStringExtra("resultMessage");
			// Comparing from the literal means a missing resultCode falls to the toast branch
			// rather than throwing.
			if ("0000".equals(returnCode)) {
				Message message = new Message();
				message.what = 290;
				handler.sendMessage(message);
			} else {
				showToast(resultMessage);
			}
		}
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		// Each animation is matched by identity against the fields built in onCreate; the source
		// layout is hidden and the destination shown.
		if (anim == topToMiddleAnim) {
			topLayout.setVisibility(View.INVISIBLE);
			middleLayout.setVisibility(View.VISIBLE);
		} else if (anim == middleSlideAnim) {
			middleLayout.setVisibility(View.INVISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		} else if (anim == topToBottomAnim) {
			topLayout.setVisibility(View.INVISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		} else if (anim == bottomToMiddleAnim) {
			bottomLayout.setVisibility(View.INVISIBLE);
			middleLayout.setVisibility(View.VISIBLE);
		} else if (anim == middleToTopAnim) {
			middleLayout.setVisibility(View.INVISIBLE);
			topLayout.setVisibility(View.VISIBLE);
		} else if (anim == bottomToTopAnim) {
			bottomLayout.setVisibility(View.INVISIBLE);
			topLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation anim) {

	}

	@Override
	public void onAnimationStart(Animation anim) {
		// The invoice title field appears as the middle layout starts sliding down, and disappears
		// as soon as a slide back up begins.
		if (anim == middleSlideAnim) {
			invoiceEditText.setVisibility(View.VISIBLE);
		} else if (anim == middleToTopAnim || anim == bottomToMiddleAnim) {
			invoiceEditText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The choice is decided by comparing the button's label with R.string.company, not by its
		// view id.
		RadioButton radioButton = (RadioButton) findViewById(checkedId);
		String text = radioButton.getText().toString();
		if (getString(R.string.company).equals(text)) {
			invoiceType = 2;
			// Company invoice: type 2, and the layout slides so the title field can be filled in.
			middleLayout.startAnimation(middleSlideAnim);
		} else {
			invoiceType = 1;
			// Slides back only if the title field is on screen, so repeated personal picks do not
			// replay the animation.
			if (invoiceEditText.isShown()) {
				bottomLayout.startAnimation(bottomToMiddleAnim);
			}
		}
	}

	public void onClick(View view) {
		// All three buttons do the same thing, whichever layout is currently showing.
		if (view == topButton || view == middleButton || view == bottomButton) {
			/**
			 * 开始支付
			 */
			if (tradeNo == null) {
				String invoiceValue = "";
				if (invoiceCheckBox.isChecked()) {
					// Invoice ticked but no type picked leaves invoiceType at 0, which blocks the
					// request.
					if (invoiceType == 0) {
						showToast(getString(R.string.invoice_type));
						return;
					} else if (invoiceType == 2) {
						String invoiceTitle = invoiceEditText.getText()
								.toString();
						if ("".equals(invoiceTitle)) {
							showToast(getString(R.string.company_name));
							invoiceEditText.requestFocus();
							return;
						}
						invoiceValue = invoiceTitle;
					} else {
						// Type 1 sends an empty title.
						invoiceValue = "";
					}
				}
				DisplayMetrics  metrics = new DisplayMetrics ();
       			getWindowManager().getDefaultDisplay().getMetrics(metrics);
       			// Reports the screen size as width*height, e.g. "1080*1920", under type "6".
       			new ReportTask(DDFOrderActivity.this, app, "6", metrics.widthPixels + "*" + metrics.heightPixels);
				/**生成订单JSON**/
				JsonMap orderObject = null;
				try {
					orderObject = new JsonMap();
					orderObject.put("OrderNumber", tableOrderId);
					// The signature covers only the table order number.
					orderObject.put("Sign", SignUtils.sign(tableOrderId));
					JsonArray cuisines = new JsonArray();
					int quantity = orderItems.size();
					for (int i = 0; i < quantity; i++) {
						CartItem item = (CartItem) orderItems.get(i);
						JsonMap order = new JsonMap();
						order.put("id", item.id);
						// Price is sent as its string form, e.g. 12.5 becomes "12.5".
						order.put("price", new StringBuilder().append(item.price).toString());
						order.put("num", item.num);
						order.put("remark", item.remark);
						String cuisineOption = item.options;
						JsonArray options = new JsonArray();
						// options is a comma-separated list of pipe-separated fields. For
						// "11|3|x|2.5", the id is 11, groupId 3 and price 2.5; field 2 is skipped.
						// Entries with fewer than four fields are dropped, and the "option" key is
						// only added when the string is non-empty.
						if (!"".equals(cuisineOption)) {
							String[] informations = cuisineOption.split(",");
							for (String separated : informations) {
								/**取选项id、组id、价格**/
								informations = separated.split("\\|");
								if (informations.length > 3) {
									JsonMap option = new JsonMap();
									option.put("id", informations[0]);
									option.put("groupId", informations[1]);
									option.put("price", informations[3]);
									options.add(option);
								}
							}
							order.put("option", options);
						}
						cuisines.add(order);
					}
					orderObject.put("Cuisine", cuisines);
					// The fees go out as the same strings loaded from the DineInOrder extra in
					// onCreate.
					orderObject.put("ConsumerAmount", consumerAmount);//服务费
					orderObject.put("MeaLFee", mealFee);
					orderObject.put("TeaBitFee", teaBitFee);//茶位费
					orderObject.put("Total", totalFee);
					if (invoiceCheckBox.isChecked()) {
						orderObject.put("IsInvoice", 1);
						orderObject.put("InvoiceType", invoiceType);
						orderObject.put("InvoiceTitle", invoiceValue);
					} else {
						// Without an invoice, type and title are still sent, as empty strings.
						orderObject.put("IsInvoice", 0);
						orderObject.put("InvoiceType", "");
						orderObject.put("InvoiceTitle", "");
					}
				} catch (JsonException e) {
					e.printStackTrace();
				}
				showDialog(262);
				// requestType is set before execute so that onResult parses the reply as an order
				// submission.
				requestType = 1;
				httpTask = new HttpRequest(DDFOrderActivity.this, DDFOrderActivity.this,
						"Order/DDFTableReserve?jsonUserInfo=",
						orderObject.toString());
				httpTask.execute();
			} else {
				startDallanexPayment();
			}
		} else {
			// Any other view, such as the title bar, is handled by BaseActivity.
			super.onClick(view);
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.ddf_order);
		/**标题栏**/
		super.initTitleBar(getString(R.string.back),
				getString(R.string.inside_title), null, R.id.ddf_order_title_bar);
		// app.cache must hold an ArrayList of CartItem, set by the screen that opened this one;
		// each element is cast on use.
		orderItems = (ArrayList) app.cache;
		orderIntent = getIntent();
		restId = orderIntent.getStringExtra("restId");
		tableOrderId = orderIntent.getStringExtra("tableOrderId");
		detailTextView = (TextView) findViewById(R.id.ddf_order_detail_tv);
		//Create Order Details
		int quantity = orderItems.size();
		StringBuilder orderDetails = new StringBuilder();
		//循环构造   菜品名   个数    金额 (份)
		for (int i = 0; i < quantity; i++) {
			CartItem item = (CartItem) orderItems.get(i);
			orderDetails.append(item.name);orderDetails.append(" ");
			orderDetails.append(item.num);orderDetails.append("份");
			orderDetails.append(" ￥");
			// The line total is computed with BigDecimal from the string forms to avoid float
			// rounding, e.g. num 2 and price 12.5 give 25.0.
			orderDetails.append( new BigDecimal( new StringBuilder().append(item.num).toString()).multiply(new BigDecimal( new StringBuilder().append(item.price).toString())));
			orderDetails.append("\n");
		}
		// The fee strings are taken as-is from the "insideOrder" extra and are not recomputed from
		// the items.
		DineInOrder dineInOrder = (DineInOrder) orderIntent.getSerializableExtra("insideOrder");
		mealFee  = dineInOrder.mealFee;
		orderDetails.append(String.format(this.getString(R.string.meal_fee), mealFee)).append("\n");
		consumerAmount  = dineInOrder.consumerAmount;
		orderDetails.append(String.format(this.getString(R.string.service_fee), consumerAmount)).append("\n");
		teaBitFee  = dineInOrder.teaBitFee;
		orderDetails.append(String.format(this.getString(R.string.tea_bit_fee), teaBitFee)).append("\n");
		totalFee = dineInOrder.total;
		orderDetails.append(String.format(this.getString(R.string.total_fee), totalFee));
		detailTextView.setText(orderDetails.toString());
		invoiceEditText = (EditText) findViewById(R.id.ddf_order_invoice_et);

		/*** 初始化动画部分 **/
		topLayout = (RelativeLayout) findViewById(R.id.ddf_order_top_rl);
		topButton = (Button) findViewById(R.id.ddf_order_top_btn);
		topButton.setOnClickListener(this);
		middleLayout = (RelativeLayout) findViewById(R.id.ddf_order_middle_rl);
		middleButton = (Button) findViewById(R.id.ddf_order_middle_btn);
		middleButton.setOnClickListener(this);
		bottomLayout = (RelativeLayout) findViewById(R.id.ddf_order_bottom_rl);
		bottomButton = (Button) findViewById(R.id.ddf_order_bottom_btn);
		bottomButton.setOnClickListener(this);
		// All six animations move only along Y, with positive values moving down, in 80 px slots
		// over 500 ms; onAnimationEnd handles the final layout switch.
		topToMiddleAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, 80.0f);
		topToMiddleAnim.setAnimationListener(this);
		topToMiddleAnim.setDuration(500);
		middleSlideAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, 80.0f);
		middleSlideAnim.setAnimationListener(this);
		middleSlideAnim.setDuration(500);
		topToBottomAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, 160.0f);
		topToBottomAnim.setAnimationListener(this);
		topToBottomAnim.setDuration(500);
		bottomToMiddleAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, -80.0f);
		bottomToMiddleAnim.setAnimationListener(this);
		bottomToMiddleAnim.setDuration(500);
		middleToTopAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, -80.0f);
		middleToTopAnim.setAnimationListener(this);
		middleToTopAnim.setDuration(500);
		bottomToTopAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, -160.0f);
		bottomToTopAnim.setAnimationListener(this);
		bottomToTopAnim.setDuration(500);
		invoiceCheckBox = (CheckBox) findViewById(R.id.ddf_order_invoice_cb);//发票
		invoiceCheckBox.setOnCheckedChangeListener(new InvoiceCheckListener(this));
		invoiceStyleGroup = (RadioGroup) findViewById(R.id.ddf_order_invoice_style_rg);//发票类型
		invoiceStyleGroup.setOnCheckedChangeListener(this);
		topButton = (Button) findViewById(R.id.ddf_order_top_btn);
		topButton.setOnClickListener(this);
		middleButton = (Button) findViewById(R.id.ddf_order_middle_btn);
		middleButton.setOnClickListener(this);
		bottomButton = (Button) findViewById(R.id.ddf_order_bottom_btn);
		bottomButton.setOnClickListener(this);
	}
}
