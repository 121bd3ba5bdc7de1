/*
 * Lets a user review a take-out order and submit it. The launching Intent supplies the order
 * preview, the cart and the shop id, and initData fills the address, dish, payment, invoice,
 * coupon and amount sections from them. Row taps open pickers for address, delivery time, invoice,
 * remark and coupon. Their results update shared fields (addressId, sendNowflag, sendTimeStr,
 * invoidID, remarkUser, couponNumber, paymentID), and submitOrder posts those fields. The server
 * reply can hand a changed cart back to the caller and close the screen, refresh the delivery
 * times, ask the user to confirm an out-of-range delivery and resubmit, or clear the shop's cached
 * cart and open order detail or a payment flow.
 */
package com.tortavan.app.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortavan.activity.R;
import com.tortavan.app.MyApp;
import com.tortavan.app.activity.MainActivity;
import com.tortavan.app.activity.setting.SettingAddressActivity;
import com.tortavan.app.activity.setting.SettingAddressEditActivity;
import com.tortavan.app.alipay.AlixManager;
import com.tortavan.app.baidupay.BaiduPayManager;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.common.Constants;
import com.tortavan.app.db.CacheDB;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.SubmitOrderResponseMessage;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.LogUtil;
import com.tortavan.app.util.NumberUtils;
import com.tortavan.app.vo.CouponResponseVo;
import com.tortavan.app.vo.FoodShopDish;
import com.tortavan.app.vo.OrderInvoiceVO;
import com.tortavan.app.vo.PaymentType;
import com.tortavan.app.vo.ShippingAddressVO;
import com.tortavan.app.vo.ShopDishVO;
import com.tortavan.app.vo.SubmitOrderResult;
import com.tortavan.app.vo.TakeOrderVO;
import com.tortavan.app.widget.ArrayWheelAdapter;
import com.tortavan.app.widget.OnWheelScrollListener;
import com.tortavan.app.widget.WheelView;
import com.tortavan.app.widget.dialog.TortaVanDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.BaseJson;

public class SubmitTakeOutOrderActivity extends BaseActivity {

	/**
	 * Request key passed to startHttpRequst; onCallbackFromThread matches it to recognise the
	 * order-submission reply.
	 */
	private static final int SUBMIT_ORDER_KEY = 10001;
	private TextView sendMealTimeTV;
	private TextView userAddressTV;
	private TextView userNameTV;
	private TextView userAddressDetailTV;
	private  TextView userTelephoneTV;
	private RelativeLayout addressDetailRL;
	private RelativeLayout sendMealTimeRL;
	private LinearLayout dishDetailLL;
	private LinearLayout dishPaymentTypeLL;
	private Button submitBtn;
	/**
	 * Cart lines shown in the dish list and sent as food_list; initValue replaces this list with
	 * the one from the launching Intent.
	 */
	private List<ShopDishVO> shopCarDataList=new ArrayList<ShopDishVO>();
	/**
	 * Order preview from the Intent that supplies address, payment types, invoices, send times and
	 * amounts; later server replies can replace its send-time list.
	 */
	private TakeOrderVO orderData;
	private TextView sendMoneyTV;
	private TextView packageMoneyTV;
	private TextView saveMoneyTV;
	private TextView fapiaoTV;
	private View fapiaoView;
	private TextView remarkTV;
	private TextView couponTV;
	private TextView totalMoneyTV;
	
	private TextView payMoneyTV;
	private ImageView payMoneyIV;
	private TextView payMoneyOnlineTV;
	private ImageView payMoneyOnlineIV;
	private TextView payMoneyPOSTV;
	private ImageView payMoneyPOSIV;
	
	
	private RelativeLayout addNewAddressRL;
	private RelativeLayout faPiaoRL;
	private RelativeLayout marketRL;
	private RelativeLayout couponRL;
	
	/**
	 * Chosen delivery time as "hour  minute"; null until a concrete time is confirmed, and reset
	 * to empty when the server asks for new times.
	 */
	private String sendTimeStr;
	/**
	 * Starts as the server's preselected payment type, changes on payment-row taps, and after a
	 * successful order picks the payment flow.
	 */
	private int paymentID;
	private String remarkUser;
	/**
	 * 0 means no delivery address is chosen.
	 */
	private int addressId;
	/**
	 * Null until CouponActivity returns a coupon; sent as coupon_code.
	 */
	private String couponNumber;
	/**
	 * 0 means no invoice; otherwise the id of the default or picked invoice.
	 */
	private int invoidID;
	private int shopId;
	private OrderInvoiceVO invoice;
	/**
	 * True means immediate delivery and is sent as is_immediately_send; it turns false only when a
	 * concrete time is confirmed in the time dialog.
	 */
	private boolean sendNowflag=true;
	private boolean hasAddressflag=false;//判断是否有默认地址
	/**
	 * Written by the time wheels' listeners and read by the dialog's confirm button.
	 */
	private String minute;//临时存储分钟数
	private String hour;//临时存储小时数
	/**
	 * Sent with each submission; it turns false only after the user confirms the out-of-range
	 * dialog, and then stays false for later submissions from this screen.
	 */
	private boolean is_check_delivery_distance=true;
	private boolean hasDefaultInvoice=false;//判断是否有默认发票
	
