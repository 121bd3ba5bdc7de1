/*
 * Shows the order number after an in-restaurant order succeeds and offers follow-up actions on
 * that order. onCreate splits the "msg" extra into the order, restaurant and user ids, storing the
 * user id on the shared app object, and wires six buttons to onClick. The detail and add-dish
 * buttons open other screens with the order id. The pay, serve and hasten buttons set reminderType
 * and call requestReminder, which posts it to Order/Reminder. The HTTP task answers through
 * onResult, which parses the reply into response and hands a what-code to
 * InsideOrderSuccessHandler.
 */
package com.tortavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortavan.model.OrderResult;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;
import com.tortavan.utils.SignUtils;
import com.tortavan.utils.JsonParser;

/* 场内订单成功页 */
public class InsideOrderSuccessActivity extends BaseActivity implements ResponseListener{
	
	private TextView orderIdTv = null;
	private String orderId = null;
	private String restId = null;
	private String phone = null;
	
	private Button orderDetailBtn = null;
	private Button addBtn = null;
	private Button payBtn = null;
	private Button serveBtn = null;
	private Button hastenBtn = null;
	private Button cancelOptionBtn = null;
	
	OrderResult response = null;
	/**
	 * Starts at -1 and is set only by the pay, serve and hasten clicks; the cancel-option click
	 * reuses whatever value the last click left, so with no earlier click it sends -1.
	 */
	private int reminderType = -1; //0-催单 1-上菜 2-买单
	
	/* 异步任务处理 */
	private Handler handler = new InsideOrderSuccessHandler(this);
	
	/* 请求催单 */
	private void requestReminder(int isCancel){
		// Builds a JSON body from the order id, reminderType, a signature of the order id and the
		// cancel flag passed in, then starts an HttpRequest whose result comes back through
		// onResult.
		showDialog(262);
		
		JsonMap para = null;
		try {
			para = new JsonMap();
			para.put("OrderId", orderId);
			para.put("Type", reminderType);	//0-催单 1-上菜 2-买单
			para.put("Sign", SignUtils.sign(orderId));
			para.put("Cancel", isCancel);	//1为取消选项，0-非取消选项
		} catch (JsonException e) {
			e.printStackTrace();
		}
		// The body's JSON text follows the endpoint path, which ends in the query key
		// jsonUserInfo=.
		httpTask = new HttpRequest(this, this, "Order/Reminder?jsonUserInfo=", para.toString());
		
		httpTask.execute();
	}
	
	/* 返回核心处理部分的处理 */
	@Override
	public final void onResult(int result, Object obj) {
		// Turns the HTTP outcome into a Message for the handler: what 260 when the call succeeded
		// and any non-empty body parsed; what 259 with obj 259 on a parse error, or with obj set
		// to the result code on no network, timeout or failure.
		Message msg = new Message();
		
		switch(result){
		case HttpRequest.SUCCESS: //成功
			String json = (String)obj;
			// Cleared first, so an empty body yields 260 with response null rather than an earlier
			// reply.
			response = null;
			if (json.length() > 0){
				try {
					response = JsonParser.parseOrderResult(json);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 259;
					msg.obj = 259;
					// Leaving the switch here skips the 260 assignment below, so 259 is kept.
					break;
				}
			}
			
			msg.what = 260;
			break;
		case HttpRequest.NO_NETWORK:
		case HttpRequest.TIMEOUT:
		case HttpRequest.FAILED: //请求失败
			msg.what = 259;
			msg.obj = result;
			break;
		// Any other result code still sends a message, with what left at 0.
		default:
			break;
		}
		handler.sendMessage(msg);
	}
	
	@Override
	public void onClick(View v){
		// The detail button passes flag 2, status "1", the order id and the phone from the
		// starting intent; add-dish opens the dine-in menu for the same restaurant and order.
		if (v == orderDetailBtn){ //订单详情
			Intent intent = new Intent();
			intent.putExtra("flag", 2);		//2-订单 
			intent.putExtra("orderId",orderId);	//订单id
			intent.putExtra("status", "1");
			intent.putExtra("phone", phone);
			intent.setClass(InsideOrderSuccessActivity.this, OrderDetailActivity.class);
			startActivity(intent);
		} else if (v == addBtn){ //加菜
			Intent intent = new Intent();
			intent.putExtra("restId", restId);
			intent.putExtra("menuType", "2");	//1-外卖菜单，2-堂食菜单
			intent.putExtra("orderId", orderId);
			intent.setClass(InsideOrderSuccessActivity.this, MenuActivity.class);
			startActivity(intent);
		} else if (v == payBtn){ //买单
			reminderType = 2;	//0-催单 1-上菜 2-买单
			requestReminder(0);
		} else if (v == serveBtn){ //上菜
			reminderType = 1;	//0-催单 1-上菜 2-买单
			requestReminder(0);
		} else if (v == hastenBtn){ //催单
			reminderType = 0;	//0-催单 1-上菜 2-买单
			requestReminder(0);
		} else if (v == cancelOptionBtn){ //取消选择
			// Sends 1 as the cancel flag without changing reminderType.
			requestReminder(1);
		} else {
			super.onClick(v);
		}
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inside_order_success);
		super.initTitleBar(getString(R.string.back), getString(R.string.order_success), null, R.id.inside_order_success_title_bar);

		Intent intent = getIntent();
		
		/* msg = 订单号 | 商家id | 用户id */
		String[] array = intent.getStringExtra("msg").split("\\|"); 
		// The msg extra must hold at least three '|'-separated parts; split takes a regex, so the
		// bar is escaped. For "A12|7|35", orderId is A12, restId 7 and app.userId becomes 35.
		orderId = array[0];
		restId = array[1];
		app.userId = array[2];
		phone =  intent.getStringExtra("phone");
		
		orderIdTv = (TextView)this.findViewById(R.id.inside_order_success_id_tv);
		// The order id is filled into the inside_order_success_id format string.
		orderIdTv.setText(String.format(getString(R.string.inside_order_success_id), orderId));
		
		orderDetailBtn = (Button)this.findViewById(R.id.order_success_order_detail_btn);
		orderDetailBtn.setOnClickListener(this);
		
		addBtn = (Button)this.findViewById(R.id.inside_order_success_add_btn);
		addBtn.setOnClickListener(this);
		
		payBtn = (Button)this.findViewById(R.id.inside_order_success_pay_btn);
		payBtn.setOnClickListener(this);
		
		serveBtn = (Button)this.findViewById(R.id.inside_order_success_serve_btn);
		serveBtn.setOnClickListener(this);
		
		hastenBtn = (Button)this.findViewById(R.id.inside_order_success_hasten_btn);
		hastenBtn.setOnClickListener(this);
		
		cancelOptionBtn = (Button)this.findViewById(R.id.inside_order_success_cancel_option_btn);
		cancelOptionBtn.setOnClickListener(this);
	}

}
