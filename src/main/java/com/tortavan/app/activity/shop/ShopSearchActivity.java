/*
 * Searches shops by keyword and shows the results as an endlessly scrolling list. Pressing Enter
 * with a non-empty keyword resets page and isLoading, cancels any running request and clears the
 * list. It then calls getShopList, which advances page and sends the location, keyword, page and
 * page_size. onCallbackFromThread appends each returned page or switches the footer to "no more".
 * The scroll listener asks for the next page near the end of the list while isLoading is false.
 * Tapping a shop opens ShopFoodActivity with its id and name.
 */
package com.tortavan.app.activity.shop;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.activity.shop.adapter.ShopSearchListAdapter;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.common.Constants;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.ShopResponseMessage;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.util.LogUtil;
import com.tortavan.app.util.StringUtil;
import com.tortavan.app.vo.ShopVO;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ShopSearchActivity
 * @Description 店主搜索
 */
public class ShopSearchActivity extends BaseActivity {
    /**
     * 搜索输入框
     */
    private AutoCompleteTextView shopSearchAct;

    private ListView listview;
    private ShopSearchListAdapter shopListAdapter;

    // 列表底部的加载提示视图
    private View footView;
    private View footViewLoadPb;
    private TextView footViewContextTv;

    /**
     * Passed with the request and matched in onCallbackFromThread to recognise the shop-list
     * response.
     */
    private final int REQUEST_GET_SHOP_LIST_KEY = 10001;

    /**
     * Last page requested; 0 means none yet, so the first request sends page 1.
     */
    private int page = 0;
    private int pageSize = 10;

    private boolean isLoading = false;

    /**
     * Empty means no search has been made; the scroll listener does not load while it is empty.
     */
    private String searchContent = "";

