/*
 * Starts a Baidu Wallet payment for a single item. pay validates the name and price,
 * createOrderInfo builds the parameter string and its MD5 signature, and BaiduPay.doPay runs the
 * payment with a callback that feeds handlepayResult. handlepayResult extracts the state code from
 * the SDK's description string, verifies the signature through ResultChecker in the success case,
 * and reports through the same OnPayListener interface that AlixManager uses. When the host
 * activity returns from a login screen with request code REQUESTCODE_LOGING, onActivityResult
 * retries the payment with a token attached as binding info.
 */
package com.tortavan.app.baidupay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.android.pay.BaiduPay;
import com.baidu.android.pay.PayCallBack;
import com.tortavan.app.alipay.AlixManager;
import com.tortavan.app.util.DateUtils;
import com.tortavan.app.util.LogUtil;
import com.tortavan.app.util.Md5Encode;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BaiduPayManager {

	private final String TAG = BaiduPayManager.class.getSimpleName();

	public static final int REQUESTCODE_LOGING = 23;

	private int price;
	private String productName;
	private String orderNo;
	private String notifyUrl;
	private AlixManager.OnPayListener onPayListener;

	private Activity act;

	public BaiduPayManager(Activity act, String productName, int price,
			String notifyUrl, String orderNo,
			AlixManager.OnPayListener onPayListener) {
		this.act = act;
		this.productName = productName;
		this.price = price;
		this.notifyUrl = notifyUrl;
		this.orderNo = orderNo;
		this.onPayListener = onPayListener;
	}

	public void pay() {
		// The public entry passes -1 and null, so the binding map receives empty userType and
		// tokenValue.
		pay(-1, null);
	}

	private void pay(int userType, String bduss) {
		if (TextUtils.isEmpty(productName)) {
			Toast.makeText(act, "商品名字不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// price is an int, and any value at or below zero stops here with a toast.
		if (price <= 0) {
			Toast.makeText(act, "商品价格不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		BigDecimal priceBigDecimal = new BigDecimal(price);
		BigDecimal zeroBigDecimal = new BigDecimal(0);
		if (priceBigDecimal.compareTo(zeroBigDecimal) != 1) {
			Toast.makeText(act, "商品价格必须大于0", Toast.LENGTH_SHORT).show();
			return;
		}

		// One unit is ordered, so the total equals price; for example, price 500 yields
		// unit_amount 500, unit_count 1 and total_amount 500.
		String orderInfo = createOrderInfo(productName, String.valueOf(price),
				"1");
		Log.d(TAG, orderInfo);
		Map<String, String> bondInfo = new HashMap<String, String>();
		// Binding info is sent only when a real user type and a non-empty token are both present.
		if (userType == -1 || TextUtils.isEmpty(bduss)) {
			bondInfo.put("userType", "");
			bondInfo.put("tokenValue", "");
		} else {
			bondInfo.put("userType", String.valueOf(userType));
			bondInfo.put("tokenValue", bduss);
		}

		BaiduPay.getInstance().doPay(act, orderInfo, new PayCallBack() {
			@Override
			public boolean isPreCashier() {
				return true;
			}

			public boolean isHideLoadingDialog() {
				return false;
			}

			public void onPayResult(int stateCode, String payDesc) {
				Log.d(TAG, "rsult=" + stateCode + "#desc=" + payDesc);
				handlepayResult(stateCode, payDesc);
			}
		}, bondInfo);

	}

	private String createOrderInfo(String goodsName, String totalAmout,
			String unitCount) {

		BigDecimal unitAmountDecimal = new BigDecimal(totalAmout);
		BigDecimal unitCountDecimal = new BigDecimal(unitCount);
		BigDecimal totalAmountDecimal = unitAmountDecimal
				.multiply(unitCountDecimal);

		String timeString = DateUtils.getStringByDate(new Date(),
				DateUtils.parsePatterns[11]);

		// 参与签名的参数串（未经URL编码）
		StringBuffer signBuffer = new StringBuffer();
		// The signing string keeps the same keys, in the same ascending order, as the submitted
		// string below, but it holds the product name as bytes from getUTF8toGBKString rather than
		// URL-encoded. The two strings must stay in step field by field, or the signature will
		// cover different values from those submitted.
		signBuffer.append("currency=" + 1);

		signBuffer.append("&extra=");

		signBuffer
				.append("&goods_desc=" + new String(getUTF8toGBKString(productName)));

		signBuffer.append("&goods_name="
				+ new String(getUTF8toGBKString(productName)));
		signBuffer.append("&goods_url=");

		signBuffer.append("&input_charset=" + 1 + "&order_create_time="
				+ timeString + "&order_no=" + orderNo + "&pay_type=2"
				+ "&return_url=" + notifyUrl);
		signBuffer.append("&service_code=" + 1 + "&sign_method=" + 1
				+ "&sp_no=" + PartnerConfig.PARTNER_ID + "&total_amount="
				+ totalAmountDecimal + "&transport_amount=0"
				+ "&unit_amount=" + unitAmountDecimal.toString()
				+ "&unit_count=" + unitCountDecimal.toString() + "&version="
				+ 2);

		// 实际提交的参数串，商品名称以GBK进行URL编码
		StringBuffer paramsSettingBuffer = new StringBuffer();
		paramsSettingBuffer.append("currency=" + 1);
		paramsSettingBuffer.append("&extra=");

		try {
			// In the submitted string the product name is URL-encoded as GBK, and both goods_desc
			// and goods_name take productName.
			paramsSettingBuffer.append("&goods_desc="
					+ URLEncoder.encode(productName, "gbk"));
			paramsSettingBuffer.append("&goods_name="
					+ URLEncoder.encode(productName, "gbk"));
			paramsSettingBuffer.append("&goods_url=");

			paramsSettingBuffer.append("&input_charset=" + 1);
			paramsSettingBuffer.append("&order_create_time=" + timeString);
			paramsSettingBuffer.append("&order_no=" + orderNo);

			paramsSettingBuffer.append("&pay_type=" + 2);
			paramsSettingBuffer.append("&return_url=" + notifyUrl);
			paramsSettingBuffer.append("&service_code=" + 1);
			paramsSettingBuffer.append("&sign_method=" + 1);
			paramsSettingBuffer.append("&sp_no=" + PartnerConfig.PARTNER_ID);
			paramsSettingBuffer.append("&total_amount=" + totalAmountDecimal);
			paramsSettingBuffer.append("&transport_amount=" + 0);
			paramsSettingBuffer.append("&unit_amount="
					+ unitAmountDecimal.toString());
			paramsSettingBuffer.append("&unit_count=" + unitCountDecimal.toString());
			paramsSettingBuffer.append("&version=" + 2);
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(e);
		}

		LogUtil.d("signed", signBuffer.toString());
		// The MD5 digest covers the signing string followed by &key= and the MD5_PRIVATE value
		// from PartnerConfig.
		String signed = Md5Encode.getMD5(signBuffer.toString() + "&key="
				+ PartnerConfig.MD5_PRIVATE);

		paramsSettingBuffer.append("&sign=" + signed);
		// goods_channel and goods_channel_sp are appended after the sign, so they are not part of
		// the signed content.
		paramsSettingBuffer.append("&goods_channel=" + getChannel());// 渠道ID
		paramsSettingBuffer.append("&goods_channel_sp=" + "0001");// 二级渠道

		return paramsSettingBuffer.toString();
	}

	public String getChannel() {
		try {
			ApplicationInfo appInfo = act.getPackageManager()
					.getApplicationInfo(act.getPackageName(),
							PackageManager.GET_META_DATA);
			// Reads the BaiduMobAd_CHANNEL meta-data entry of the app's own package. Any
			// exception, such as an absent meta-data bundle, falls through to the empty-string
			// return below.
			return appInfo.metaData.getString("BaiduMobAd_CHANNEL", "");
		} catch (Exception e) {
		}
		return "";
	}

	// 按UTF-8方式编码成字节，非ASCII字符一律占三个字节
	public static byte[] getUTF8toGBKString(String gbkStr) {
		int n = gbkStr.length();
		// The buffer is sized for the worst case of three bytes per char.
		byte[] utfBytes = new byte[3 * n];
		int k = 0;
		for (int i = 0; i < n; i++) {
			int m = gbkStr.charAt(i);
			if (m < 128 && m >= 0) {
				utfBytes[k++] = (byte) m;
				continue;
			}
			// Each char, including each half of a surrogate pair, is written as three bytes on its
			// own; for example, U+4E2D becomes 0xE0|4, 0x80|0x38, 0x80|0x2D, that is 0xE4 0xB8
			// 0xAD.
			utfBytes[k++] = (byte) (0xe0 | (m >> 12));
			utfBytes[k++] = (byte) (0x80 | ((m >> 6) & 0x3f));
			utfBytes[k++] = (byte) (0x80 | (m & 0x3f));
		}
		// When any char took one byte, only the first k used bytes are copied out.
		if (k < utfBytes.length) {
			byte[] tmp = new byte[k];
			System.arraycopy(utfBytes, 0, tmp, 0, k);
			return tmp;
		}
		return utfBytes;
	}

	/**
	 * 处理支付结果
	 * 
	 * @param result
	 *            支付结果码
	 * @param msg
	 *            详细信息，其中statecode为0表示支付成功，1表示支付处理中，2表示取消；
	 *            成功时再验签，验签结果为2表示通过
	 */
	private void handlepayResult(int result, String msg) {
		String statecodeString = "statecode={";
		try {
			Log.d(TAG, "msg:" + msg);
			// The code lies between the end of statecode={ and the start of };order_no=. For a msg
			// starting statecode={0};order_no=, the start is 0+11 and the end is 12, which gives
			// 0. A missing };order_no= makes substring throw, and the catch then shows a failure
			// toast without calling the listener.
			int imemoStart = msg.indexOf("statecode=");
			imemoStart += statecodeString.length();
			int orderNoIndex = msg.indexOf("};order_no=");
			String statuCode = msg.substring(imemoStart, orderNoIndex);
			// State codes other than 0 to 4 produce no callback.
			if ("0".equals(statuCode)) {
				// Success is reported only when ResultChecker.checkSign on the whole message
				// returns 2; otherwise the listener gets a failure with code 0.
				if (ResultChecker.checkSign(msg) == 2) {
					if (onPayListener != null) {
						onPayListener.payCallback(true, "0", "支付成功");
					}
				} else {
					if (onPayListener != null) {
						onPayListener.payCallback(false, "0", "返回结果验签不通过");
					}
				}

			} else if ("1".equals(statuCode)) {
				if (onPayListener != null) {
					onPayListener.payCallback(false, "1", "支付处理中");
				}
			} else if ("2".equals(statuCode)) {
				if (onPayListener != null) {
					onPayListener.payCallback(false, "2", "取消");
				}
			} else if ("3".equals(statuCode)) {
				if (onPayListener != null) {
					onPayListener.payCallback(false, "3", "不支持该种支付方式");
				}
			} else if ("4".equals(statuCode)) {
				if (onPayListener != null) {
					onPayListener.payCallback(false, "4", "无效的登陆状态");
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "Exception", e);
			Toast.makeText(act, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUESTCODE_LOGING:
			if (resultCode == Activity.RESULT_OK) {
				// On RESULT_OK, data is read without a null check, so the login screen must return
				// an Intent; a non-empty token extra restarts pay with user type 0.
				String token = data.getStringExtra("token");
				if (!TextUtils.isEmpty(token)) {
					pay(0, token);
				}
			}
			break;
		}
	}

}
