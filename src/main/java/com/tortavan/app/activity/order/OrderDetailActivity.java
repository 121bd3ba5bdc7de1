/*
 * Shows one takeout order fetched by its id. The id arrives as the "info" string extra and
 * initValue sends the detail GET. onCallbackFromThread parses the reply, stores it in orderVo and
 * fills the screen through initData, which calls initOrderState and initDishDetail. The same
 * callback handles the add-favorite and delete-favorite replies, told apart by the integer request
 * keys. orderVo and the string state are shared between the render path and onClick, so each click
 * branch that reads them first checks orderVo for null. When the payment or comment screen returns
 * RESULT_OK, the detail is fetched again and the screen is redrawn.
 */
package com.tortavan.app.activity.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortavan.activity.R;
import com.tortavan.app.activity.MainActivity;
import com.tortavan.app.activity.shop.ShopCommentActivity;
import com.tortavan.app.activity.shop.ShopFoodActivity;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.common.Constants;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.EmptyResponseMessage;
import com.tortavan.app.procotol.OrderDetailResponseMessage;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.util.LogUtil;
import com.tortavan.app.util.NumberUtils;
import com.tortavan.app.vo.FoodShopDish;
import com.tortavan.app.vo.OrderDetailVO;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity {
	private ScrollView sv;
	private TextView myOrderStateTV;
	private TextView myOrderStateDescriptionTV;
	private ImageView myOrderStateImg;
	private TextView myOrderRestrantTV;
	private TextView myOrderTelephoneTV;
	private TextView myOrderSendMoneyTV;
	private TextView myOrderpackageMoneyTV;
	private TextView myOrderCouponTV;
	private TextView myOrderTotalMoneyTV;
	private TextView myOrderAddressTV;
	private TextView myOrderUserTelephoneTV;
	private TextView myOrderPayMethodTV;
	private TextView myOrderRemarkTV;
	private TextView myOrderFaPiaoTV;
	private TextView myOrderFaPiaoTitleTV;
	private TextView myOrderRemarkLabelTv;
	private Button orderStateBtn;
	private String orderID;
	private RelativeLayout myOrderStateRL;
	private RelativeLayout myOrderRestrantRL;
	private RelativeLayout myOrderTelephoneRL;
	private LinearLayout myOrderDishDetailRL;
	private Button myOrderCollectBtn;
	private OrderDetailVO orderVo;
	/**
	 * String form of the status id, set in initData. onClick compares it with "3" and "4" to
	 * choose what the action button does.
	 */
	private String state;
	//加载进度条
	private LinearLayout loadingLL,contentLL;
	private LinearLayout orderStateLL;
	private View viewLine;
	
	/**
	 * The first three keys go to the HTTP helpers and come back as resultCode in
	 * onCallbackFromThread. The last two are request codes for the screens started for a result
	 * and are matched in onActivityResult.
	 */
	private static final int ORDER_DETAIL_KEY = 10001;
    private static final int REQUEST_ADD_FAVOTITE_CODE = 10002;
    private static final int REQUEST_DELETE_FAVORITE_CODE = 10003;
    private final int REQUEST_PAYMENT_CODE = 10004;
    private final int REQUEST_COMMENT_CODE = 10005;
	@Override
    public void initLayout() {
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    public void init() {
    	// The order id travels as a string extra named "info" and is sent unchanged as the
    	// order_id query parameter.
    	orderID = getIntent().getStringExtra("info");
    }

    @Override
    public void initView() {
    	myOrderStateRL = (RelativeLayout)findViewById(R.id.my_order_state_rl);
    	myOrderRestrantRL = (RelativeLayout)findViewById(R.id.my_order_restrant_rl);
    	myOrderTelephoneRL = (RelativeLayout)findViewById(R.id.my_order_telephone_rl);
        myOrderDishDetailRL = (LinearLayout)findViewById(R.id.my_order_dish_detail_ll);
        loadingLL = (LinearLayout)findViewById(R.id.loading);
		contentLL = (LinearLayout)findViewById(R.id.ll_content);

    	myOrderStateTV = (TextView)findViewById(R.id.my_order_state_tv);
    	myOrderStateDescriptionTV = (TextView)findViewById(R.id.my_order_state_decription_tv);
    	myOrderStateImg = (ImageView)findViewById(R.id.img_my_order_state);
    	myOrderRestrantTV = (TextView)findViewById(R.id.tv_my_order_restrant);
    	myOrderTelephoneTV = (TextView)findViewById(R.id.my_order_telephone_tv);
    	myOrderFaPiaoTV = (TextView)findViewById(R.id.order_detail_fapiao_tv);
    	myOrderFaPiaoTitleTV = (TextView)findViewById(R.id.order_detail_fapiao);
    	myOrderCollectBtn = (Button)findViewById(R.id.btn_collect);
    	myOrderSendMoneyTV = (TextView)findViewById(R.id.my_order_send_money_tv);
    	myOrderpackageMoneyTV = (TextView)findViewById(R.id.my_order_package_money_tv);
    	myOrderCouponTV = (TextView)findViewById(R.id.my_order_coupon_tv);
    	myOrderTotalMoneyTV = (TextView)findViewById(R.id.order_total_money_tv);
    	myOrderAddressTV = (TextView)findViewById(R.id.order_detail_address_tv);
    	myOrderUserTelephoneTV = (TextView)findViewById(R.id.order_detail_telephone_tv);
    	myOrderPayMethodTV = (TextView)findViewById(R.id.order_detail_pay_method_tv);
    	myOrderRemarkTV = (TextView)findViewById(R.id.order_detail_remark_tv);
    	myOrderRemarkLabelTv = (TextView)findViewById(R.id.order_detail_remark);
    	orderStateLL = (LinearLayout)findViewById(R.id.ll_order_btn);
    	orderStateBtn = (Button)findViewById(R.id.btn_pay);
    	viewLine = findViewById(R.id.view_line);
        sv = (ScrollView)findViewById(R.id.sv_detail);

        // Over-scroll is turned off only on SDK levels above Gingerbread.
        if(DeviceUtil.getSDKVersionInt() > Build.VERSION_CODES.GINGERBREAD) {
            sv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * Precondition: orderVo is non-null. It is called only from the detail callback, right after
     * orderVo is assigned. Its food list goes straight to initDishDetail, which needs that list to
     * be non-null.
     */
    private void initData(){
    	//订单详情
    	state = orderVo.getOrder_status_id() + "";
    	initOrderState(orderVo.getOrder_status_id());
    	initDishDetail(orderVo.getFood_list());
    	//收藏按钮
    	if(orderVo.isIs_favourites_shop()) {
    		myOrderCollectBtn.setText(R.string.shop_un_favorite);
    	} else {
    		myOrderCollectBtn.setText(R.string.shop_favorite);
    	}
    	myOrderRestrantTV.setText(orderVo.getShop_name());
    	myOrderTelephoneTV.setText(orderVo.getShop_tel());
    	// The four amounts are shown as returned after the yuan sign, unlike dish prices, which go
    	// through NumberUtils.formatScale.
    	myOrderSendMoneyTV.setText("￥" + orderVo.getOrder_send_amount());
    	myOrderpackageMoneyTV.setText("￥" + orderVo.getOrder_food_box_amount());
    	myOrderCouponTV.setText("￥" + orderVo.getOrder_coupon_amount());
    	myOrderTotalMoneyTV.setText("￥" + orderVo.getOrder_amount());
    	myOrderAddressTV.setText(orderVo.getAddress_info());
    	myOrderUserTelephoneTV.setText(orderVo.getAddress_mobile());
    	myOrderPayMethodTV.setText(orderVo.getOrder_payment_type_name());
    	// The label and the text are hidden together so that an empty remark leaves no empty row.
    	if(TextUtils.isEmpty(orderVo.getRemark())) {
    		myOrderRemarkLabelTv.setVisibility(View.GONE);
    		myOrderRemarkTV.setVisibility(View.GONE);
    	} else {
        	myOrderRemarkLabelTv.setVisibility(View.VISIBLE);
    		myOrderRemarkTV.setVisibility(View.VISIBLE);
        	myOrderRemarkTV.setText(orderVo.getRemark());
    	}
    	// There is no else branch. With an empty title the invoice rows keep whatever visibility
    	// they already have.
    	if(!TextUtils.isEmpty(orderVo.getInvoice_title())) {
    		myOrderFaPiaoTitleTV.setVisibility(View.VISIBLE);
    		myOrderFaPiaoTV.setVisibility(View.VISIBLE);
        	myOrderFaPiaoTV.setText(orderVo.getInvoice_title());
    	}
    }
    
    @Override
    public void initListener() {
    	// All five views send clicks to this activity's onClick, which picks the action by view
    	// id.
    	myOrderRestrantTV.setOnClickListener(this);
    	myOrderCollectBtn.setOnClickListener(this);
    	myOrderStateRL.setOnClickListener(this);
    	orderStateBtn.setOnClickListener(this);
    	myOrderTelephoneRL.setOnClickListener(this);
    }

    @Override
    public void initValue() {
    	setNavigationLeftButton(0, 0, 0);
    	setNavigationTitle(R.string.str_order_detail_tab);
        // Until the callback for this request arrives, the callback has not yet swapped the
        // loading layout for the content layout.
        getOrderDetail();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of the back key is handled. The main screen is told to show
        // its order-list tab, and the method returns false instead of passing the key to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
        	MainActivity.setCurrentTabByOrderList();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume(){
        super.onResume();
    }
	
    public void getOrderDetail(){
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        // The user id comes from mUserInfo, so that must be loaded before the request is built.
        parameter.add(new RequestParameter("user_id",String.valueOf(mUserInfo.getUser_id())));
        parameter.add(new RequestParameter("order_id",orderID));

        // Uses the short connection and read timeouts. ORDER_DETAIL_KEY selects the detail branch
        // when the reply comes back.
        startHttpRequst("GET",
        		"http://api.takeout.example/OrderWaiMai/GetDetail", parameter, true, Constants.LOADING_CONTENTS, true,
                Constants.CONNECTION_SHORT_TIMEOUT, Constants.READ_SHORT_TIMEOUT, ORDER_DETAIL_KEY);
    }
    
    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        // Any exception from parsing or from filling views is caught and logged, so a malformed
        // reply leaves the views as they were at that point.
        try{
            switch (resultCode){
                case ORDER_DETAIL_KEY:
                	// Loading is hidden and content shown before the result code is checked. A
                	// reply whose code is not 1 therefore shows the unfilled content layout rather
                	// than the spinner.
                	loadingLL.setVisibility(View.GONE);
					contentLL.setVisibility(View.VISIBLE);
                	OrderDetailResponseMessage orderDetailResponseMessage = new OrderDetailResponseMessage();
                    orderDetailResponseMessage.parseResponse(resultJson);
                    // 1 is the only result code treated as success here and in both favorite
                    // branches.
                    if(orderDetailResponseMessage.getResultCode() == 1){
                    	orderVo = orderDetailResponseMessage.getResult();
                    	initData();
                    }
                    break;
                case REQUEST_ADD_FAVOTITE_CODE:
                    EmptyResponseMessage addFavoriteResponse = new EmptyResponseMessage(context);
                    addFavoriteResponse.parseResponse(resultJson);
                    if(addFavoriteResponse.getResultCode() == 1){
                    	// On success the text flips to the opposite action. That text is what the
                    	// next click on the button reads to choose delete.
                    	myOrderCollectBtn.setText(R.string.shop_un_favorite);
                    	Toast.makeText(OrderDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REQUEST_DELETE_FAVORITE_CODE:
                    EmptyResponseMessage delFavoriteResponse = new EmptyResponseMessage(context);
                    delFavoriteResponse.parseResponse(resultJson);
                    if(delFavoriteResponse.getResultCode() == 1){
                    	myOrderCollectBtn.setText(R.string.shop_favorite);
                    	Toast.makeText(OrderDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }catch (Exception e){
            LogUtil.e(e);
        }

    }
    
    private void addFavorite(int shopId){
        // Unlike the detail request, both favorite requests start from getBaseRequestParams before
        // adding the user and shop ids.
        List<RequestParameter> params = getBaseRequestParams();
        params.add(new RequestParameter("user_id",String.valueOf(mUserInfo.getUser_id())));
        params.add(new RequestParameter("shop_id", String.valueOf(shopId)));

        startHttpRequest("GET", "http://api.takeout.example/Favourite/Add",
                params, true, "", REQUEST_ADD_FAVOTITE_CODE);
    }
    
    private void deleteFavorite(int shopId){
        List<RequestParameter> params = getBaseRequestParams();
        params.add(new RequestParameter("user_id",String.valueOf(mUserInfo.getUser_id())));
        params.add(new RequestParameter("shop_id", String.valueOf(shopId)));

        startHttpRequest("GET", "http://api.takeout.example/Favourite/Delete",
                params, true, "", REQUEST_DELETE_FAVORITE_CODE);
    }
    
    /**
     * Fills the detail container with one row and one divider per dish, in place of the rows of
     * an earlier load. The list must be non-null.
     */
    private void initDishDetail(List<FoodShopDish> list){
        // Clearing first matters because the detail is loaded again after a payment or a comment.
        // Without it, each reload would append a second set of rows.
        myOrderDishDetailRL.removeAllViews();
        //美食详细项
        for(int i = 0; i < list.size(); i++){
        	FoodShopDish dish = list.get(i);
        	
            // Each row is a RelativeLayout with the price pinned to the right edge and the name on
            // the left.
            RelativeLayout rl = new RelativeLayout(this, null, 0, R.style.SubmitOrderBgStyles);
            
            rl.setBackgroundResource(R.drawable.item_white_background);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getDimen(R.dimen.global_item_height_mid));

            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            lp3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            TextView dishMoney = new TextView(this);
            // The fixed ids 13 and 12 only need to be unique inside one row. The name's LEFT_OF
            // rule points at 13, so a long name ends before the price instead of running under it.
            dishMoney.setId(13);
            dishMoney.setTextAppearance(this, R.style.SubmitOrderTvRight);
            dishMoney.setText("￥"+ NumberUtils.formatScale(dish.getFood_price(), "0.##"));
            dishMoney.setPadding(0,0,getDimen(R.dimen.global_padding_mid),0);
            dishMoney.setTextColor(getColor(R.color.text_black));
            rl.addView(dishMoney, lp3);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            lp2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            lp2.addRule(RelativeLayout.LEFT_OF, 13);

            TextView dishTV = new TextView(this);
            dishTV.setId(12);
            dishTV.setTextAppearance(this, R.style.SubmitOrderTvLeft);
            String dishName = dish.getFood_name();
            // Names longer than 15 characters are cut to 15 characters plus "...". For example, a
            // 20-character name shows its first 15 characters, then "...", then " X " and the
            // quantity. The name must be non-null.
            if (dishName.length() > 15){
                dishName = dishName.substring(0,15) + "...";
            }
            dishTV.setText(dishName + " X " + dish.getFood_num());
            dishTV.setPadding(getDimen(R.dimen.global_padding_mid),0,0,0);
            rl.addView(dishTV, lp2);

            // Each dish row is followed by its own divider, so the container holds two children
            // per dish.
            myOrderDishDetailRL.addView(rl, params);

            View lineView = new View(this);
            lineView.setBackgroundColor(getColor(R.color.order_textview_color_border));

            // The divider height is 0.667 times the screen density, truncated to int. At density
            // 3.0 it is 2 px; at density 1.5 it is 1 px.
            LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(DeviceUtil.getDensity(this) * 0.667));
            lp4.setMargins(getDimen(R.dimen.fat_list_view_footer_padding), 0, getDimen(R.dimen.fat_list_view_footer_padding), 0);

            myOrderDishDetailRL.addView(lineView, lp4);
        }
    }
    
	/**
     * 根据订单状态显示状态信息和操作按钮
     *
     * @param state 订单状态
     */
    private void initOrderState(int state) {
        // The action bar is hidden first so that each render starts without it. Only status 3,
        // status 4 with is_comment true, and status 5 show it again. Any other status id leaves
        // the image and texts as they already were.
        if(orderVo != null) {
            orderStateLL.setVisibility(View.GONE);
            switch (state) {
                case 1: // 订单已提交
                    myOrderStateImg.setBackgroundResource(R.drawable.img_order_succed_submit);
                    myOrderStateTV.setText(getString(R.string.str_my_order_submit));
                    myOrderStateDescriptionTV.setText(getString(R.string.str_my_order_submit_description));
                    break;
                case 2: // 配送中
                    myOrderStateImg.setBackgroundResource(R.drawable.img_order_succed_on_way);
                    myOrderStateTV.setText(getString(R.string.str_my_order_send));
                    myOrderStateDescriptionTV.setText(getString(R.string.str_my_order_send_description));
                    break;
                case 3: // 未付款，需要支付
                    myOrderStateImg.setBackgroundResource(R.drawable.img_order_succed_submit);
                    myOrderStateTV.setText(getString(R.string.str_my_order_no_pay));
                    myOrderStateDescriptionTV.setText(getString(R.string.str_my_order_no_pay_description));
                    orderStateLL.setVisibility(View.VISIBLE);
                    viewLine.setVisibility(View.VISIBLE);
                    orderStateBtn.setText(context.getString(R.string.str_my_order_pay_btn));
                    break;
                case 4: // 订单已完成 （可点评）
                    myOrderStateImg.setBackgroundResource(R.drawable.img_order_finish);
                    myOrderStateTV.setText(getString(R.string.str_my_order_finish));
                    myOrderStateDescriptionTV.setText(getString(R.string.str_my_order_finish_description));
                    // The comment button appears only when is_comment is true. Otherwise a
                    // finished order shows no action bar.
                    if (orderVo.isIs_comment()) {
                        orderStateLL.setVisibility(View.VISIBLE);
                        viewLine.setVisibility(View.VISIBLE);
                        orderStateBtn.setText(context.getString(R.string.str_order_detail_comment));
                    }
                    break;
                // Status 5 shows the button too, with the closed-order text. onClick sends that
                // click to the shop-list tab, because state is neither "3" nor "4".
                case 5:
                    myOrderStateImg.setBackgroundResource(R.drawable.img_order_closed);
                    myOrderStateTV.setText(getString(R.string.str_my_order_closed));
                    myOrderStateDescriptionTV.setText(getString(R.string.str_my_order_closed_description));
                    orderStateLL.setVisibility(View.VISIBLE);
                    viewLine.setVisibility(View.VISIBLE);
                    orderStateBtn.setText(context.getString(R.string.str_my_order_closed_btn));
                    break;
            }
        }
    }
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.my_order_state_rl:
			if(orderVo != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("orderID", orderVo.getOrder_id());
				bundle.putInt("orderState", orderVo.getOrder_status_id());
				showActivity(context, OrderStateActivity.class, bundle);
			}
			break;
		case R.id.btn_collect:
			if(orderVo != null) {
				// The choice rests on the button's current text, not on orderVo's favorite flag,
				// so it follows the last successful add or delete.
				if(myOrderCollectBtn.getText().toString().equals(getString(R.string.shop_favorite))) {
					addFavorite(orderVo.getShop_id());
				} else {
					deleteFavorite(orderVo.getShop_id());
				}
			}
			break;
		case R.id.tv_my_order_restrant:
			if(orderVo != null) {
				Bundle data = new Bundle();
				data.putInt("shopId", orderVo.getShop_id());
				data.putString("shopName", orderVo.getShop_name());
				data.putString("orderType", "1");
				BaseActivity.showActivity(context, ShopFoodActivity.class, data);
			}
			break;
		case R.id.my_order_telephone_rl:
			if(orderVo != null) {
			    Intent intent = new Intent(Intent.ACTION_DIAL);
			    // ACTION_DIAL only opens the dialer with the shop number filled in; it does not
			    // place the call.
			    Uri data = Uri.parse("tel:" + orderVo.getShop_tel());
			    intent.setData(data);
			    startActivity(intent);
		    }
			break;
		case R.id.btn_pay:
			if(orderVo != null) {
				// "3" opens payment, "4" opens the comment screen, and any other state (for
				// example "5") switches the main screen to its shop-list tab.
				if(state.equals("3")) {
					Bundle bundlePay = new Bundle();
                    bundlePay.putInt("shopId", orderVo.getShop_id());
                    bundlePay.putString("order_amount", orderVo.getOrder_amount());
                    bundlePay.putInt("paymentID", orderVo.getOrder_payment_type_id());
                    bundlePay.putInt("orderID", orderVo.getOrder_id());

					// Both child screens are started for a result so that onActivityResult can
					// reload the order when they finish.
					showActivityForResult(context, PayOrderActivity.class, REQUEST_PAYMENT_CODE, bundlePay);
				} else if(state.equals("4")) {
					Bundle bundleComment = new Bundle();
					bundleComment.putInt("shopId", orderVo.getShop_id());
					bundleComment.putString("shopName", orderVo.getShop_name());
					bundleComment.putInt("orderId", orderVo.getOrder_id());
					showActivityForResult(context, ShopCommentActivity.class, REQUEST_COMMENT_CODE, bundleComment);
				} else {
                    MainActivity.setCurrentTabByShopList();
				}
			}
			break;
		case R.id.navigation_left_btn:
            // Does the same as the back key: the main screen switches to its order-list tab.
            MainActivity.setCurrentTabByOrderList();
			break;
		default:
			break;
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from either child triggers a reload. The reload goes back through the
        // callback and initData, which rebuilds the dish rows and the action bar.
        switch (requestCode) {
        	case REQUEST_PAYMENT_CODE:
				if(resultCode == RESULT_OK) {
					getOrderDetail();
				}
				break;
			case REQUEST_COMMENT_CODE:
				if(resultCode == RESULT_OK) {
					getOrderDetail();
				}
				break;
        }
    }
}
