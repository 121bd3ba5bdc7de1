/*
 * Checks a typed coupon code with the server against the current cart and returns the result to
 * the caller. initValue reads the order, send time, send-now flag, shop id and cart from the
 * Intent, and copies each cart item into a FoodShopDish. getCouponInformation posts these with the
 * code and tags the request GET_COUPON_INFO. onCallbackFromThread parses the reply and, on result
 * code 1, finishes with GET_COUPON_SUCCES carrying the code and the parsed coupon.
 */
package com.tortavan.app.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tortavan.activity.R;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.common.Constants;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.AddCouponResponseMessage;
import com.tortavan.app.util.LogUtil;
import com.tortavan.app.vo.CouponResponseVo;
import com.tortavan.app.vo.FoodShopDish;
import com.tortavan.app.vo.ShopDishVO;
import com.tortavan.app.vo.TakeOrderVO;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.BaseJson;

/**
 * 输入优惠券界面
 * 
 */
public class CouponActivity extends BaseActivity {

    private EditText couponEt;
    private Button couponSubmitBtn;
    public static final int GET_COUPON_INFO = 10007;
    /**
     * Used as the result code for the caller instead of RESULT_OK, so the caller must test for
     * this value.
     */
    public static final int GET_COUPON_SUCCES = 10008;
    private List<FoodShopDish> newDataList = new ArrayList<>();
    private String couponNumber;
    /**
     * Sent unchanged as food_type on every request; nothing in this class changes it.
     */
    private String foodType = "1";
    private String sendTimeStr = "";
    private boolean sendNowflag = false;
    private int shopId;
    private TakeOrderVO orderData;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_input_coupon);
    }

    @Override
    public void init() {
    }

    @Override
    public void initView() {
        couponEt = (EditText) findViewById(R.id.coupon_et);
        couponSubmitBtn = (Button) findViewById(R.id.coupon_submit_btn);
    }

    @Override
    public void initListener() {
        couponSubmitBtn.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        setNavigationTitle(R.string.coupon);
        orderData = (TakeOrderVO) getIntent().getSerializableExtra("data");
        sendTimeStr = getIntent().getStringExtra("sendTimeStr");
        sendNowflag = getIntent().getBooleanExtra("sendNowflag", false);
        shopId = getIntent().getIntExtra("shopId", 0);
        // The "shopList" extra is required, because the loop below dereferences it without a null
        // check.
        List<ShopDishVO> shopCarDataList = (List<ShopDishVO>) getIntent().getSerializableExtra("shopList");
        // Only id, name, count and price are copied for each item, so those are the only fields
        // the food_list JSON will contain.
        for (ShopDishVO vo : shopCarDataList) {
            FoodShopDish dish = new FoodShopDish();
            dish.setFood_id(vo.getFood_id());
            dish.setFood_name(vo.getFood_name());
            dish.setFood_num(vo.getFood_num());
            dish.setFood_price(vo.getFood_price());
            newDataList.add(dish);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showIMM(couponEt);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.coupon_submit_btn:
                // The trimmed code is stored in couponNumber so the success reply can return the
                // exact code that was checked. It is sent even when empty.
                couponNumber = couponEt.getText().toString().trim();
                getCouponInformation(couponNumber);
                break;
            default:
                break;
        }
    }

    /**
     * 验证优惠劵是否可用
     * 
     * @param coupon_code
     *            优惠券编码
     */
    public void getCouponInformation(String coupon_code) {
        // 请求服务器数据
        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        parameter.add(new RequestParameter("user_id", String.valueOf(mUserInfo.getUser_id())));
        parameter.add(new RequestParameter("shop_id", String.valueOf(shopId)));
        // The boolean is sent as the text "true" or "false".
        parameter.add(new RequestParameter("is_immediately_send", String.valueOf(sendNowflag)));
        parameter.add(new RequestParameter("send_time", sendTimeStr));
        parameter.add(new RequestParameter("coupon_code", coupon_code));
        parameter.add(new RequestParameter("food_type", foodType));
        parameter.add(new RequestParameter("food_list", BaseJson.toJson(newDataList)));
        // Uses the short connect and read timeouts from Constants; the reply is routed back by
        // GET_COUPON_INFO.
        startHttpRequst("POST", "http://newapi.takeout.example/OrderWaiMai/UseUserCouponCode", parameter, true,
                Constants.LOADING_CONTENTS, true, Constants.CONNECTION_SHORT_TIMEOUT, Constants.READ_SHORT_TIMEOUT, GET_COUPON_INFO);
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        switch (resultCode) {
            case GET_COUPON_INFO:
                try {
                    AddCouponResponseMessage addCouponResponseMessage = new AddCouponResponseMessage();
                    addCouponResponseMessage.parseResponse(resultJson);
                    // Any other result code keeps the screen open so the user can enter another
                    // code.
                    if (addCouponResponseMessage.getResultCode() == 1) {
                        // 返回数据 服务器反回的一个vo对象
                        CouponResponseVo coupon = addCouponResponseMessage.getResult();
                        Intent data = new Intent();
                        data.putExtra("coupon_number", couponNumber);
                        data.putExtra("coupon_result", coupon);
                        setResult(GET_COUPON_SUCCES, data);
                        finish();
                    }
                } catch (Exception e){
                    // Parse failures are only logged, and the screen stays open.
                    LogUtil.e(e);
                }
                break;
        }
    }
}
