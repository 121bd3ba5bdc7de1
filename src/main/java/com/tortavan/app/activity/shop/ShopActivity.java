/*
 * Shows one shop's details and lets the user page through its comments and mark the shop as a
 * favourite or remove it. The shop id comes from the launching intent. initValue sends the
 * favourite-status and detail requests. Each server reply comes back through onCallbackFromThread,
 * matched by the request code passed to startHttpRequest, and that method fills the views and
 * updates state. The scroll content stays invisible until a detail reply succeeds. The comment
 * page counter and the favourite flag are shared by the click handler, the reply handler and the
 * login result.
 */
package com.tortavan.app.activity.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.MyApp;
import com.tortavan.app.activity.shop.adapter.ShopCommentAdapter;
import com.tortavan.app.activity.shop.adapter.ShopSaleAdapter;
import com.tortavan.app.activity.user.UserLoginActivity;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.EmptyResponseMessage;
import com.tortavan.app.procotol.ShopCommentResponseMessage;
import com.tortavan.app.procotol.ShopResponseMessage;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.Utils;
import com.tortavan.app.vo.ShopVO;
import com.tortavan.app.widget.view.CustomLinearLayoutForListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 店铺详细信息
 */
public class ShopActivity extends BaseActivity {
    
    /** 接口代码 **/
    
    /** 添加收藏 **/
    private static final int REQUEST_ADD_FAVOTITE_CODE = 1001;
    /** 删除收藏 **/
    private static final int REQUEST_DELETE_FAVORITE_CODE = 1002;
    /** 收藏状态 **/
    private static final int REQUEST_FAVOTITE_STATUS_CODE = 1003;
    /** 店铺详情 **/
    private static final int REQUEST_SHOP_DETAILS_CODE = 1004;
    /** 评论列表接口 **/
    private static final int REQUEST_READ_COMMENT_CODE = 1005;
    
    /** 用户登录代码...用于点击收藏时使用 **/
    private final static int REQUEST_USER_LOGIN_CODE = 10001;
    
    
    private ImageView mShopIconIv;
    
    private ImageView mShopCallTelIv;
    
    private RatingBar mShopRatingRb;
    
    private TextView mShopNameTv;
    
    private TextView mShopAvgPriceTv;
    
    private TextView mShopCategoryTv;
    
    private TextView mShopLocationTv;
    
    private TextView mShopBusinessHoursTv;
    
    private TextView mShopDeliveryPriceTv;
    
    private TextView mShopSendPriceTv;
    
    /** 起送价提示 **/
    private TextView mShopSendPriceTipTv;
    /** 评论列表标题 **/
    private TextView mShopCommentTitleTv;
    /** 点击加载更多进度条**/
    private View mShopShowMoreCommentProgress;
    /** 点击加载更多按钮**/
    private TextView mShopShowMoreCommentTv;
    
    /** 评论列表 **/
    private CustomLinearLayoutForListView mShopCommentLv;
    
    private CustomLinearLayoutForListView mShopSaleLv;
    
    /** 导航栏右侧收藏按钮 **/
    private Button navigationRightBtn;
    
    private ScrollView scrollView;
    
    
    private Button shopShowFoodBtn;
    
    /**
     * Read from the "shopId" intent extra. It is 0 when the extra is absent, and it is sent to the
     * server unchanged.
     */
    private int mShopId;
    
    /** 收藏状态**/
    private boolean mIsFavorited;
    /** 店铺评论列表适配器**/
    private ShopCommentAdapter shopCommentAdapter;
    
    /** 评论列表分页**/
    private int page = 0;
    /**
     * Fixed page size for comment requests, and also the test for more pages. A reply holding
     * exactly this many comments brings back the load-more button. The page counter above starts
     * at 0 and moves only after a successful comment reply.
     */
    private int pageSize = 10;
    
    /** 店铺优惠信息列表 **/
    private ShopSaleAdapter mShopSaleAdapter;
    