    /*
     * (non-Javadoc)
     * @see com.tortavan.app.base.BaseActivity#initLayout()
     */
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_shop_search);
    }

    /*
     * (non-Javadoc)
     * @see com.tortavan.app.base.BaseActivity#init()
     */
    @Override
    public void init() {
    }

    /*
     * (non-Javadoc)
     * @see com.tortavan.app.base.BaseActivity#initView()
     */
    @Override
    public void initView() {
        shopSearchAct = (AutoCompleteTextView) findViewById(R.id.shop_search_act);
        listview = (ListView) findViewById(R.id.listview);
        footView = getLayoutInflater().inflate(R.layout.view_listview_footer, null);
    }

    /*
     * (non-Javadoc)
     * @see com.tortavan.app.base.BaseActivity#initListener()
     */
    @Override
    public void initListener() {
        //店主搜索
        shopSearchAct.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_DOWN is handled, so one Enter press starts one search rather than a
                // second on key-up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                    //点击搜索按键后的操作

                        case KeyEvent.KEYCODE_ENTER:
                            // 获取搜索框内容
                            searchContent = shopSearchAct.getText().toString();
                            // An empty submit still overwrites searchContent with "", which stops
                            // scroll loading while the old results stay on screen.
                            if (StringUtil.isNotEmpty(searchContent)) {
                                //重置参数
                                page = 0;
                                // Clearing isLoading re-enables paging that an earlier empty page
                                // had left blocked.
                                isLoading = false;
                                //取消原有网络请求
                                cancelRequest();
                                //隐藏输入法
                                DeviceUtil.hideIMM(context, shopSearchAct);
                                //重置列表
                                shopListAdapter.clear();
                                footView.setVisibility(View.GONE);
                                // Restores the spinner and loading text after a previous "no more"
                                // state.
                                resetFootView();
                                //请求数据
                                getShopList(true);
                            } else {
                                //显示提示
                                showToast(getString(R.string.shop_search_content_is_not_empty));
                            }
                            break;

                        default:
                            break;
                    }
                }
                // Returning false leaves the key event unconsumed, so the text view still handles
                // it.
                return false;
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer was added as non-selectable, so clicks reach only shop rows and the
                // cast holds.
                ShopVO bean = (ShopVO) listview.getItemAtPosition(position);
                Bundle data = new Bundle();
                data.putInt("shopId", bean.getShop_id());
                // orderType is always "1" when opened from this search.
                data.putString("orderType", "1");
                data.putString("shopName", bean.getShop_name());
                BaseActivity.showActivity(context, ShopFoodActivity.class, data);
            }

        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // 这里做加载更多判断，剩余4条数据时发出请求
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 4 && !isLoading
                        && StringUtil.isNotEmpty(searchContent)) {
                    // Paging requests pass false, so they show no loading dialog; only a new
                    // search does.
                    getShopList(false);
                }
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see com.tortavan.app.base.BaseActivity#initValue()
     */
    @Override
    public void initValue() {
        // The footer is added before setAdapter, which older Android releases require for
        // addFooterView.
        initListViewFootView();
        shopListAdapter = new ShopSearchListAdapter(context, listview);
        listview.setAdapter(shopListAdapter);
    }

    /*
     * (non-Javadoc)
     * @see com.tortavan.app.base.BaseActivity#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.shop_search_back_btn:
                goBack();
                break;
        }
    }

    /********************** 自定义方法 **********************/

    public void initListViewFootView() {
        footViewLoadPb = footView.findViewById(R.id.listview_load_pb);
        footViewContextTv = (TextView) footView.findViewById(R.id.listview_load_content_tv);
        // The footer is not selectable and starts hidden until the first page arrives.
        listview.addFooterView(footView, null, false);
        footView.setVisibility(View.GONE);
    }

    /**
     * Returns the footer to its hidden loading state with spinner and loading text.
     */
    public void resetFootView() {
        footView.setVisibility(View.GONE);
        footViewLoadPb.setVisibility(View.VISIBLE);
        footViewContextTv.setText(R.string.loading_titile);
    }

    /**
     * Shows the footer with the spinner hidden and the end-of-results text.
     */
    public void setFootViewNoMore() {
        footView.setVisibility(View.VISIBLE);
        footViewLoadPb.setVisibility(View.GONE);
        footViewContextTv.setText(R.string.shop_data_not_more);
    }

    /**
     * 获取店主列表
     */
    public void getShopList(boolean isShowLoad) {
        // isLoading is set before the request, so scroll events cannot start a second one while it
        // runs. A non-empty result or a failed parse clears it again.
        isLoading = true;
        // The page is advanced before sending. Example: a new search sends page 1, and the next
        // scroll load sends page 2.
        page++;

        List<RequestParameter> parameter = new ArrayList<RequestParameter>();
        // Location values come from the application object and are sent as strings.
        parameter.add(new RequestParameter("longitude", String.valueOf(mApp.getLocation().getLng())));
        parameter.add(new RequestParameter("latitude", String.valueOf(mApp.getLocation().getLat())));
        parameter.add(new RequestParameter("search_content", searchContent));
        parameter.add(new RequestParameter("page", String.valueOf(page)));
        parameter.add(new RequestParameter("page_size", String.valueOf(pageSize)));

        startHttpRequst("GET", "http://newapi.foodshop.example/Supplier/SupplierSearchLists", parameter,
                isShowLoad, Constants.LOADING_CONTENTS, true,
                Constants.CONNECTION_SHORT_TIMEOUT, Constants.READ_SHORT_TIMEOUT,
                REQUEST_GET_SHOP_LIST_KEY);
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        // The base handler runs first for every result code.
        super.onCallbackFromThread(resultJson, resultCode);

        switch (resultCode) {

        //获取店主列表
            case REQUEST_GET_SHOP_LIST_KEY:
                try {
                    ShopResponseMessage shopResponseMessage = new ShopResponseMessage();
                    shopResponseMessage.parseResponse(resultJson);

                    if (shopResponseMessage.getResults() != null
                            && shopResponseMessage.getResults().size() > 0) {
                        // The footer becomes visible with its loading text, ready for the next
                        // page.
                        shopListAdapter.addLast(shopResponseMessage.getResults());
                        footView.setVisibility(View.VISIBLE);
                        isLoading = false;
                    } else {
                        // An empty page switches the footer to the "no more" text. isLoading stays
                        // true, so scrolling makes no further requests until a new search. A parse
                        // exception rolls the page back and clears isLoading so scrolling can retry.
                        shopListAdapter.addLast(null);
                        setFootViewNoMore();
                    }
                } catch (Exception e) {
                    LogUtil.e(e);
                    // The page number is rolled back so a retry asks for the same page again.
                    page--;
                    isLoading = false;
                }
                break;
        }
    }

    @Override
    public void finish() {
        // The adapter's onDestroy hook runs before the activity finishes.
        shopListAdapter.onDestroy();
        super.finish();
    }
}