	private static final int REQUEST_FAPIAO = 10024;
	private static final int REQUEST_REMARK = 10023;
	private static final int REQUEST_COUPON = 10025;
	private static final int EDIT_ADDRESS_DETAIL = 10026;
	/**
	 * Result codes handed back to the launching screen when the server reports a changed cart:
	 * DISH_HAS_CHANGE carries the new food_list, DISH_CAR_CLEAR is used when no food list remains.
	 */
	public static final int DISH_HAS_CHANGE= 10027;
	public static final int DISH_CAR_CLEAR= 10028;
	public static final int ADD_NEW_ADDRESS = 10028;

	/**
	 * Reused buffer for the dish list posted in submitOrder.
	 */
	private List<FoodShopDish> newDataList=new ArrayList<FoodShopDish>();
	
	/**
	 * Cached cart store keyed by shop id; that shop's entry is deleted after a successful order.
	 */
	private CacheDB cacheDB=new CacheDB();
	private ScrollView sv;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each case acts only when the picker returns its own success code, so backing out of a
		// picker keeps the current choice.
		switch (requestCode) {
		case REQUEST_REMARK:
			if (resultCode == AddRemarkActivity.REQUEST_REMARK_OK) {
				remarkUser= data.getStringExtra("remark");
				String remarkStr=remarkUser;
				
				// Remarks longer than 12 characters show their first 12 plus "...", so a
				// 20-character remark shows 12 characters and the ellipsis; remarkUser keeps the
				// full text for submission.
				if(remarkUser.length()>12){
					remarkStr=remarkUser.substring(0, 12)+"...";
				}
				
				remarkTV.setText(remarkStr);
			}
			break;
		case REQUEST_FAPIAO:
			if (resultCode ==FaPiaoInformationActivity.SELECT_INVOICE_OK) {
				invoice = (OrderInvoiceVO) data.getSerializableExtra("invoice");
				// A null invoice extra means the user chose no invoice, so the id resets to 0.
				if(invoice!=null){
					invoidID = invoice.getInvoice_id();
					String title=invoice.getInvoice_title();
					if(title.length()>12){
						title=title.substring(0, 12)+"...";
					}
					fapiaoTV.setText(title);
				}else{
					fapiaoTV.setText("不需要发票");
					invoidID=0;
				}
			}
			break;
		case REQUEST_COUPON:
			if(resultCode==CouponActivity.GET_COUPON_SUCCES){
				CouponResponseVo couponVO=(CouponResponseVo) data.getSerializableExtra("coupon_result");
				// The coupon reply's amounts are formatted with "0.##", so 12.50 shows as 12.5 and
				// 10.00 as 10.
				float coupon=couponVO.getCoupon_amount();
				float total=couponVO.getOrder_amount();
				couponNumber = data.getStringExtra("coupon_number");
				couponTV.setText("￥"+NumberUtils.formatScale(coupon, "0.##"));
			  saveMoneyTV.setText("￥"+NumberUtils.formatScale(coupon, "0.##"));
			  totalMoneyTV.setText("￥"+NumberUtils.formatScale(total, "0.##"));
			  //当订单总价为0的时候，改变支付方式界面
			  if(total==0){
				  initPaymentType(false);
			  }else{
				  initPaymentType(true);
			}
			
			
				// Same handling as the submit reply: a changed cart is returned to the caller and
				// the screen closes. The time-list refresh is checked only when the cart is
				// unchanged.
				if(couponVO.isFood_has_change()){
					if(couponVO.getFood_list()==null){
						setResult(DISH_CAR_CLEAR, data);
					}else{
						data.putExtra("food_list",(Serializable) couponVO.getFood_list());
						setResult(DISH_HAS_CHANGE, data);
					}
					finish();
				}else if(couponVO.isIs_need_update_send_datetime()){
					// Falls back to immediate delivery, since the earlier chosen time may no
					// longer be offered.
					sendMealTimeTV.setText("立即送餐");
					sendNowflag = true;
					sendTimeStr = "";
					Toast.makeText(this, "时间列表已更新,请重新选择时间", Toast.LENGTH_SHORT).show();
					orderData.setSend_datetime_list(couponVO.getSend_datetime_list());
				}
			}
			break;
		case EDIT_ADDRESS_DETAIL:
			// The address list replies with code 10001. A null item switches the screen back to
			// the add-address prompt and clears addressId to 0.
			if(resultCode==10001){
				ShippingAddressVO item=(ShippingAddressVO) data.getSerializableExtra("date");
				if(item!=null){
			    userNameTV.setText(item.getName());
				// The full address is the address followed directly by info, with no separator.
				userAddressDetailTV.setText(item.getAddress()+item.getInfo());
				userTelephoneTV.setText(item.getMobile());
				addressId=item.getAddress_id();
				}else{
					addNewAddressRL.setVisibility(View.VISIBLE);
					addressDetailRL.setVisibility(View.GONE);
					addressId=0;
				}
			}
			break;
		case ADD_NEW_ADDRESS:
			// A new address from SettingAddressEditActivity replaces the add prompt with its
			// details and becomes the order's address.
			if(resultCode==RESULT_OK){
				addNewAddressRL.setVisibility(View.GONE);
			  addressDetailRL.setVisibility(View.VISIBLE);
			  ShippingAddressVO item=(ShippingAddressVO) data.getSerializableExtra("data");
			  userNameTV.setText(item.getName());
			
			  userAddressDetailTV.setText(item.getAddress()+item.getInfo());
				  userTelephoneTV.setText(item.getMobile());
				  addressId=item.getAddress_id();
			
			}
		}

	}
	@Override
	public void initLayout() {
		this.setContentView(R.layout.activity_submit_takout_order);
	}	

	@Override
	public void init() {
		
		
	}

	/**
	 * Shows either the address from orderData or the add-address prompt; only when hasAddress is
	 * true is addressId taken from orderData.
	 */
	private void initAddress(boolean hasAddress) {
		if(hasAddress){
			addNewAddressRL.setVisibility(View.GONE);
			   addressDetailRL.setVisibility(View.VISIBLE);
			   addressId=orderData.getAddress_id();
			   userNameTV.setText(orderData.getAddress_user_name());

			   userAddressDetailTV.setText(orderData.getAddress_name());
				  userTelephoneTV.setText(orderData.getAddress_user_mobile());
		}else{
			 addNewAddressRL.setVisibility(View.VISIBLE);
			   addressDetailRL.setVisibility(View.GONE);
		}
		
	}



	@Override
	public void initView() {
		addNewAddressRL = (RelativeLayout) findViewById(R.id.add_new_address_rl);
		addressDetailRL = (RelativeLayout) findViewById(R.id.address_detail_rl);
		sendMealTimeRL = (RelativeLayout) findViewById(R.id.send_meal_time_rl);
		faPiaoRL = (RelativeLayout) findViewById(R.id.fapiao_information_rl);
		marketRL = (RelativeLayout) findViewById(R.id.add_new_market_rl);
		couponRL = (RelativeLayout) findViewById(R.id.coupon_rl);
		
		dishDetailLL = (LinearLayout) findViewById(R.id.dish_detail_ll);
		dishPaymentTypeLL = (LinearLayout) findViewById(R.id.dish_pay_method_ll);
		
		sendMealTimeTV = (TextView) findViewById(R.id.order_send_meal_time_tv);
		userAddressTV = (TextView) findViewById(R.id.user_address_tv);
		userNameTV = (TextView) findViewById(R.id.user_name);
		
		userAddressDetailTV = (TextView) findViewById(R.id.user_address_detail_tv);
		userTelephoneTV = (TextView) findViewById(R.id.user_telephone);
		sendMoneyTV = (TextView) findViewById(R.id.send_money_tv);
		packageMoneyTV = (TextView) findViewById(R.id.package_money_tv);
		saveMoneyTV = (TextView) findViewById(R.id.save_money_tv);
		
		fapiaoTV = (TextView) findViewById(R.id.fapiao_information_tv);
		fapiaoView = findViewById(R.id.fapiao_information_line);
		remarkTV = (TextView) findViewById(R.id.order_remark);
		couponTV = (TextView) findViewById(R.id.coupon_tv);
		totalMoneyTV = (TextView) findViewById(R.id.submit_order_total_tv);
		
		submitBtn = (Button) findViewById(R.id.submit_order);
		sv = (ScrollView) findViewById(R.id.sv);
		
		// Over-scroll effects are turned off only on SDK versions above Gingerbread.
		if(DeviceUtil.getSDKVersionInt()>Build.VERSION_CODES.GINGERBREAD){
			sv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	@Override
    public void initListener() {
		// These rows all route to this activity's onClick by view id; payment rows get their own
		// listeners in initPaymentType.
		addNewAddressRL.setOnClickListener(this);
		addressDetailRL.setOnClickListener(this);
		sendMealTimeRL.setOnClickListener(this);
		faPiaoRL.setOnClickListener(this);
		marketRL.setOnClickListener(this);
		couponRL.setOnClickListener(this);
		
		submitBtn.setOnClickListener(this);
	}



	@Override
	public void initValue() {
		
		setNavigationLeftButton(0, 0, 0);
		setNavigationTitle(R.string.submit_order);
		
	    // Reads the order preview, cart and shop id from the launching Intent; shopId is 0 if the
	    // extra is missing.
	    orderData= (TakeOrderVO) getIntent().getSerializableExtra("data");
	    shopCarDataList = (List<ShopDishVO>) getIntent().getSerializableExtra("shopList");
	    shopId=Integer.valueOf(getIntent().getIntExtra("shopId",0));
	    
	    // initData runs only when both the order and the cart were passed; otherwise the sections
	    // stay unfilled.
	    if(orderData!=null&&shopCarDataList!=null){
	    	initData();
	    }
	}

	/**
	 * Fills every section from orderData, so the views found in initView must already exist.
	 */
	private void initData() {
		int addressID=orderData.getAddress_id();
		// Only a nonzero address id counts as a default address.
		if(!TextUtils.isEmpty(addressID+"")&&addressID!=0){
			hasAddressflag=true;
		}
		initAddress(hasAddressflag);
		
		initDishDetail();
		
		// The first build offers every payment type; a coupon reply may rebuild the rows with
		// fewer.
		initPaymentType(true);
		if(orderData.isCan_take_invoice()){
			faPiaoRL.setVisibility(View.VISIBLE);
			fapiaoView.setVisibility(View.VISIBLE);
		  // The invoice list must be non-null whenever invoices are allowed. The loop does not
		  // stop at a match, so if several invoices are flagged default, the last one wins.
		  List<OrderInvoiceVO> list=orderData.getInvoice_list();
		  
		  //取出默认值
		  for(OrderInvoiceVO vo:list){
			  if(vo.isInvoice_default()){
				  String title=vo.getInvoice_title();
				  if(title.length()>12){
					  title=title.substring(0, 12)+"...";
				  }
				  fapiaoTV.setText(title);
				  invoidID = vo.getInvoice_id();
				  hasDefaultInvoice=true;
			  }
		  }
		  // With no default invoice, the order starts with no invoice (id 0).
		  if(!hasDefaultInvoice){
			  fapiaoTV.setText("不需要发票");
			  invoidID = 0;
		  }
		
		}else{
		faPiaoRL.setVisibility(View.GONE);
		}
		
		if(orderData.isCan_use_coupon()){
			couponRL.setVisibility(View.VISIBLE);
		}else{
		couponRL.setVisibility(View.GONE);
		}
		
		// A missing or empty time list leaves the label blank; tapping the time row then shows the
		// shop-closed tip.
		if(orderData.getSend_datetime_list()==null||orderData.getSend_datetime_list().size()==0){
			sendMealTimeTV.setText("");
		}else{
			sendMealTimeTV.setText("立即送餐");
		}
		
		// Amounts from orderData are shown as-is, without the "0.##" formatting used after a
		// coupon.
		sendMoneyTV.setText("￥"+orderData.getSend_amount());
		packageMoneyTV.setText("￥"+orderData.getFood_box_amount());
		saveMoneyTV.setText("￥"+orderData.getCoupon_amount());
		totalMoneyTV.setText("￥"+orderData.getOrder_amount());
	}

	/**
	 * Rebuilds the payment rows from orderData and resets paymentID to the server's preselected
	 * type on every call, including after a coupon reply.
	 */
	private void initPaymentType(final boolean allPaymethod) {
		
		paymentID = orderData.getPayment_type_select_id();
		
		final List<PaymentType> payment_type_list=orderData.getPayment_type_list();
		
		// Clearing first stops a rebuild after a coupon reply from stacking duplicate rows.
		if(dishPaymentTypeLL.getChildCount()>0){
			dishPaymentTypeLL.removeAllViews();
		}
		//初始化
				for(int i=0;i<payment_type_list.size();i++){
					PaymentType paymentType=payment_type_list.get(i);
					
					RelativeLayout rl=new RelativeLayout(this, null, 0, R.style.SubmitOrderBgStyles);
					rl.setBackgroundResource(R.drawable.item_white_background);
					rl.setTag(R.id.payment_type, rl);
					// The list index stored as the row tag is read back by the row's click
					// listener.
					rl.setTag(i);
					rl.setOnClickListener(this);
					
					LayoutParams params=new LayoutParams(LayoutParams.FILL_PARENT, getDimen(R.dimen.global_item_height_mid));
					LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,1);
					lp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
					
					ImageView iv=new ImageView(this);
					// Ids 1 and 12 repeat in every row; RIGHT_OF resolves inside each row's own
					// RelativeLayout, so the rows do not interfere.
					iv.setId(1);
					if(paymentType.getPayment_type_id()==9){
						if(allPaymethod){
						iv.setImageResource(R.drawable.baifubao_payment);
						}else{
							// Skipping a row also skips its separator, while later rows keep their
							// original list index as tag.
							continue;
						}
					}else if(paymentType.getPayment_type_id()==12){
						if(allPaymethod){
						iv.setImageResource(R.drawable.zhifubao_payment);
						}else{
							continue;
						}
					}else if(paymentType.getPayment_type_id()==7){
						if(allPaymethod){
						iv.setImageResource(R.drawable.pos_payment);
						}else{
							continue;
						}
					}else{
						iv.setImageResource(R.drawable.meal_payment);
					}
					iv.setPadding(getDimen(R.dimen.global_padding_mid),0, 0,0 );		
					rl.addView(iv,lp);
					
					
					LayoutParams lp2=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp2.addRule(RelativeLayout.RIGHT_OF,1);
					lp2.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
					
					TextView titleTv=new TextView(this);
					titleTv.setId(12);
					titleTv.setTextAppearance(this, R.style.SubmitOrderTvLeft);
					titleTv.setText(paymentType.getPayment_type_name());
					titleTv.setPadding(getDimen(R.dimen.global_padding_mid), 0, 0,0);
					rl.addView(titleTv,lp2);
					
					
					LayoutParams lp3=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
					lp3.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
					ImageView selectedIv=new ImageView(this);
					selectedIv.setImageResource(R.drawable.img_select_pay_method);
					// The tag "imageView"+i lets the click listener find this row's selection
					// marker.
					selectedIv.setTag("imageView"+i);
					selectedIv.setPadding(0, 0,getDimen(R.dimen.global_padding_mid), 0);
					
					// The marker starts visible only on the row matching the server's preselected
					// type.
					if(paymentType.getPayment_type_id()==orderData.getPayment_type_select_id()){
						selectedIv.setVisibility(View.VISIBLE);
					}else{
						selectedIv.setVisibility(View.GONE);
					}
					rl.addView(selectedIv,lp3);
					
					
					// Shows the marker only on the tapped row and stores its type id. When
					// allPaymethod is false, taps change nothing and paymentID keeps the
					// preselected value.
					rl.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							int position=(Integer) view.getTag();
							
							LinearLayout ll=(LinearLayout) view.getParent();
							
							for(int i=0;i<payment_type_list.size();i++){
								
								ImageView selectedIv=(ImageView) ll.findViewWithTag("imageView"+i);
								if(allPaymethod){
									if(position==i){
										selectedIv.setVisibility(View.VISIBLE);
										paymentID=payment_type_list.get(i).getPayment_type_id();
									}else{
									    selectedIv.setVisibility(View.GONE);
									}
								}
								
								
							}
							
							
							
						}
					});
					dishPaymentTypeLL.addView(rl, params);
					
					
					View lineView=new View(this);
					lineView.setBackgroundColor(getColor(R.color.order_textview_color_border));
					
					// Separator height is density × 0.667, truncated to int: density 3.0 gives 2
					// px, density 1.5 gives 1 px.
					LinearLayout.LayoutParams lp4=new    LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(DeviceUtil.getDensity(this)*0.667));
					lp4.setMargins(getDimen(R.dimen.fat_list_view_footer_padding), 0, getDimen(R.dimen.fat_list_view_footer_padding), 0);
					dishPaymentTypeLL.addView(lineView,lp4);
					
					
				}
		
	}
	
	/**
	 * Adds one row per cart line, with the price on the right (id 13) and the name and count laid
	 * out to its left, followed by a thin separator.
	 */
	private void initDishDetail() {
		
		//初始化
		for(int i=0;i<shopCarDataList.size();i++){
			ShopDishVO shopDish=shopCarDataList.get(i);
			
			RelativeLayout rl=new RelativeLayout(this, null, 0, R.style.SubmitOrderBgStyles);
			rl.setBackgroundResource(R.drawable.item_white_background);
			
			LayoutParams params=new LayoutParams(LayoutParams.FILL_PARENT, getDimen(R.dimen.global_item_height_mid));
			LayoutParams lp3=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
			lp3.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			TextView dishMoney=new TextView(this);
			dishMoney.setId(13);
			dishMoney.setTextAppearance(this, R.style.SubmitOrderTvRight);
			// Formatted with "0.##", so 8.00 shows as ￥8 and 8.50 as ￥8.5.
			dishMoney.setText("￥"+NumberUtils.formatScale(shopDish.getFood_price(), "0.##"));
			dishMoney.setPadding(0, 0,getDimen(R.dimen.global_padding_mid), 0);
			dishMoney.setTextColor(this.getColor(R.color.text_black));
			rl.addView(dishMoney,lp3);
			
			
			LayoutParams lp2=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT,1);
			lp2.addRule(RelativeLayout.LEFT_OF,13);
			lp2.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			
			TextView dish=new TextView(this);
			dish.setId(12);
			dish.setTextAppearance(this, R.style.SubmitOrderTvLeft);
			String dishName=shopDish.getFood_name();
			// Names over 15 characters keep their first 15 plus "..."; the label then reads like
			// "name X 2".
			if(dishName.length()>15){
				dishName=dishName.substring(0, 15)+"...";
			}
				
			dish.setText(dishName+" X "+shopDish.getFood_num());
			dish.setPadding(getDimen(R.dimen.global_padding_mid), 0, 0,0);
			rl.addView(dish,lp2);
			
			dishDetailLL.addView(rl, params);
			
			View lineView=new View(this);
			lineView.setBackgroundColor(getColor(R.color.order_textview_color_border));
			
			LinearLayout.LayoutParams lp4=new    LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(DeviceUtil.getDensity(this)*0.667));
			lp4.setMargins(getDimen(R.dimen.fat_list_view_footer_padding), 0, getDimen(R.dimen.fat_list_view_footer_padding), 0);
			
			dishDetailLL.addView(lineView,lp4);
			
		}
		
	}

	/**
	 * 列表点击监听
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.add_new_address_rl:
			// The new address comes back under ADD_NEW_ADDRESS in onActivityResult.
			showActivityForResult(context, SettingAddressEditActivity.class, ADD_NEW_ADDRESS, null);
		break;	
		case R.id.address_detail_rl:
			Bundle addressBundle = new Bundle();
			// Passes the caller name and the current address id to the address list; its reply is
			// handled under EDIT_ADDRESS_DETAIL.
			addressBundle.putString("from", "SubmitTakeOutOrderActivity");
			addressBundle.putInt("default_addressId", addressId);
			showActivityForResult(context,SettingAddressActivity.class,EDIT_ADDRESS_DETAIL, addressBundle);
			break;
			case R.id.send_meal_time_rl:
				// With no send times, a tip says the shop is closed, and confirming it switches
				// MainActivity to the shop list tab.
				if(orderData.getSend_datetime_list()==null||orderData.getSend_datetime_list().size()==0){
					DialogUtil.showTipDialog(this, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							MainActivity.setCurrentTabByShopList();
						}
					}, "十分抱歉亲，商户刚刚打烊，咱们去其他家看看吧！");
				}else{
					popTimeDialog("请选择下单时间",sendMealTimeTV);
				}
				break;
			case R.id.fapiao_information_rl:
				//userlogin登录成功才能使用发票
				if(mUserInfo==null){
					DialogUtil.showTipDialog(context, getString(R.string.user_no_login_tip));
					return;
				}
				Bundle bundleFapiao = new Bundle();
				// The picker receives the order's invoice list; its choice returns under
				// REQUEST_FAPIAO.
				bundleFapiao.putSerializable("invoice",(Serializable) orderData.getInvoice_list());
				showActivityForResult(context, FaPiaoInformationActivity.class,REQUEST_FAPIAO,bundleFapiao);
				break;
			case R.id.add_new_market_rl:
				Bundle bundleRemark = new Bundle();
				bundleRemark.putSerializable("remark",(Serializable) orderData.getRemark_list());
				// The current remark is passed along with the preset remarks so the picker can
				// show it.
				bundleRemark.putString("remarkUser", remarkUser);
				showActivityForResult(context, AddRemarkActivity.class,REQUEST_REMARK,bundleRemark);
				break;
			case R.id.coupon_rl:
				Bundle bundleCoupon = new Bundle();
				// The coupon screen gets the full order, the cart, the shop and the current time
				// choice; its reply is handled under REQUEST_COUPON.
				bundleCoupon.putSerializable("data",(Serializable) orderData);
				bundleCoupon.putSerializable("shopList",(Serializable) shopCarDataList);
				bundleCoupon.putString("sendTimeStr", sendTimeStr);
				bundleCoupon.putBoolean("sendNowflag", sendNowflag);
				bundleCoupon.putInt("shopId", shopId);
				showActivityForResult(context, CouponActivity.class,REQUEST_COUPON, bundleCoupon);
				break;
			case R.id.submit_order:
				submitOrder();
				break;
		default:
			break;
		}
	}

	/**
	 * Posts the current selections and cart; it requires a logged-in user and shows a tip
	 * otherwise. The reply arrives in onCallbackFromThread under SUBMIT_ORDER_KEY.
	 */
	public void submitOrder() {

		if(mUserInfo==null){
			DialogUtil.showTipDialog(context, getString(R.string.user_no_login_tip));
			return;
		}
		List<RequestParameter> parameter=new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("user_id",String.valueOf(mUserInfo.getUser_id())));
		parameter.add(new RequestParameter("shop_id",String.valueOf(shopId)));
		parameter.add(new RequestParameter("address_id",String.valueOf(addressId)));
		// Booleans are sent as the strings "true" or "false".
		parameter.add(new RequestParameter("is_immediately_send",String.valueOf(sendNowflag)));
		parameter.add(new RequestParameter("is_check_delivery_distance",String.valueOf(is_check_delivery_distance)));
		// send_time, remark and coupon_code are passed as-is, so they can be null when the user
		// never set them.
		parameter.add(new RequestParameter("send_time",sendTimeStr));
		parameter.add(new RequestParameter("invoice_id",String.valueOf(invoidID)));//选择发票
		parameter.add(new RequestParameter("remark",remarkUser));//remark
		parameter.add(new RequestParameter("payment_type_id",String.valueOf(paymentID)));//选择支付方式
		parameter.add(new RequestParameter("coupon_code",couponNumber));
		
		// Cleared so that a resubmission, such as after the distance dialog, does not repeat
		// dishes.
		newDataList.clear();
		for(ShopDishVO vo:shopCarDataList){
			FoodShopDish dish=new FoodShopDish();
			dish.setFood_id(vo.getFood_id());
			dish.setFood_name(vo.getFood_name());
			dish.setFood_num(vo.getFood_num());
			
			dish.setFood_price(vo.getFood_price());
			newDataList.add(dish);
		}
		// The converted dish list is sent as one JSON string parameter.
		parameter.add(new RequestParameter("food_list",BaseJson.toJson(newDataList)));
		startHttpRequst("POST", "https://api.takeout.example/OrderWaiMai/SaveOrderConfirm",  parameter, true, Constants.LOADING_CONTENTS, true, Constants.CONNECTION_SHORT_TIMEOUT, Constants.READ_SHORT_TIMEOUT, SUBMIT_ORDER_KEY);
		
	}

	@Override
	public void onCallbackFromThread(String resultJson, int resultCode) {
		super.onCallbackFromThread(resultJson, resultCode);
		switch (resultCode) {
		case SUBMIT_ORDER_KEY:
			try {
				SubmitOrderResponseMessage submitOrderResponseMessage=new SubmitOrderResponseMessage();
				// Any exception while parsing or handling the reply is logged, and the screen
				// stays as it is.
				submitOrderResponseMessage.parseResponse(resultJson, false);
				
				// Code 1 means the server accepted the request, though the result may still report
				// a changed cart or stale times instead of a placed order.
				if(submitOrderResponseMessage.getResultCode()==1){
					
					SubmitOrderResult result = submitOrderResponseMessage.getResult();
					// A changed cart is handed back to the caller, either as the new food_list or
					// as the clear code, and the screen closes without placing the order.
					if(result.isFood_has_change()){
						Intent data = new Intent();


						if(result.getFood_list()==null){
							setResult(DISH_CAR_CLEAR, data);
						}else{
							data.putExtra("food_list",(Serializable) result.getFood_list());
							setResult(DISH_HAS_CHANGE, data);
						}
						finish();
					}else if(result.isIs_need_update_send_datetime()){
						sendMealTimeTV.setText("立即送餐");
						sendNowflag = true;
						sendTimeStr = "";
						Toast.makeText(this, "时间列表已更新,请重新选择时间", Toast.LENGTH_SHORT).show();
						orderData.setSend_datetime_list(result.getSend_datetime_list());
					}else{
						// Reached only when the order was placed: the shop's cached cart is
						// removed before the payment step.
						cacheDB.delCache(context, String.valueOf(shopId));
						
						switch (paymentID) {
						// Types 1 and 7 need no online payment and go straight to order detail
						// with the order id.
						case 1://餐到付款
							showActivity(context,OrderDetailActivity.class,result.getOrder_id()+"");
							break;
						case 7://pos餐到付款
							showActivity(context,OrderDetailActivity.class,result.getOrder_id()+"");
							break;
						case 9://baidu
							// The order id is stored under "orderID" before the external payment
							// starts.
							preferencesUtils.putString("orderID", result.getOrder_id()+"");
							// The amount is converted to hundredths and rounded, so 23.5 becomes
							// 2350. The callback shows the reason and opens order detail whether
							// or not payment succeeded.
							BaiduPayManager bm=new BaiduPayManager(this, result.getOrder_id()+"", (int) Math.round(result.getOrder_amount()*100),result.getNotify_url() ,  result.getOrder_id()+"", new AlixManager.OnPayListener() {
								
								@Override
								public void payCallback(boolean success, String resultStatus,
										String reason) {
									MyApp.showToast(reason);
									showActivity(SubmitTakeOutOrderActivity.this.context, OrderDetailActivity.class, result.getOrder_id()+"");
								}
							});
							bm.pay();
							
							break;
						case 12://zhifubao
							/**
							 * 线上支付，到OrderDetailActivity
							 */
							preferencesUtils.putString("orderID", result.getOrder_id()+"");
							// The Alipay manager takes the amount unconverted; as with Baidu, its
							// callback opens order detail after showing the reason.
							AlixManager am=new AlixManager(this, result.getOrder_id()+"", result.getOrder_amount(),result.getOrder_id()+"",result.getNotify_url(),new AlixManager.OnPayListener() {

								@Override
								public void payCallback(boolean success, String resultStatus,
										String reason) {
									MyApp.showToast(reason);
									showActivity(SubmitTakeOutOrderActivity.this.context, OrderDetailActivity.class, result.getOrder_id()+"");
								}
							});
							am.pay();
							
							break;
						default:
							break;
						}
						
						
					}
				}else if(submitOrderResponseMessage.getResultCode()==40049){
					// Code 40049 asks whether to submit despite the delivery distance; any other
					// code just shows the server's message.
					showDistanceDialog(this,submitOrderResponseMessage.getMessage());
				}
				
				else{
					String message = submitOrderResponseMessage.getMessage();
					MyApp.showToast(message);
				}
			} catch (Exception e) {
				LogUtil.e(e);
			}
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Confirming turns off the distance check and resubmits; cancelling only closes the dialog,
	 * and the order stays unsent.
	 */
	public Dialog showDistanceDialog(Context context,String title){
		
       
		TortaVanDialog.Builder builder = new TortaVanDialog.Builder((Activity)context);
		builder.setTextContent(title);

		//跟色彩有关的属性
		builder.setBackgroundColor(context.getResources().getColor(R.color.text_white));
		builder.setBottomBackgroundColor(context.getResources().getColor(R.color.text_white));
		
		builder.setPositiveButtonText(R.string.btn_submit);
		builder.setNegativeButtonText(R.string.btn_cancel);
		builder.setNegativeButtonTextColor(context.getResources().getColor(R.color.order_textview_color_normal_right));
		builder.setPositiveButtonListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				//如果超过配送范围，还提交，就不需要校验配送地址
				is_check_delivery_distance=false;
				submitOrder();
			}

			
		});
		builder.setNegativeButtonListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		Dialog dialog = builder.create();
		// Back and outside taps are blocked, so the user must choose one of the two buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	
	}
	
	/**
	 * 选择订单时间
	 */
	private void popTimeDialog(String title,final TextView text) {
		// Builds two linked wheels: the first lists each send-time entry's send_date_value, the
		// second that entry's send_time_list. The caller ensures the list is non-empty, which
		// minuteArray.get(0) relies on.
		TortaVanDialog.Builder builder = new TortaVanDialog.Builder(this);
		View dialogView = View.inflate(this, R.layout.wheel_time_layout_dialog, null);
		
		final WheelView HourWV = (WheelView) dialogView.findViewById(R.id.wv_hour_setting);// 获取小时控件
		
		
		String[] hourArray;
		List<String[]> minuteArray=new ArrayList<String[]>();
		hourArray=new String[orderData.getSend_datetime_list().size()];
		for(int j=0;j<orderData.getSend_datetime_list().size();j++){
			String str=orderData.getSend_datetime_list().get(j).getSend_date_value();
			String[] strList=orderData.getSend_datetime_list().get(j).getSend_time_list();
			minuteArray.add(strList);
			hourArray[j]=str;
		}

		HourWV.setAdapter(new ArrayWheelAdapter<String>(hourArray));// 设置显示内容，数组适配器
		final WheelView MinuteWV = (WheelView) dialogView.findViewById(R.id.wv_minute_setting);
		MinuteWV.setAdapter(new ArrayWheelAdapter<String>(minuteArray.get(0)));

		OnWheelScrollListener hourScrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				 // When the first wheel stops, the second is swapped to that entry's times and
				 // reset to its first item, and minute follows it.
				 hour = HourWV.getAdapter().getItem(HourWV.getCurrentItem());
				String[] asd1=minuteArray.get(HourWV.getCurrentItem());
				MinuteWV.setAdapter(new ArrayWheelAdapter<String>(asd1));
				minute = MinuteWV.getAdapter().getItem(0);
				MinuteWV.setCurrentItem(0);
			}
		};
		HourWV.addScrollingListener(hourScrollListener);
		OnWheelScrollListener minuteScrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				minute = MinuteWV.getAdapter().getItem(MinuteWV.getCurrentItem());
			}
		};
		MinuteWV.addScrollingListener(minuteScrollListener);
		// 设置控件默认选中项
		HourWV.setCurrentItem(0);
		MinuteWV.setCurrentItem(0);
		// Each loop breaks on its first pass, so hour and minute start as item 0, matching the
		// wheels even if the user confirms without scrolling.
		if (text.getText().toString() != null) {
			// 默认取第一项
			int hourLen = HourWV.getAdapter().getItemsCount();
			for (int i = 0; i < hourLen; i++) {
				HourWV.setCurrentItem(i);
				hour = HourWV.getAdapter().getItem(i);
				break;
			}
			int minuteLen = MinuteWV.getAdapter().getItemsCount();
			for (int i = 0; i < minuteLen; i++) {
				MinuteWV.setCurrentItem(i);
				minute = MinuteWV.getAdapter().getItem(i);
				break;
			}
		}

		builder.setContentView(dialogView);
		builder.setTitle(title);
		builder.setTitleVisible(true);
		builder.setBackgroundColor(getResources().getColor(R.color.text_white));
		builder.setBottomBackgroundColor(getResources().getColor(R.color.text_white));
		builder.setPositiveButtonText(R.string.btn_submit);
		builder.setNegativeButtonText(R.string.btn_cancel);
		builder.setNegativeButtonTextColor(getResources().getColor(R.color.order_textview_color_normal_right));
		builder.setPositiveButtonListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The label updates only when both parts are non-blank, joined with two spaces.
				if (hour != null && !"".equals(hour.trim()) 
						&& minute != null && !"".equals(minute.trim()) ) {
					
					String nowTime=hour+"  "+minute;
					text.setText(nowTime);
			
					// Picking "立即送餐" means immediate delivery and leaves sendTimeStr as it was;
					// any other entry stores the combined time for submission.
					if(minute.equals("立即送餐")){
						sendNowflag = true;
					}else{
						sendNowflag = false;
						sendTimeStr = nowTime;
					}
						
				}

			}
		});
		builder.setNegativeButtonListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		builder.create().show();
	}

	



}