    /**
     * Set only by a successful detail reply, so it is null before that. The location click passes
     * it to the map screen as it stands, and the call icon checks it first.
     */
    private ShopVO mShopBean;
    
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_shop);
    }
    
    @Override
    public void init() {
        // No check is made on the value here, so a missing extra makes the detail request go out
        // with shop_id 0.
        mShopId = getIntent().getIntExtra("shopId", 0);
    }
    
    @Override
    public void initView() {
        scrollView = (ScrollView)findViewById(R.id.scroll_view);
        navigationRightBtn = (Button)findViewById(R.id.navigation_right_btn);
        shopShowFoodBtn = (Button)findViewById(R.id.shop_show_food_btn);
        mShopIconIv = (ImageView)findViewById(R.id.item_favorite_icon_iv);
        mShopCallTelIv = (ImageView)findViewById(R.id.shop_call_tel_iv);
        mShopRatingRb = (RatingBar)findViewById(R.id.shop_rating_rb);
        mShopNameTv = (TextView)findViewById(R.id.shop_name_tv);
        mShopAvgPriceTv = (TextView)findViewById(R.id.shop_avg_price_tv);
        mShopCategoryTv = (TextView)findViewById(R.id.shop_category_tv);
        mShopLocationTv = (TextView)findViewById(R.id.shop_location_tv);
        mShopBusinessHoursTv = (TextView)findViewById(R.id.shop_business_hours_tv);
        mShopDeliveryPriceTv = (TextView)findViewById(R.id.shop_delivery_price_tv);
        mShopSendPriceTv = (TextView)findViewById(R.id.shop_send_price_tv);
        mShopSendPriceTipTv = (TextView)findViewById(R.id.shop_send_price_tip_tv);
        mShopCommentTitleTv = (TextView)findViewById(R.id.shop_comment_title_tv);
        mShopShowMoreCommentProgress = findViewById(R.id.shop_comment_load_more_progress);
        mShopShowMoreCommentTv = (TextView)findViewById(R.id.shop_comment_load_more_tv);
        mShopCommentLv = (CustomLinearLayoutForListView)findViewById(R.id.shop_comment_lv);
        mShopSaleLv = (CustomLinearLayoutForListView)findViewById(R.id.shop_sale_lv);  
        // Every direct child of the scroll view starts INVISIBLE rather than GONE, so layout space
        // is kept. Only setShopValue shows them again, once a detail reply parses.
        hideContentView();   
    }
    
    /**
     * Changes only the scroll view's direct children. Nested views, such as the load-more row,
     * keep the visibility set for them elsewhere.
     */
    private void showContentView() {
        int count = scrollView.getChildCount();
        for (int i = 0; i < count; i ++) {
            scrollView.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }
    
    private void hideContentView() {
        int count = scrollView.getChildCount();
        for (int i = 0; i < count; i ++) {
            scrollView.getChildAt(i).setVisibility(View.INVISIBLE);
        }
    }
    
    
    
    @Override
    public void initListener() {
        // All five views report to the shared onClick below, with the activity itself as the
        // listener.
        shopShowFoodBtn.setOnClickListener(this);
        mShopCallTelIv.setOnClickListener(this);
        mShopShowMoreCommentTv.setOnClickListener(this);
        mShopLocationTv.setOnClickListener(this);
        mShopNameTv.setOnClickListener(this);
    }
    
    @Override
    public void initValue() {
        setNavigationTitle(R.string.shop_title);
        setNavigationRightButton(0, 0, R.string.shop_favorite);
        setNavigationTitleRightColor(getColor(R.color.text_color_collect));
        navigationRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Assumed false until a status reply says otherwise. With no logged-in user the status
        // request is never sent, so this default stays.
        mIsFavorited = false;
        ViewGroup.LayoutParams lp = navigationRightBtn.getLayoutParams();
        lp.height = getResources().getDimensionPixelOffset(R.dimen.navigation_height);
        // Width keeps a 90:68 ratio to the navigation height. For example, a 136 px bar gives
        // 136*90/68 = 180 px, and integer division drops any fraction.
        lp.width = (lp.height * 90) / 68;
        navigationRightBtn.setLayoutParams(lp);
        navigationRightBtn.setPadding(0,  0, 0, 0);
        navigationRightBtn.setGravity(Gravity.CENTER);
        
        mShopSaleAdapter = new ShopSaleAdapter(context, mShopSaleLv);
        shopCommentAdapter = new ShopCommentAdapter(context, mShopCommentLv);
        mShopSaleLv.setAdapter(mShopSaleAdapter);
        mShopCommentLv.setAdapter(shopCommentAdapter);
        
        // Both requests go out together, and each reply is handled by its request code, so the
        // status and detail replies may be handled in either order.
        readShopFavoriteStatus(mShopId);
        readShopDetail(mShopId);
        
        // The load-more row starts hidden. setShopValue asks for the first comment page only when
        // the shop reports comments.
        showNoMoreComment();
    }
    
    /**
     * The load-more row has three states, one per helper: both views gone (no more comments),
     * spinner only (request in flight), or button only (another page can be asked for).
     */
    private void showNoMoreComment(){
        mShopShowMoreCommentProgress.setVisibility(View.GONE);
        mShopShowMoreCommentTv.setVisibility(View.GONE);
    }
    
    private void showLoadingProgress(){
        mShopShowMoreCommentProgress.setVisibility(View.VISIBLE);
        mShopShowMoreCommentTv.setVisibility(View.GONE);
    }
    
    private void showLoadMoreBtn(){
        mShopShowMoreCommentProgress.setVisibility(View.GONE);
        mShopShowMoreCommentTv.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onClick(View v) {
        // Base handling runs first, and the switch then covers this screen's own views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.shop_location_tv:
                Bundle shopParam = new Bundle();
                // The bundle carries whatever mShopBean holds at the moment of the click.
                shopParam.putSerializable("data", mShopBean);
                showActivity(context, ShopMapActivity.class, shopParam);
                break;
            case R.id.shop_call_tel_iv:
                if (null != mShopBean) {
                    // The stored number is prefixed with the tel: scheme before it is handed to
                    // the dialer helper.
                    DeviceUtil.openCallPhone(this, "tel:" + mShopBean.getShop_tel());                    
                }
                break;
            case R.id.shop_show_food_btn:
                // This button leaves the screen through goBack instead of starting another
                // activity.
                goBack();
                break;
            case R.id.shop_comment_load_more_tv:
                // Asks for the page the counter currently points at. readShopCommentList hides
                // this button behind the spinner, so it cannot be tapped twice while a request is
                // in flight.
                readShopCommentList(mShopId);
                break;
            case R.id.shop_show_all_comment_tv:
                readShopCommentList(mShopId);
                break;
            case R.id.navigation_right_btn:
                // With no user the action waits. After a successful login, onActivityResult
                // reloads the user and makes the same add-or-delete choice.
                if (null == mUserInfo) {
                    DialogUtil.showDoubleBtnTipDialog(context, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showActivityForResult(context, UserLoginActivity.class, REQUEST_USER_LOGIN_CODE, null);
                        }
                    }, getString(R.string.user_no_login_tip));
                } else {
                    // 收藏/取消收藏状态变更
                    navigationRightBtn.setTextColor(getColor(R.color.text_color_collect));
                    // The choice follows the last known state. mIsFavorited and the button text
                    // change only when the matching reply reports result code 1.
                    if (!mIsFavorited) {
                        addFavorite(mShopId);
                    } else {
                        deleteFavorite(mShopId);
                    }
                }
                break;
            default:
                break;
        }
    }
    
    
    /**
     * 根据店铺信息设置界面
     * 
     * @param shopBean
     */
    private void setShopValue(ShopVO shopBean) {
        // A null shop leaves the content hidden and the screen blank.
        if (null != shopBean) {
            showContentView();
            mShopRatingRb.setNumStars(5);
            mShopRatingRb.setProgress(shopBean.getShop_star());
            mShopNameTv.setText(shopBean.getShop_name());
            // An average price of 0 is treated as unknown and shows its own string instead of a
            // zero amount.
            if (0 == shopBean.getShop_avg_price()) {
                mShopAvgPriceTv.setText(getString(R.string.shop_avg_price_empty));
            } else {
                mShopAvgPriceTv.setText(getString(R.string.shop_avg_price,
                        String.valueOf(shopBean.getShop_avg_price())));
            }
            mShopCategoryTv.setText(shopBean.getMenu_name());
            mShopLocationTv.setText(Utils.ToDBC(shopBean.getShop_address()));
            // The hours value is first formatted into the label resource. handlerBusinessHours
            // then turns each comma into a new labelled line.
            mShopBusinessHoursTv.setText(handlerBusinessHours(getString(R.string.shop_business_hours,
                    shopBean.getShop_business_hours())));
            mShopDeliveryPriceTv.setText(getString(R.string.food_price, shopBean.getShop_delivery_price()));
            
            // A send price of 0 means there is no minimum order. The amount view is removed from
            // layout, and the tip view shows the free-send text instead.
            if (0 == shopBean.getShop_send_price()) {
                mShopSendPriceTv.setVisibility(View.GONE);
                mShopSendPriceTipTv.setText(getString(R.string.shop_free_send_price));
            } else {
                mShopSendPriceTv.setVisibility(View.VISIBLE);
                mShopSendPriceTipTv.setText(getString(R.string.shop_send_price));
                mShopSendPriceTv.setText(getString(R.string.food_price, shopBean.getShop_send_price()));
            }
            
            
            // This count comes from the comments bundled in the detail reply, and a comment reply
            // with a non-zero total later overwrites the title. The first page is requested only
            // when this list is non-empty, so a shop with no comments never shows the load-more
            // row.
            if (0 == shopBean.getShop_comment_list().size()) {
                mShopCommentTitleTv.setTextColor(getColor(R.color.text_gray));
                mShopCommentTitleTv.setText(getString(R.string.shop_comment_title_empty));
            } else {
                mShopCommentTitleTv.setTextColor(getColor(R.color.text_black));
                mShopCommentTitleTv.setText(getString(R.string.shop_comment_title, shopBean.getShop_comment_list().size()));
                
                //获取店铺评论列表
                readShopCommentList(mShopId);
            }
            
            // 设置店铺缩略图
            ImageLoader.getInstance().displayImage(shopBean.getShop_icon(), mShopIconIv, options, animateFirstListener);
            
            //店铺优惠列表加载
            mShopSaleAdapter.setData(shopBean.getShop_sale_list());
            
        }
    }
    
    /**
     * 营业时间自定义
     * 
     * @param businessHours 数据源
     * @return 设置后的效果
     */
    private SpannableString handlerBusinessHours(String businessHours) {        
        // Each comma becomes a line break followed by the hours label, so "A,B" turns into "A", a
        // new line, the label, then "B". A label at the very start of the text has no newline
        // before it, so the loop below does not match it.
        businessHours = businessHours.replace(",", "\n营业时间：");
        
        SpannableString spanString = new SpannableString(businessHours);
        
        // 匹配每一个"营业时间："标签并着色
        Pattern pattern = Pattern.compile("\n营业时间：");
        // The match runs over the plain replaced string. Its offsets line up with the
        // SpannableString because that object wraps the same text.
        Matcher matcher = pattern.matcher(businessHours);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Opaque black (alpha FF) covers each match, including the newline.
            // SPAN_EXCLUSIVE_EXCLUSIVE means text inserted at either edge would not take the
            // colour.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF000000);
            spanString.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }
    
    /**
     * 获取店铺收藏状态
     */
    private void readShopFavoriteStatus(int shopId) {
        // Nothing is sent without a logged-in user, which leaves the button showing its default
        // favourite text.
        if (null != mUserInfo) {
            List<RequestParameter> params = getBaseRequestParams();
            params.add(new RequestParameter("user_id", String.valueOf(mUserInfo.getUser_id())));
            params.add(new RequestParameter("shop_id", String.valueOf(shopId)));
            startHttpRequest("GET", "http://api.shop.example/User/IsFollowerSupplier", params, false, "", REQUEST_FAVOTITE_STATUS_CODE);
        }
    }
    
    /**
     * 取消收藏
     * 
     * @param shopId 商家ID
     */
    private void deleteFavorite(int shopId) {
        // Checks for a user again, so a call made while logged out sends nothing and gives no
        // feedback.
        if (null != mUserInfo) {
            List<RequestParameter> params = getBaseRequestParams();
            params.add(new RequestParameter("user_id", String.valueOf(mUserInfo.getUser_id())));
            params.add(new RequestParameter("shop_id", String.valueOf(shopId)));
            startHttpRequest("GET", "http://api.shop.example/Favourite/Delete", params, true, "", REQUEST_DELETE_FAVORITE_CODE);
        }
    }
    
    /**
     * 添加收藏
     * 
     * @param shopId 商店ID
     */
    private void addFavorite(int shopId) {
        // Same user check as deleteFavorite. The reply is handled under REQUEST_ADD_FAVOTITE_CODE,
        // which sets the flag to true.
        if (null != mUserInfo) {
            List<RequestParameter> params = getBaseRequestParams();
            params.add(new RequestParameter("user_id", String.valueOf(mUserInfo.getUser_id())));
            params.add(new RequestParameter("shop_id", String.valueOf(shopId)));
            startHttpRequest("GET", "http://api.shop.example/Favourite/Add", params, true, "", REQUEST_ADD_FAVOTITE_CODE);
        }
    }
    
    /**
     * 读取商家信息
     */
    private void readShopDetail(int shopId) {
        // Needs no user, unlike the favourite calls: only shop_id is added to the base parameters.
        List<RequestParameter> params = getBaseRequestParams();
        params.add(new RequestParameter("shop_id", String.valueOf(shopId)));
        startHttpRequest("GET", "http://api.shop.example/Supplier/SupplierDetail", params, true, "", REQUEST_SHOP_DETAILS_CODE);
    }
    
    /**
     * 店铺评论列表
     * 
     * @param shopId 店铺ID
     */
    private void readShopCommentList(int shopId) {
        // 开始加载更多
        showLoadingProgress();
        // Sends the current page and the fixed page size. page is advanced only in the reply's
        // success branch, so a failed request leaves the next tap asking for the same page again.
        List<RequestParameter> params = getBaseRequestParams();
        params.add(new RequestParameter("shop_id", String.valueOf(shopId)));
        params.add(new RequestParameter("page", String.valueOf(page)));
        params.add(new RequestParameter("page_size", String.valueOf(pageSize)));
        startHttpRequest("GET", "http://api.shop.example/Supplier/GetSupplierCommentList", params, false, "", REQUEST_READ_COMMENT_CODE);
    }
    
    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        // Base handling runs before this screen dispatches on the request code.
        super.onCallbackFromThread(resultJson, resultCode);
        switch (resultCode) {
            case REQUEST_SHOP_DETAILS_CODE:// 店铺详情
                try {
                    ShopResponseMessage shopResponseMessage = new ShopResponseMessage();
                    shopResponseMessage.parseResponse(resultJson);
                    // Result code 1 means success in every reply check in this class. Any other
                    // code shows the server message in a dialog that closes the screen when
                    // tapped.
                    if (shopResponseMessage.getResultCode() == 1) {
                        ShopVO shopBean = shopResponseMessage.getResult();
                        // A success reply with no shop body is ignored, and the content stays
                        // hidden.
                        if (null != shopBean) {
                            mShopBean = shopBean;
                            setShopValue(shopBean);
                        }
                    } else {
                        DialogUtil.showTipDialog(context, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, shopResponseMessage.getMessage());
                    }
                } catch (Exception e) {
                    // A parse failure also closes the screen after the dialog, because nothing can
                    // be shown.
                    DialogUtil.showTipDialog(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, "数据解析异常，请重试");
                }
                break;
            
            case REQUEST_FAVOTITE_STATUS_CODE: // 收藏状态
                try {
                    EmptyResponseMessage booleanResponseMessage = new EmptyResponseMessage();
                    booleanResponseMessage.parseResponse(resultJson, false);
                    // Unlike the other replies, no result code is checked here. The flag comes
                    // straight from isResult, and a parse error keeps the previous state.
                    mIsFavorited = booleanResponseMessage.isResult();
                    if (mIsFavorited) {
                        navigationRightBtn.setText(R.string.shop_un_favorite);
                        navigationRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);                        
                    } else {
                        navigationRightBtn.setText(R.string.shop_favorite);
                        navigationRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    }
                } catch (Exception e) {
                    // 忽略异常
                }
                break;
            
            case REQUEST_ADD_FAVOTITE_CODE:// 添加收藏
                try {
                    EmptyResponseMessage addFavoriteResponse = new EmptyResponseMessage(context);
                    addFavoriteResponse.parseResponse(resultJson, false);
                    // Only result code 1 changes the state. Any other code, or a parse error,
                    // leaves the text and flag alone, so the next tap tries to add again.
                    if (addFavoriteResponse.getResultCode() == 1) {
                        navigationRightBtn.setText(R.string.shop_un_favorite);
                        navigationRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);      
                        mIsFavorited = true;                  
                    }
                } catch (Exception e) {
                }
                break;
            
            case REQUEST_DELETE_FAVORITE_CODE:// 取消收藏
                try {
                    EmptyResponseMessage delFavoriteResponse = new EmptyResponseMessage(context);
                    delFavoriteResponse.parseResponse(resultJson, false);
                    if (delFavoriteResponse.getResultCode() == 1) {
                        mIsFavorited = false;
                        navigationRightBtn.setText(R.string.shop_favorite);
                        navigationRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    }
                } catch (Exception e) {
                }
                break;
            
            case REQUEST_READ_COMMENT_CODE:
                try {
                    ShopCommentResponseMessage shopCommentResponse = new ShopCommentResponseMessage(context);
                    shopCommentResponse.parseResponse(resultJson, false);
                    if (shopCommentResponse.getResultCode() == 1) {
                        // Makes the list visible on the first successful page.
                        mShopCommentLv.setVisibility(View.VISIBLE);
                        
                        long total = shopCommentResponse.getTotal();
                        // A total of 0 keeps the title set earlier from the detail reply.
                        if (total != 0) {
                            mShopCommentTitleTv.setText(getString(R.string.shop_comment_title, total));
                        }
                        
                        // The button returns only when a full page arrives. With pageSize 10, a
                        // reply of 10 items shows it, while 7 items or a null list hides the row.
                        if (shopCommentResponse.getResults() == null) {
                            showNoMoreComment();
                        } else if (shopCommentResponse.getResults().size() == pageSize) {
                            showLoadMoreBtn();
                        } else {
                            // 已加载所有评论
                            showNoMoreComment();
                        }
                        
                        // New comments are appended to those already shown, and the counter then
                        // advances so the next tap asks for the following page.
                        shopCommentAdapter.addData(shopCommentResponse.getResults());
                        page++;
                        
                    } else {
                        // A failure code brings the button back when comments are already listed,
                        // so the same page can be retried. With nothing listed the row stays
                        // hidden.
                        if (shopCommentAdapter.getCount() > 0) {
                            showLoadMoreBtn();
                        } else {
                            // 没有评论记录
                            showNoMoreComment();                            
                        }                        
                    }
                } catch (Exception e) {
                    // A parse error follows the same rule as a failure code.
                    if (shopCommentAdapter.getCount() > 0) {
                        showLoadMoreBtn();
                    } else {
                        showNoMoreComment();
                    }
                }
                break;
            
            default:
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login goes on with the favourite action. A cancelled login leaves
        // everything as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_USER_LOGIN_CODE) {
                // Reloaded from the application object, since it was null when the login screen
                // was opened.
                mUserInfo = ((MyApp)getApplication()).getUserInfo();
                // No status request is made after login, so this uses the flag as it stands. It is
                // still false if the screen was opened while logged out, which leads to an add.
                if (!mIsFavorited) {
                    addFavorite(mShopId);
                } else {
                    deleteFavorite(mShopId);
                }
            }
        }
    }
    
}
