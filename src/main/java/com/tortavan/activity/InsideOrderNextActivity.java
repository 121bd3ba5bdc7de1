/*
 * Shows a summary of an in-restaurant order and submits it once the diner passes a restaurant
 * check. onCreate takes the InsideOrder from the Intent and the cart from app.cartItems, lists
 * each dish with its amount and the fees, and derives the invoice flag, kind and title from the
 * order's invoice text. On the submit button, onClick accepts either a code equal to a fixed
 * prefix plus restId or a server number equal to restId, records which one in validateType, and
 * calls submitOrder to post the JSON order. onResult parses the reply into orderResult and posts a
 * Message to handler. The scan button opens CaptureActivity, whose result fills the code field.
 */
package com.tortavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortavan.model.InsideOrder;
import com.tortavan.model.OrderResult;
import com.tortavan.model.CartItem;
import com.tortavan.json.JsonArray;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.net.ResponseListener;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ReportTask;
import com.tortavan.utils.SignUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Clicks and HTTP replies come back to this activity; onCreate registers it on the scan and submit
 * buttons.
 */
public class InsideOrderNextActivity extends BaseActivity implements ResponseListener {
	private TextView restNameText = null;
	private TextView seatNumText = null;
	private TextView personNumText = null;
	private TextView nameText = null;
	TextView phoneText = null;
	private TextView detailText = null;
	private TextView payStyleText = null;
	private TextView tableNumText = null;
	private TextView invoiceText = null;
	private TextView remarkText = null;
	
	OrderResult orderResult = null;
	InsideOrder insideOrder = null;
	private Intent intent = null;
	private ArrayList dishes = null;
	
	/**
	 * Stays 0 unless the order's invoice text is non-empty; it is sent as IsInvoice.
	 */
	private int invoiceFlag = 0;  //0为不需要发票，1为需要发票
	private int invoiceKind = 0;  //0为无，1为个人，2为公司
	private String invoiceTitle = "";  //为公司发票时此即为公司名称
	
