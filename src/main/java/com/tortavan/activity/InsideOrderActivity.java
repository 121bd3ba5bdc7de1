/*
 * Collects diner details for an in-restaurant order, checks them, and posts the cart to the
 * server's totals endpoint. onCreate reads restaurant and optional booking data from the launching
 * Intent, prefills name and phone, and wires the listeners. Radio group changes update payType,
 * invoiceType and ordered, and slide between three remark panels (top, middle and bottom) with
 * translate animations. onAnimationEnd swaps panel visibility and copies the remark text, so what
 * was typed follows the panel that becomes visible. onClick builds insideOrder from the fields and
 * sends it as JSON through HttpRequest; onResult turns the reply into orderResult and a Message
 * for handler.
 */
package com.tortavan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.tortavan.model.AddressInfo;
import com.tortavan.model.InsideOrder;
import com.tortavan.model.OrderResult;
import com.tortavan.model.CartItem;
import com.tortavan.json.JsonArray;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.net.ResponseListener;
import com.tortavan.net.HttpRequest;
import com.tortavan.utils.ResultParser;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Acts as its own listener for animations, radio groups, button clicks and HTTP replies; each of
 * these is registered in onCreate or onClick with this.
 */
public class InsideOrderActivity extends BaseActivity implements Animation.AnimationListener, android.widget.RadioGroup.OnCheckedChangeListener, ResponseListener {
	private EditText nameEdit = null;
	private EditText phoneEdit = null;
	private EditText seatNumEdit = null;
	private EditText personNumEdit = null;
	private CheckBox invoiceCheckBox = null;
	private EditText invoiceTitleEdit = null;
	RelativeLayout topLayout = null;
	RelativeLayout middleLayout = null;
	RelativeLayout bottomLayout = null;
	private EditText topRemarkEdit = null;
	private EditText middleRemarkEdit = null;
	private EditText bottomRemarkEdit = null;
	private Button topButton = null;
	private Button middleButton = null;
	private Button bottomButton = null;
	TranslateAnimation topToMiddleAnim = null;
	private TranslateAnimation middleToBottomAnim = null;
	TranslateAnimation topToBottomAnim = null;
	private TranslateAnimation bottomToMiddleAnim = null;
	TranslateAnimation middleToTopAnim = null;
	TranslateAnimation bottomToTopAnim = null;
	private RadioGroup payStyleGroup = null;
	private RadioGroup invoiceStyleGroup = null;
	private RadioGroup discountStyleGroup = null;
	
	String invoiceType = null;
	/**
	 * Starts at cash and changes only when the pay group's checked text matches one of the two
	 * string resources; onClick copies it into the order.
	 */
	private int payType = 1;  //1为现金，2为刷卡
	
	private String restId = null;  //餐厅ID
	private String restName = null;  //餐厅名称
	/**
	 * Null means the Intent carried no booking, which selects the not-booked discount option and
	 * leaves ordered false.
	 */
	private String tableOrderId = null;  //已预定的订单编号
	private String guestName = null;
	private String guestPhone = null;
	
	private Intent intent = null;
	
