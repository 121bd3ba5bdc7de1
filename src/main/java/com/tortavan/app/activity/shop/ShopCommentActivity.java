/*
 * Lets a logged-in user rate a shop and write a comment for an order, then sends both to the
 * server. The shop id, order id and shop name come from the launching intent, and the rating bar
 * starts at a progress of 5. On submit, the trimmed text must be non-empty before the request goes
 * out. A reply with result code 1 shows a toast, sets RESULT_OK for the caller and closes the
 * screen.
 */
package com.tortavan.app.activity.shop;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.EmptyResponseMessage;
import com.tortavan.app.util.DialogUtil;

import java.util.List;

public class ShopCommentActivity extends BaseActivity {
    
    /** 提交评论 **/
    private static final int REQUEST_ADD_COMMENT_CODE = 1001;
    
    private TextView mShopNameTv;
    
    private RatingBar mShopCommentLevelRb;
    
    private EditText mShopCommentContentEt;
    
    /** 提交按钮**/
    private Button mShopCommentBtn;
    
    private int mShopId;
    
    /** 订单ID **/
    private int orderId;
    
    /** 评论等级 **/
    private int mCommentStar;
    
    /** 评论内容 **/
    private String mCommentContent;
    
    /** 店铺名称**/
    private String mShopName;
    
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_shop_comment);
    }
    
    @Override
    public void init() {
    	if(getIntent()!=null){
    		// Missing extras leave both ids at 0 and the name null. A shop id of 0 later stops the
    		// submit request from being sent.
    		mShopId = getIntent().getIntExtra("shopId", 0);
    		orderId = getIntent().getIntExtra("orderId", 0);
    		mShopName = getIntent().getStringExtra("shopName");
    	}   	
    }
    
    @Override
    public void initView() {
        mShopNameTv = (TextView)findViewById(R.id.shop_name_tv);
        mShopCommentLevelRb = (RatingBar)findViewById(R.id.shop_rating_rb);
        mShopCommentContentEt = (EditText)findViewById(R.id.shop_comment_content_et);
        
        mShopCommentBtn = (Button)findViewById(R.id.shop_comment_submit_btn);        
        
        
    }
    
    @Override
    public void initListener() {
        mShopCommentBtn.setOnClickListener(this);
    }
    
    @Override
    public void initValue() {
        setNavigationTitle(R.string.comment_title);
        mShopNameTv.setText(mShopName);
        mShopCommentLevelRb.setNumStars(5);
        // The initial value is a progress of 5. On submit the raw progress, not getRating, is sent
        // as comment_star.
        mShopCommentLevelRb.setProgress(5);
        
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.shop_comment_submit_btn:
                mCommentStar = mShopCommentLevelRb.getProgress();
                // Text made only of whitespace trims to empty, so it gets the hint dialog instead
                // of a request.
                mCommentContent = mShopCommentContentEt.getText().toString().trim();
                if (TextUtils.isEmpty(mCommentContent)) {
                    DialogUtil.showTipDialog(context, getString(R.string.comment_hint));
                } else {
                    addShopComment();                    
                }
                break;
            
            default:
                break;
        }
    }
    
    /**
     * 提交评论数据
     */
    private void addShopComment() {
        // With no logged-in user or a shop id of 0 nothing is sent and no message appears. An
        // order id of 0 is sent as it is.
        if (null != mUserInfo && mShopId != 0) {
            List<RequestParameter> params = getBaseRequestParams();
            params.add(new RequestParameter("user_id", String.valueOf(mUserInfo.getUser_id())));
            params.add(new RequestParameter("shop_id", String.valueOf(mShopId)));
            params.add(new RequestParameter("order_id", String.valueOf(orderId)));
            params.add(new RequestParameter("comment_content", mCommentContent));
            params.add(new RequestParameter("comment_star", String.valueOf(mCommentStar)));
            startHttpRequest("GET", "http://api.shop.example/User/AddComment", params, true, "", REQUEST_ADD_COMMENT_CODE);
        }
    }
    
    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        switch (resultCode) {
            case REQUEST_ADD_COMMENT_CODE:
                try {
                    EmptyResponseMessage emptyResponseMessage = new EmptyResponseMessage();
                    emptyResponseMessage.parseResponse(resultJson);
                    // Only result code 1 closes the screen. Other codes and parse errors leave the
                    // form open with the text still in place for another try.
                    if (emptyResponseMessage.getResultCode() == 1) {
                        showToast(getString(R.string.dialog_tip_comment_success));
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                }
                break;
            
            default:
                break;
        }
    }
    
}
