/*
 * Builds an Alipay order string from values fixed at construction, signs it with RSA through
 * SignUtils, and passes it to the Alipay SDK's PayTask on a new background thread. PayTask.pay
 * blocks until the payment flow ends, so its raw result is posted back through mHandler, which
 * maps the status code to an OnPayListener callback. mHandler is created as a field initializer
 * with the no-argument Handler constructor, so it binds to the Looper of the thread that
 * constructs the manager; construction must happen on a Looper thread, and the listener runs
 * there.
 */
package com.tortavan.app.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tortavan.app.util.NumberUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AlixManager {

	private final String TAG = getClass().getSimpleName();

	private static final int RQF_PAY = 1;

	private OnPayListener onPayListener;
	private Activity act;
	private String suject = "";
	private String price;
	private String orderNo;
	private String notifyUrl;

	public AlixManager(Activity act, String suject, double price,
			String orderNo, String notifyUrl,
			OnPayListener onPayListener) {
		this.act = act;
		this.suject = suject;
		// The double goes to NumberUtils.round with two decimal places and half-up rounding before
		// it is stored as text; getOrderInfo later sends this text as total_fee.
		this.price = String.valueOf(NumberUtils.round(price, 2,
				BigDecimal.ROUND_HALF_UP));
		this.orderNo = orderNo;
		this.notifyUrl = notifyUrl;
		this.onPayListener = onPayListener;
	}

	public void pay() {
		// The same text serves as both subject and body. Only this orderInfo is signed; the sign
		// and sign_type pairs are appended afterwards and are not covered by the signature.
		String orderInfo = getOrderInfo(suject, suject, String.valueOf(price));
		String sign = sign(orderInfo);
		try {
			// The signature is URL-encoded in UTF-8 before it is quoted into payInfo; if encoding
			// fails, the unencoded signature is used.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(act);
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = RQF_PAY;
				msg.obj = result;
				// Sending through the handler moves the result from the worker thread to the
				// thread mHandler is bound to, where the listener is called.
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RQF_PAY: {
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				// resultStatus "9000" 代表支付成功

				if (TextUtils.equals(resultStatus, "9000")) {
					// Only status 9000 reports paySuccess true, and every branch calls the
					// listener only when one was supplied.
					if (onPayListener != null) {
						onPayListener.payCallback(true, resultObj.resultStatus,
								"支付成功");
					}
				} else {
					// "8000" 代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						if (onPayListener != null) {
							onPayListener.payCallback(false,
									resultObj.resultStatus, "支付结果确认中");
						}

					} else {
						// 其他值判断为支付失败
						if (onPayListener != null) {
							onPayListener.payCallback(false,
									resultObj.resultStatus, "支付失败");
						}

					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price) {

		// 合作者身份ID
		String orderInfo = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";

		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderNo + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 未付款交易的超时时间：30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Each value is inserted between double quotes exactly as given and pairs are joined with
		// &, so this string is the exact content that sign receives.
		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号
	 * 
	 */
	public String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		// nextInt may be negative and add a minus sign, and the first 15 characters are kept; for
		// example, 0312153045 plus -1234567890 gives 0312153045-1234.
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		return SignUtils.sign(content, "YOUR_RSA_PRIVATE_KEY");
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	public interface OnPayListener {
		/**
		 * 
		 * @param paySuccess
		 *            是否支付成功
		 * @param resultStatus
		 *            状态码
		 * @param msg
		 *            结果描述
		 */
		void payCallback(boolean paySuccess, String resultStatus, String msg);
	}
}