	View dividerView = null;
	int counter = 0;
	RelativeLayout.LayoutParams dividerLayoutParams = null;
	private EditText orderNumEdit = null;
	/**
	 * Set from the Intent in onCreate and changed by the discount group; when true, onClick copies
	 * the booking number field into the order.
	 */
	private boolean ordered = false;  //是否预定
	/**
	 * Built fresh on each valid submit, and passed to ResultParser in onResult along with the
	 * reply.
	 */
	InsideOrder insideOrder = null;
	/**
	 * Becomes null if parsing throws; an empty reply leaves the previous value unchanged.
	 */
	OrderResult orderResult = null;
	/**
	 * Receives message codes from onResult and from discount changes; the handler is given this
	 * activity.
	 */
	Handler handler = new InsideOrderHandler(this);
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.inside_order);
		super.initTitleBar(getString(R.string.back), getString(R.string.inside_title), null, R.id.inside_order_title_bar);
		
		intent = this.getIntent();
		restId = intent.getStringExtra("restId");
		restName = intent.getStringExtra("restName");
		tableOrderId = intent.getStringExtra("tableOrderId");
		guestName = intent.getStringExtra("name");
		guestPhone = intent.getStringExtra("phone");
		
		nameEdit = (EditText)this.findViewById(R.id.inside_order_name_et);
		phoneEdit = (EditText)this.findViewById(R.id.inside_order_phone_et);
		seatNumEdit = (EditText)this.findViewById(R.id.inside_order_seat_num_et);
		personNumEdit = (EditText)this.findViewById(R.id.inside_order_person_num_et);
		invoiceCheckBox = (CheckBox)this.findViewById(R.id.inside_order_invoice_cb);
		invoiceTitleEdit = (EditText)this.findViewById(R.id.inside_order_invoice_et);
		
		topLayout = (RelativeLayout)this.findViewById(R.id.inside_order_top_rl);
		topRemarkEdit = (EditText)this.findViewById(R.id.inside_order_top_remark_et);
		topButton = (Button)this.findViewById(R.id.inside_order_top_btn);
		topButton.setOnClickListener(this);
		middleLayout = (RelativeLayout)this.findViewById(R.id.inside_order_middle_rl);
		middleRemarkEdit = (EditText)this.findViewById(R.id.inside_order_middle_remark_et);
		middleButton = (Button)this.findViewById(R.id.inside_order_middle_btn);
		middleButton.setOnClickListener(this);
		bottomLayout = (RelativeLayout)this.findViewById(R.id.inside_order_bottom_rl);
		bottomRemarkEdit = (EditText)this.findViewById(R.id.inside_order_bottom_remark_et);
		bottomButton = (Button)this.findViewById(R.id.inside_order_bottom_btn);
		bottomButton.setOnClickListener(this);
		
		dividerView = this.findViewById(R.id.inside_order_view);
		dividerLayoutParams = (RelativeLayout.LayoutParams)dividerView.getLayoutParams();
		orderNumEdit = (EditText)this.findViewById(R.id.inside_order_order_num_et);
		
		// The Y offsets are absolute pixels: one step of 80 between neighbouring panels, so top to
		// bottom moves 160. Each animation reports to this listener, and onAnimationStart and
		// onAnimationEnd tell them apart by reference.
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
		
		// A checked invoice box with no invoice-type change is therefore sent as a personal
		// invoice.
		invoiceType = this.getString(R.string.personal);  //默认为个人
		invoiceCheckBox.setOnCheckedChangeListener(new InvoiceCheckListener(this));
		payStyleGroup = (RadioGroup)this.findViewById(R.id.inside_order_pay_style_rg);
		payStyleGroup.setOnCheckedChangeListener(this);
		invoiceStyleGroup = (RadioGroup)this.findViewById(R.id.inside_order_invoice_style_rg);
		invoiceStyleGroup.setOnCheckedChangeListener(this);
		
		discountStyleGroup = (RadioGroup)this.findViewById(R.id.inside_order_discount_style_rg);
		
		// Prefills from the first saved address only; a null or empty list leaves both fields
		// blank.
		ArrayList addressList = this.app.getDatabaseHelper().getAddressList();
		if (addressList != null){
			if (addressList.size() > 0){
				AddressInfo addr = (AddressInfo)addressList.get(0);
				nameEdit.setText(addr.name);
				phoneEdit.setText(addr.phone);
			}
		}
		
		// With a booking, the guest name and phone from the Intent replace the saved-address
		// prefill, and the divider height is set to 90 pixels.
		if (tableOrderId == null){  //未预定
			discountStyleGroup.check(R.id.inside_order_unorder_rb);
		}else{  //已预定
			ordered = true;
			orderNumEdit.setText(tableOrderId);
			nameEdit.setText(guestName);
			phoneEdit.setText(guestPhone);
			dividerLayoutParams.height = 90;
			dividerView.setLayoutParams(dividerLayoutParams);
			discountStyleGroup.check(R.id.inside_order_ordered_rb);
		}
		// Registered after check() so that the initial check does not reach onCheckedChanged,
		// which would send a handler message and move focus.
		discountStyleGroup.setOnCheckedChangeListener(this);
	}
	
	@Override
	public final void onResult(int requestFlag, Object data){
		// Any of the three failure flags yields what 259 with the flag as obj. SUCCESS always
		// yields 260, even when parsing failed. Any other flag sends a Message whose what stays 0.
		Message msg = new Message();
		switch (requestFlag){
			case HttpRequest.NO_NETWORK:
			case HttpRequest.TIMEOUT:
			case HttpRequest.FAILED:
				msg.what = 259;
				msg.obj = requestFlag;
				break;
			case HttpRequest.SUCCESS:
				String json = (String)data;
				// An empty reply skips parsing, so orderResult keeps whatever it held before.
				if (json.length() > 0){
					try {
						this.orderResult = ResultParser.parseInsideOrderResult(json, this.insideOrder);
					} catch (Exception e) {
						e.printStackTrace();
						this.orderResult = null;
					}
				}
				msg.what = 260;
				break;
		}
		handler.sendMessage(msg);
	}
	
	/**
	 * A TranslateAnimation without fill-after leaves the view back where it started, so the slide
	 * is completed by hiding the source panel, showing the target panel and copying its remark
	 * text across.
	 */
	public void onAnimationEnd(Animation animation) {
	    if (animation == this.topToMiddleAnim) {
	      this.topLayout.setVisibility(View.INVISIBLE);
	      this.middleLayout.setVisibility(View.VISIBLE);
	      this.middleRemarkEdit.setText(this.topRemarkEdit.getText().toString());
	    }
	    else if (animation == this.middleToBottomAnim) {
	      this.middleLayout.setVisibility(View.INVISIBLE);
	      this.bottomLayout.setVisibility(View.VISIBLE);
	      this.bottomRemarkEdit.setText(this.middleRemarkEdit.getText().toString());
	    }
	    else if (animation == this.topToBottomAnim) {
	      this.topLayout.setVisibility(View.INVISIBLE);
	      this.bottomLayout.setVisibility(View.VISIBLE);
	      this.bottomRemarkEdit.setText(this.topRemarkEdit.getText().toString());
	    }
	    else if (animation == this.bottomToMiddleAnim) {
	      this.bottomLayout.setVisibility(View.INVISIBLE);
	      this.middleLayout.setVisibility(View.VISIBLE);
	      this.middleRemarkEdit.setText(this.bottomRemarkEdit.getText().toString());
	    }
	    else if (animation == this.middleToTopAnim) {
	      this.middleLayout.setVisibility(View.INVISIBLE);
	      this.topLayout.setVisibility(View.VISIBLE);
	      this.topRemarkEdit.setText(this.middleRemarkEdit.getText().toString());
	    }
	    else if (animation == this.bottomToTopAnim) {
	      this.bottomLayout.setVisibility(View.INVISIBLE);
	      this.topLayout.setVisibility(View.VISIBLE);
	      this.topRemarkEdit.setText(this.bottomRemarkEdit.getText().toString());
	    }
	  }

	  public void onAnimationRepeat(Animation animation){}

	  /**
	   * The invoice title field is shown as the company slide begins and hidden on upward slides
	   * to the middle or top; the two-step slides leave it unchanged.
	   */
	  public void onAnimationStart(Animation animation)
	  {
	    if (animation == this.middleToBottomAnim) {
	      this.invoiceTitleEdit.setVisibility(View.VISIBLE);
	    }else if (animation == this.middleToTopAnim || animation == this.bottomToMiddleAnim) {
	      this.invoiceTitleEdit.setVisibility(View.INVISIBLE);
	    }
	  }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Hides the soft keyboard on every group change, using the divider's window token.
		InputMethodManager imManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imManager.hideSoftInputFromWindow(dividerView.getWindowToken(), 0);
		
		if (group == invoiceStyleGroup){ //发票类型
			RadioButton checkedRadioButton = (RadioButton)this.findViewById(checkedId);
			invoiceType = checkedRadioButton.getText().toString();
			// The company choice slides the middle panel to the bottom. The personal choice slides
			// back only while the title field is showing, meaning the company panel is active.
			if (this.getString(R.string.company).equals(invoiceType)){  //公司单位
				middleLayout.startAnimation(middleToBottomAnim);
			}else{  //个人
				if (invoiceTitleEdit.isShown())
					bottomLayout.startAnimation(bottomToMiddleAnim);
			}
		}else if (group == payStyleGroup){  //支付方式
			// Matches the button label against string resources; a label matching neither leaves
			// payType as it was.
			RadioButton checkedRadioButton = (RadioButton)this.findViewById(checkedId);
			String style = checkedRadioButton.getText().toString();
			if (this.getString(R.string.cash).equals(style)){  //现金
				payType = 1;
			}else if (this.getString(R.string.credit_card).equals(style)){  //刷卡
				payType = 2;
			}
		}else if (group == discountStyleGroup){  //优惠方式
			// Moves focus to the person count. A label matching neither option sends the message
			// with what left at 0.
			personNumEdit.setFocusable(true);
			personNumEdit.requestFocus();
			
			RadioButton checkedRadioButton = (RadioButton)this.findViewById(checkedId);
			String discount = checkedRadioButton.getText().toString();
			Message msg = new Message();
			if (this.getString(R.string.unorder).equals(discount)){  //未预订
				ordered = false;
				msg.what = 284;
			}else if (this.getString(R.string.ordered).equals(discount)){  //已预订
				ordered = true;
				msg.what = 285;
			}
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Checks name, phone presence, phone format, seat and person count in that order. The first
	 * failure shows a toast, focuses its field and stops, so no request is sent.
	 */
	public void onClick(View v) {
		if (v == topButton || v == middleButton || v == bottomButton){
			String name = this.nameEdit.getText().toString().trim();
			if ("".equals(name)){
				this.showToast(this.getString(R.string.name_hint));
				this.nameEdit.requestFocus();
			}else{
				String phone = this.phoneEdit.getText().toString().trim();
				if (phone.length() <= 0){
					this.showToast(this.getString(R.string.sms_verification_notice));
					this.phoneEdit.requestFocus();
				}else{
					// Needs exactly 11 digits: a leading 1, then a digit from 3 to 9, then nine
					// more digits. For example, 13800000000 passes and 12345678901 fails.
					if (!Pattern.matches("^1[3-9]\\d{9}$", phone)){
						this.showToast(this.getString(R.string.phone_error));
						this.phoneEdit.requestFocus();
					}else{
						String seatNum = this.seatNumEdit.getText().toString().trim();
						String personNum = "";
						if ("".equals(seatNum)){
							this.showToast(this.getString(R.string.seat_num_hint));
							this.seatNumEdit.requestFocus();
						}else{
							personNum = this.personNumEdit.getText().toString().trim();
							if ("".equals(personNum)){
								this.showToast(this.getString(R.string.meal_num_notice));
								this.personNumEdit.requestFocus();
							}else{
								insideOrder = new InsideOrder();
								insideOrder.phone = phone;
								insideOrder.name = name;
								insideOrder.seatNum = seatNum;
								insideOrder.personNum = personNum;
								insideOrder.payType = payType;
								if (ordered){
									insideOrder.orderNumber = orderNumEdit.getText().toString();
								}
								insideOrder.restId = restId;
								insideOrder.restName = restName;
								// Only when the box is checked: a personal type stores the type
								// label itself, and a company type stores the typed title. An
								// empty company title returns before the dialog and request.
								if (invoiceCheckBox.isChecked()){
									if (invoiceType == null){
										showToast(this.getString(R.string.invoice_type));
										return;
									}else if (this.getString(R.string.personal).equals(invoiceType)){
										insideOrder.invoice = invoiceType;
									}else if (this.getString(R.string.company).equals(invoiceType)){
										String companyName = invoiceTitleEdit.getText().toString();
										if ("".equals(companyName)){
											this.showToast(this.getString(R.string.company_name));
											this.invoiceTitleEdit.requestFocus();
											return;
										}else {
											insideOrder.invoice = companyName;
										}
									}
								}
								
								// Takes the remark from whichever panel is currently shown; if
								// none is shown, the remark is null.
								String remark = null;
								if (topLayout.isShown()){
									remark = topRemarkEdit.getText().toString().trim();
								}else if (middleLayout.isShown()){
									remark = middleRemarkEdit.getText().toString().trim();
								}else if (bottomLayout.isShown()){
									remark = bottomRemarkEdit.getText().toString().trim();
								}
								insideOrder.remark = remark;
								
								showDialog(262);
								
								// The request carries the supplier, the person count and one
								// Cuisine entry per cart item, with each price turned into a
								// string.
								JsonMap request = new JsonMap();
								try{
									request.put("SupplierId", restId);
									request.put("PersonNum", insideOrder.personNum);
									ArrayList items = app.cartItems;
									int cuisineLength = items.size();
									JsonArray cuisineArray = new JsonArray();  //菜品数组
									for (int i = 0; i < cuisineLength; i++){
										CartItem shoppingItem = (CartItem)items.get(i);
										JsonMap cuisineObj = new JsonMap();  //菜品对象
										cuisineObj.put("id", shoppingItem.id);
										cuisineObj.put("price", new StringBuilder().append(shoppingItem.price).toString());
										cuisineObj.put("num", shoppingItem.num);
										cuisineObj.put("remark", shoppingItem.remark);
										//加菜品选项
										String options = shoppingItem.options;
										JsonArray optionArray = new JsonArray();  //菜品选项数组
										// Options are comma-separated entries, each split on a
										// literal pipe. Entries with fewer than four fields are
										// skipped. For example, 7|2|large|3.5 gives id 7, groupId
										// 2 and price 3.5, and the third field is ignored. The
										// option key is added only when options is non-empty.
										if (!"".equals(options)){
											String[] optionsArray = options.split(",");
											for (String str : optionsArray){
												String[] params = str.split("\\|");
												if (params.length > 3){
													JsonMap optionJson = new JsonMap();  //菜品选项对象
													optionJson.put("id", params[0]);
													optionJson.put("groupId", params[1]);
													optionJson.put("price", params[3]);
													optionArray.add(optionJson);
												}
											}
											cuisineObj.put("option", optionArray);
										}
										cuisineArray.add(cuisineObj);
									}
									request.put("Cuisine", cuisineArray);
								} catch (JsonException e) {
									e.printStackTrace();
								}
								// The request string follows the path argument. This activity is
								// passed as the ResponseListener, so the reply arrives in
								// onResult.
								httpTask = new HttpRequest(this, this, "Total/DingtaiTotal?jsonUserInfo=", request.toString());
								httpTask.execute();
								//保存联系人信息
								AddressInfo addr = new AddressInfo();
								addr.name = name;
								addr.phone = phone;
								addr.isDefault = true;
								this.app.getDatabaseHelper().saveAddress(addr);
							}
						}
					}
				}
			}
		}else {
			// Clicks on any other view fall through to BaseActivity.
			super.onClick(v);
		}
	}
}