	/**
	 * Set just before submitOrder; 1 sends ValidateCode, and any other value sends ServerNo.
	 */
	private int validateType = 0;  //0为未验证，1为扫二维码验证，2为服务员密码验证
	private EditText zxingCodeEdit = null;
	private Button scanButton = null;
	private TextView restPwdTitle = null;
	private EditText serverNoEdit = null;
	private Button newOrderButton = null;
	private ScrollView scrollView = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.inside_order_next);
		super.initTitleBar(getString(R.string.back), getString(R.string.inside_title), null, R.id.inside_order_next_title_bar);
		
		intent = this.getIntent();
		insideOrder = (InsideOrder)intent.getSerializableExtra("insideOrder");
		dishes = app.cartItems;
		
		scrollView = (ScrollView)this.findViewById(R.id.inside_order_next_sv);
		restNameText = (TextView)this.findViewById(R.id.inside_order_next_rest_name_tv);
		seatNumText = (TextView)this.findViewById(R.id.inside_order_next_seat_num_tv);
		personNumText = (TextView)this.findViewById(R.id.inside_order_next_person_num_tv);
		nameText = (TextView)this.findViewById(R.id.inside_order_name_tv);
		phoneText = (TextView)this.findViewById(R.id.inside_order_next_phone_tv);
		detailText = (TextView)this.findViewById(R.id.inside_order_next_detail_tv);
		payStyleText = (TextView)this.findViewById(R.id.inside_order_next_pay_style_tv);
		tableNumText = (TextView)this.findViewById(R.id.inside_order_next_table_num_tv);
		invoiceText = (TextView)this.findViewById(R.id.inside_order_next_invoice_tv);
		remarkText = (TextView)this.findViewById(R.id.inside_order_next_remark_tv);
		
		zxingCodeEdit = (EditText)this.findViewById(R.id.inside_order_next_star_zxing_et);
		scanButton = (Button)this.findViewById(R.id.inside_order_next_star_zxing_btn);
		scanButton.setOnClickListener(this);
		restPwdTitle = (TextView)this.findViewById(R.id.inside_order_next_rest_pwd_title);
		serverNoEdit = (EditText)this.findViewById(R.id.inside_order_next_rest_pwd_et);
		newOrderButton = (Button)this.findViewById(R.id.inside_order_next_new_order_btn);
		newOrderButton.setOnClickListener(this);
	
		
		restNameText.setText(insideOrder.restName);
		seatNumText.setText(insideOrder.seatNum);
		personNumText.setText(insideOrder.personNum);
		nameText.setText(insideOrder.name);
		phoneText.setText(insideOrder.phone);
		
		// Each line is the dish name, its count and count times price. Both values go through
		// their string forms into BigDecimal, so 3 at 12.5 shows as 37.5 with no binary rounding.
		int len = dishes.size();
		StringBuilder details = new StringBuilder();
		for (int i = 0; i < len; i++){
			CartItem shoppingItem = (CartItem)dishes.get(i);
			details.append(shoppingItem.name);
			details.append(" ");
			details.append(shoppingItem.num);
			details.append("份");
			details.append(" ￥");
			BigDecimal amount = new BigDecimal(new StringBuilder().append(shoppingItem.num).toString()).multiply(new BigDecimal(new StringBuilder().append(shoppingItem.price).toString()));
			details.append(amount);
			details.append("\n");
		}
		// The four fee lines come from format templates in string resources, filled with the
		// order's fee values.
		details.append(String.format(this.getString(R.string.meal_fee), insideOrder.mealFee)).append("\n")
			   .append(String.format(this.getString(R.string.service_fee), insideOrder.serviceFee)).append("\n")
			   .append(String.format(this.getString(R.string.tea_bit_fee), insideOrder.teaBitFee)).append("\n")
			   .append(String.format(this.getString(R.string.total_fee), insideOrder.total));
		detailText.setText(details.toString());
		// Only 1 shows cash; any other payType shows credit card.
		if (insideOrder.payType == 1){
			payStyleText.setText(this.getString(R.string.cash));
		}else{
			payStyleText.setText(this.getString(R.string.credit_card));
		}
		String tableNum = insideOrder.orderNumber;
		if ("".equals(tableNum)){
			tableNumText.setText(this.getString(R.string.nothing));
		}else{
			tableNumText.setText(tableNum);
		}
		String invoice = insideOrder.invoice;
		// Empty means no invoice, so the flag and kind stay 0. Text equal to the personal label
		// gives kind 1. Any other text is treated as a company title with kind 2 and is sent as
		// InvoiceTitle.
		if ("".equals(invoice)){
			invoiceText.setText(this.getString(R.string.nothing));
		}else{
			if (this.getString(R.string.personal).equals(invoice)){
				invoiceText.setText(this.getString(R.string.personal));
				invoiceFlag = 1;
				invoiceKind = 1;
			}else{
				invoiceFlag = 1;
				invoiceKind = 2;
				invoiceTitle = invoice;
				invoiceText.setText(invoice);
			}
		}
		
		remarkText.setText(insideOrder.remark);
	}
	
	public void onClick(View v) {
		// Request code 1; onActivityResult fills the code field from the scanner's codeStr extra.
		if (v == scanButton){
			Intent intent = new Intent();
      		intent.setClass(this, CaptureActivity.class);
      		startActivityForResult(intent, 1);
		}else if (v == newOrderButton){
			// The expected code is a fixed prefix with restId appended. A non-empty code field
			// takes precedence; the server number is compared with restId only when the code field
			// is empty. A mismatch clears the field that failed.
			StringBuilder zxingUrl = new StringBuilder("http://click.order.example/download.php?supplier=");
			zxingUrl.append(insideOrder.restId);
			String enteredUrl = zxingCodeEdit.getText().toString().trim();
			if (enteredUrl.length() > 0){
				if (enteredUrl.equals(zxingUrl.toString())){
					validateType = 1;
					this.submitOrder();
				}else{
					zxingCodeEdit.setText("");
					this.showToast(this.getString(R.string.zxing_error_notice));
				}
			}else{
				String enteredNumber = this.serverNoEdit.getText().toString().trim();
				if (enteredNumber.length() > 0){
					if (enteredNumber.equals(insideOrder.restId)){
						validateType = 2;
						this.submitOrder();
					}else{
						serverNoEdit.setText("");
						serverNoEdit.setFocusable(true);
						serverNoEdit.requestFocus();
						this.showToast(this.getString(R.string.num_error_notice));
					}
				}else{
					this.showToast(this.getString(R.string.validate_notice));
				}
			}
		}else {
			super.onClick(v);
		}
	}
	
	private Handler handler = new NextOrderHandler(this);
	/**
	 * Passes the report type 3 and the screen size as width*height (for example 1080*1920) to a
	 * new ReportTask, shows dialog 262, then builds and posts the order.
	 */
	private void submitOrder(){
		//获取分辨率
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		new ReportTask(this, this.app, "3", new StringBuilder().append(dm.widthPixels).append("*").append(dm.heightPixels).toString());
		
		this.showDialog(262);

		JsonMap request = null;
		try {
			request = new JsonMap();
			request.put("UserId", app.userId);  //用户id
			// The signature is computed from the diner's name alone.
			request.put("Sign", SignUtils.sign(insideOrder.name));
			request.put("Name", insideOrder.name);
			request.put("Mobile", insideOrder.phone);
			request.put("SupplierId", insideOrder.restId);
			request.put("IsInvoice", invoiceFlag);
			request.put("InvoiceType", invoiceKind);
			request.put("InvoiceTitle", invoiceTitle);  //发票抬头
			request.put("PayType", insideOrder.payType);
			request.put("PayBank", "");
			request.put("Source", "android");
			request.put("Remark", insideOrder.remark);
			// The fees and the total are sent as strings built from their values.
			request.put("ConsumerAmount", new StringBuilder().append(insideOrder.serviceFee).toString());  //服务费
			request.put("TeaBitFee", new StringBuilder().append(insideOrder.teaBitFee).toString());  //茶位费
			request.put("MeaLFee", new StringBuilder().append(insideOrder.mealFee).toString());
			request.put("Total", new StringBuilder().append(insideOrder.total).toString());  //订单金额
			request.put("DineNumber", insideOrder.orderNumber);  //已有订单号
			request.put("TabelNo", insideOrder.seatNum);  //桌号
			request.put("ValidateType", this.validateType);  //下单类型，1为扫二维码验证，2为服务员工号验证
			// Sends only the proof that matched in onClick: the code when validateType is 1,
			// otherwise the server number.
			if (this.validateType == 1){
				request.put("ValidateCode", zxingCodeEdit.getText().toString().trim());  //二维码地址
			}else{
				request.put("ServerNo", this.serverNoEdit.getText().toString().trim());  //服务员工号
			}
			request.put("PersonNum", insideOrder.personNum);
			int size = dishes.size();
			JsonArray cuisineArray = new JsonArray();  //菜品数组
			for (int i = 0; i < size; i++){
				CartItem shoppingItem = (CartItem)dishes.get(i);
				JsonMap cuisineObj = new JsonMap();  //菜品对象
				cuisineObj.put("id", shoppingItem.id);
				cuisineObj.put("price", new StringBuilder().append(shoppingItem.price).toString());
				cuisineObj.put("num", shoppingItem.num);
				cuisineObj.put("remark", shoppingItem.remark);
				//加菜品选项
				String options = shoppingItem.options;
				JsonArray optionArray = new JsonArray();  //菜品选项数组
				// Option strings are parsed as in the totals request: comma-separated entries of
				// at least four pipe-separated fields, using fields 0, 1 and 3.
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
		
		httpTask = new HttpRequest(this, this, "Order/DininOrderAdd?jsonUserInfo=", request.toString());
		httpTask.execute();
	}
	
	@Override
	public final void onResult(int requestFlag, Object data) {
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
				if (json.length() > 0){
					try {
						JsonMap reply = new JsonMap(json);
						//判断服务器返回结果是否正常
						OrderResult orderRes = new OrderResult();
						boolean isError = reply.getBoolean("isError");
						int rvNum = reply.getInt("rvNum");
						// Either isError true or a non-zero rvNum marks the order as failed, and
						// errarMess becomes its message.
						if (isError || rvNum != 0){
							orderRes.isError = true;
						}
						if (orderRes.isError){  //下单失败
							orderRes.message = reply.getString("errarMess");
						}else{  //下单成功
							// On success the message joins OrderNumber, SupplierId and CustomerID
							// with pipes, for example A1|5|9. A missing objResult leaves the
							// message unset, and any exception sets orderResult to null.
							JsonMap orderObj = reply.getJsonMap("objResult");
							if (orderObj != null){
								orderRes.message = new StringBuilder().append(orderObj.getString("OrderNumber")).append("|")
									  .append(orderObj.getString("SupplierId")).append("|")
									  .append(orderObj.getString("CustomerID")).toString();
							}
						}
						orderResult = orderRes;
					} catch (Exception e) {
						e.printStackTrace();
						orderResult = null;
					}
				}
				msg.what = 260;
				break;
		}
		handler.sendMessage(msg);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null){
			String zxingUrl = data.getStringExtra("codeStr");
			zxingCodeEdit.setText(zxingUrl);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
