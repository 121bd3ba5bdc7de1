/*
 * Shows an order's total, loads the shop's payment methods from the server and builds one
 * selectable row per method, then on submit records the chosen method on the order and starts the
 * matching payment manager. Data flows from initValue through getOrderPaymethod and
 * onCallbackFromThread into initPaymentType. Submitting flows through updateOrderPaymethod and the
 * second callback into pay(). The fields paymentId and notifyUrl are shared: row taps write them
 * and pay() reads them. Every exit path ends in startOrderDetailActivity, which sets the activity
 * result and finishes.
 */
package com.tortavan.app.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.MyApp;
import com.tortavan.app.alipay.AlixManager;
import com.tortavan.app.baidupay.BaiduPayManager;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.EmptyResponseMessage;
import com.tortavan.app.procotol.PaymethodResponseMessage;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.util.LogUtil;
import com.tortavan.app.vo.PaymentType;
import com.tortavan.app.widget.dialog.TortaVanDialog;

import java.util.ArrayList;
import java.util.List;

public class PayOrderActivity extends BaseActivity {
	/**
	 * Passed to startHttpRequest and returned as resultCode in onCallbackFromThread, so the two
	 * server responses can be told apart.
	 */
	private static final int REQUEST_ORDER_PAYMETHOD = 10001;
	private static final int UPDATE_ORDER_PAYMETHOD = 10002;
	private TextView totalMoneyTV;
	private ImageView payOrderBaiduIV;
	private ImageView payOrderPhoneIV;
	private ImageView payOrderWapIV;
	private Button paySubmitBtn;
	private String orderAmount;
	private int shopId;
	/**
	 * Starts from the intent extra and is overwritten by a row tap; it is both the id sent to the
	 * server and the value pay() switches on.
	 */
	private int paymentId;
	private int state=1;
	private List<PaymentType> paymethodList;
	private LinearLayout payMethodLL;
	/**
	 * Becomes true once the server accepts the method update; from then on back and the navigation
	 * button return RESULT_OK.
	 */
	private boolean payFlag=false;
	/**
	 * Taken from the selected PaymentType; stays null until a listed method matches paymentId or a
	 * row is tapped.
	 */
	private String notifyUrl;
	private int orderId;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_pay_order_information);
	}

	@Override
	public void init() {

	}

	@Override
	public void initView() {
		totalMoneyTV = (TextView) findViewById(R.id.total_money);
		paySubmitBtn = (Button) findViewById(R.id.pay_submit_btn);
		payMethodLL = (LinearLayout) findViewById(R.id.paymethod_Ll);
		payOrderBaiduIV = (ImageView)findViewById(R.id.pay_money_baidu_iv);
		payOrderPhoneIV = (ImageView)findViewById(R.id.pay_money_phone_iv);
		payOrderWapIV = (ImageView)findViewById(R.id.pay_money_wap);
	}

	@Override
	public void initListener() {
		paySubmitBtn.setOnClickListener(this);
	}

	@Override
	public void initValue() {
		setNavigationTitle(R.string.pay_order_title);
		Intent intent = getIntent();
		// orderAmount must be a decimal string, because pay() parses it with Double.parseDouble;
		// the int extras default to 0 when absent.
		orderAmount = intent.getStringExtra("order_amount");
		shopId = intent.getIntExtra("shopId", 0);
		paymentId = intent.getIntExtra("paymentID", 0);
		orderId = intent.getIntExtra("orderID", 0);
		// The request is asynchronous, so the method rows are added later, in the
		// REQUEST_ORDER_PAYMETHOD callback.
		getOrderPaymethod();
		totalMoneyTV.setText("￥" + orderAmount);
	}


	public void getOrderPaymethod() {
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("shop_id", String.valueOf(shopId)));
		startHttpRequest("GET", "https://api.orders.example/Payment/GetPaymentMethodList", params, true, "", REQUEST_ORDER_PAYMETHOD);
	}

	public void updateOrderPaymethod(int paymentID) {
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("order_id", String.valueOf(orderId)));
		params.add(new RequestParameter("payment_type_id", String.valueOf(paymentID)));
		// Payment itself starts only after this update succeeds, in the UPDATE_ORDER_PAYMETHOD
		// branch.
		startHttpRequest("GET", "https://api.orders.example/Payment/UpdatePaymentMethod", params, true, "", UPDATE_ORDER_PAYMETHOD);
	}
	@Override
	public void onCallbackFromThread(String resultJson, int resultCode) {
		super.onCallbackFromThread(resultJson, resultCode);
		// Any parse or UI exception in either branch is only logged, so the user sees no message
		// for it.
		try {
			switch (resultCode) {
			case REQUEST_ORDER_PAYMETHOD:
				PaymethodResponseMessage paymethodResponseMessage = new PaymethodResponseMessage();
				paymethodResponseMessage.parseResponse(resultJson, false);
				// A result code of 1 means success; any other code shows the server's message and
				// builds no rows.
				if (paymethodResponseMessage.getResultCode() == 1) {
					paymethodList = paymethodResponseMessage.getResult();
					initPaymentType();
				} else {
					String message = paymethodResponseMessage.getMessage();
					MyApp.showToast(message);
				}
				break;
			case UPDATE_ORDER_PAYMETHOD:
				EmptyResponseMessage responseMessage = new EmptyResponseMessage();
				responseMessage.parseResponse(resultJson);
				if (responseMessage.getResultCode() == 1) {
					// pay() is called only from here, so payFlag is already true inside its
					// callbacks, and their failure branch therefore returns RESULT_OK.
					payFlag = true;
					pay();
				} else {
					MyApp.showToast(responseMessage.getMessage());
				}
				break;
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	private void pay(){
		double orderTotal=Double.parseDouble(orderAmount);
		// WeChat's pay answer (WXPayEntryActivity) opens the order kept here.
		preferencesUtils.putString("orderID", String.valueOf(orderId));
		// Ids 12 and 9 choose a payment manager; any other id does nothing and the screen stays
		// open.
		switch (paymentId){
			case 12:
				AlixManager am=new AlixManager(PayOrderActivity.this,String.valueOf(orderId),orderTotal,	new StringBuilder(String.valueOf(orderId)).toString(),notifyUrl,
						new AlixManager.OnPayListener() {
							@Override
							public void payCallback(boolean paySuccess, String statusCode, String msg) {
								MyApp.showToast(msg);
								if(paySuccess){
									Dialog dialog=showPaySuccessDialog(PayOrderActivity.this,msg);
									dialog.show();
								}else{
									if(payFlag){
										startOrderDetailActivity(payFlag);
									}else{
										startOrderDetailActivity(paySuccess);
									}

								}
							}
						});
				am.pay();
				break;
			case 9:
				// The amount goes in hundredths, rounded rather than truncated: "12.34" gives
				// 1234, and 0.29*100, which is 28.999999999999996 in double, rounds to 29.
				BaiduPayManager bm=new BaiduPayManager(PayOrderActivity.this,String.valueOf(orderId) ,(int) Math.round(orderTotal*100), notifyUrl, new StringBuilder(String.valueOf(orderId)).toString(), new AlixManager.OnPayListener(){
					@Override
					public void payCallback(boolean paySuccess,String statusCode,String msg) {
						MyApp.showToast(msg);
						if(paySuccess){
							Dialog dialog=showPaySuccessDialog(PayOrderActivity.this,msg);
							dialog.show();
						}else{
							if(payFlag){
								startOrderDetailActivity(payFlag);
							}else{
								startOrderDetailActivity(paySuccess);
							}

						}
					}
				});
				bm.pay();
				break;
			default:
				break;
		}
	}

	/**
	 * Back and outside touches cannot dismiss the dialog, so only its button closes it, and that
	 * always finishes with RESULT_OK.
	 */
	public Dialog showPaySuccessDialog(Context context,String msg){
		TortaVanDialog.Builder builder = new TortaVanDialog.Builder((Activity)context);
		builder.setTextContent(msg);
		builder.setBackgroundColor(context.
				getResources().getColor(R.color.text_white));
		builder.setBottomBackgroundColor(context.
				getResources().getColor(R.color.text_white));
		builder.setPositiveButtonText(R.string.btn_submit);
		builder.setPositiveButtonListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startOrderDetailActivity(true);
			}
		});
		Dialog dialog=builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * For each PaymentType this adds a row to payMethodLL, followed by a thin divider view.
	 */
	private void initPaymentType(){
		for(int i=0;i<paymethodList.size();i++){
			PaymentType paymentType=paymethodList.get(i);
			RelativeLayout rl=new RelativeLayout(this,null,0,R.style.PayMethodBgStyles);
			rl.setBackgroundResource(R.drawable.item_white_background);
			rl.setTag(R.id.payment_type,rl);
			// The row's list index is kept as its plain tag and read back in the click listener
			// below.
			rl.setTag(i);
			rl.setOnClickListener(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					getDimen(R.dimen.global_item_height_mid));
			//添加ImageView
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			//居左，起始位置为父容器
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
			//居中显示
			lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			ImageView iv = new ImageView(this);
			// 设置图片id
			iv.setId(1);
			if(paymentType.getPayment_type_id()==9){
				iv.setImageResource(R.drawable.img_baidu_money);
			}else{
				iv.setImageResource(R.drawable.img_pay_phone);
			}

			iv.setPadding(getDimen(R.dimen.global_padding_mid),0,0,0);
			rl.addView(iv, lp);
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp2.addRule(RelativeLayout.RIGHT_OF,1);
			lp2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			TextView dish=new TextView(this);
			dish.setId(12);
			dish.setTextAppearance(this, R.style.SubmitOrderTvLeft);
			dish.setText(paymentType.getPayment_type_name());
			dish.setPadding(getDimen(R.dimen.global_padding_mid), 0, 0, 0);
			rl.addView(dish, lp2);

			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
			lp3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			ImageView dishMoney=new ImageView(this);
			dishMoney.setImageResource(R.drawable.img_select_pay_method);
			// The tag "imageView" plus the index lets the click handler find each row's check mark
			// inside the shared LinearLayout.
			dishMoney.setTag("imageView" + i);
			dishMoney.setPadding(0, 0, getDimen(R.dimen.global_padding_mid), 0);
			// The method whose id matches the one from the intent starts checked and supplies the
			// initial notifyUrl.
			if(paymentType.getPayment_type_id()==this.paymentId){
				dishMoney.setVisibility(View.VISIBLE);
				notifyUrl=paymentType.getNotify_url();
			}else{
				dishMoney.setVisibility(View.GONE);
			}

			rl.addView(dishMoney,lp3);
			// This listener replaces the activity set as listener above, so row taps never reach
			// onClick.
			rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The parent is payMethodLL. The loop shows only the tapped row's check mark
					// and copies that method's id and notifyUrl into the fields.
					int position=(int)view.getTag();
					LinearLayout ll=(LinearLayout)view.getParent();
					for(int j=0;j<paymethodList.size();j++){
						ImageView dishMoney=(ImageView)ll.findViewWithTag("imageView"+j);
						if(position==j){
							dishMoney.setVisibility(View.VISIBLE);
							paymentId=paymethodList.get(j).getPayment_type_id();
							notifyUrl=paymethodList.get(j).getNotify_url();
						}else{
							dishMoney.setVisibility(View.GONE);
						}
					}
				}
			});

			payMethodLL.addView(rl, params);
			View lineView = new View(this);
			lineView.setBackgroundColor(getColor(R.color.order_textview_color_border));
			// The divider height is 0.667 times the density in pixels; at density 3 that is 2.001,
			// which truncates to 2 px.
			LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(0.667 * DeviceUtil.getDensity(this)));
			lp4.setMargins(getDimen(R.dimen.fat_list_view_footer_padding), 0, getDimen(R.dimen.fat_list_view_footer_padding), 0);
			payMethodLL.addView(lineView, lp4);


		}


	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Only the submit button and the navigation back button are handled here; method rows have
		// their own listener.
		switch (v.getId()) {
			case R.id.pay_submit_btn:
				updateOrderPaymethod(paymentId);
				break;
			case R.id.navigation_left_btn:
				startOrderDetailActivity(payFlag);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once payFlag is set, back finishes through startOrderDetailActivity with RESULT_OK;
		// otherwise the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (payFlag) {
				startOrderDetailActivity(payFlag);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * When flag is true, the result carries the payFlag field and the order id as a string; when
	 * it is false, the result is RESULT_CANCELED. Either way the activity finishes.
	 */
	private void startOrderDetailActivity( boolean flag) {
		if(flag){
			Intent bundle=new Intent();
			bundle.putExtra("payFlag",payFlag);
			bundle.putExtra("orderId",new StringBuilder(String.valueOf(orderId)).toString());
			setResult(Activity.RESULT_OK, bundle);
		}else{
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}
}
