/*
 * Shows the signed-in user's orders as a paged list that loads more as the user scrolls near its
 * end, and starts again from page one on resume or pull-down. getOrderList bumps page and sends
 * the request; onCallbackFromThread appends the reply to the adapter, or clears the adapter first
 * when the request came from resetList. isLoading blocks scroll-triggered loads while a request is
 * out and stays set after an empty page, which ends paging. Tapping an order opens its detail
 * screen by order id.
 */
package com.tortavan.app.activity.order;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.MyApp;
import com.tortavan.app.activity.order.adapter.MyOrderAdapter;
import com.tortavan.app.activity.user.UserLoginActivity;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.common.Constants;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.OrderResponseMessage;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.util.LogUtil;
import com.tortavan.app.vo.OrderVO;
import com.tortavan.app.widget.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 * 
 */
public class  OrderActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
	private final int REQUEST_GET_ORDER_LIST_KEY = 10001;
    private PullToRefreshView pullToRefreshView;
	private ListView myOrderLV;
	private MyOrderAdapter orderAdapter;
	/**
	 * page holds the last page asked for; 0 means none yet, so the first request sends page 1.
	 */
	private int page = 0, pageSize = 10;
	/**
	 * isLoading starts true so scrolling can't request a page before the first load;
	 * isOnHeaderRefresh marks that the next successful reply replaces the list.
	 */
	private boolean isLoading =true,isOnHeaderRefresh = false;
	private View footView;
	private TextView footViewContextTv;
	private View footViewLoadPb;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_order);
	}

	@Override
	public void init() {
	}


	@Override
	public void onResume() {
		super.onResume();
		// Each return to the screen starts over from page one and empties the adapter.
		page = 0;
		if(orderAdapter != null){
			orderAdapter.clear();
		}
		if(mUserInfo == null){
			orderAdapter.addLast(null);
		}else {
			resetList(true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void initView() {
		pullToRefreshView = (PullToRefreshView)findViewById(R.id.pull_refresh_view);
		myOrderLV = (ListView) findViewById(R.id.my_order_lv);
		footView = getLayoutInflater()
				.inflate(R.layout.view_listview_footer, null);

	}

	@Override
	public void initListener() {
		pullToRefreshView.setOnHeaderRefreshListener(this);
		myOrderLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OrderVO vo = (OrderVO) parent.getItemAtPosition(position);
				if (vo != null) {
					OrderActivity.showActivity(context,
							OrderDetailActivity.class,
							String.valueOf(vo.getOrder_id()));
				}
			}
		});

		myOrderLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Loads ahead when the last visible row is within four of the end: first 10 plus 6
				// visible gives 16, which is at least 20 − 4, so it triggers. The footer counts
				// toward totalItemCount.
				if (firstVisibleItem + visibleItemCount >= totalItemCount - 4) {
					if (!isLoading && mUserInfo != null) {
						getOrderList(false);
					} else if (mUserInfo == null){
						footView.setVisibility(View.GONE);
					}
				}
			}
		});

	}

	@Override
	public void initValue() {
		setNavigationLeftButton(
				4,
				0, 0);
		setNavigationTitle(R.string.tab_order);
		initListViewFootView();
		orderAdapter = new MyOrderAdapter(context, myOrderLV);
		myOrderLV.setAdapter(orderAdapter);
	}

	public void initListViewFootView() {
		footViewLoadPb = footView.findViewById(R.id.listview_load_pb);
		footViewContextTv = (TextView) footView
				.findViewById(R.id.listview_load_content_tv);
		// Added as not selectable, so the footer doesn't act as an order row.
		myOrderLV.addFooterView(footView, null, false);
		footView.setVisibility(View.GONE);
	}

	public void resetFootView() {
		footView.setVisibility(View.VISIBLE);
		footViewLoadPb.setVisibility(View.VISIBLE);
		footViewContextTv.setVisibility(View.VISIBLE);
		footViewContextTv.setText(R.string.loading_titile);
		int paddding = DeviceUtil.dip2px(context, 10);
		footView.setPadding(paddding, paddding, paddding, paddding);
	}

	/**
	 * Used after an empty page: the footer is hidden and its padding zeroed so it takes no space.
	 */
	public void setFootViewNoMore() {
		footViewLoadPb.setVisibility(View.GONE);
		footViewContextTv.setVisibility(View.GONE);
		footView.setVisibility(View.GONE);
		footViewContextTv.setText(R.string.shop_data_not_more);
		footView.setPadding(0, 0, 0, 0);
	}

	/**
	 * 读取订单列表
	 */
	public void getOrderList(boolean isShowLoading) {
		isLoading = true;
		// Incremented before the request; loadFailed steps it back if the page doesn't arrive.
		page++;
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("user_id", String.valueOf(mUserInfo
				.getUser_id())));
		parameter.add(new RequestParameter("page", String.valueOf(page)));
		parameter.add(new RequestParameter("page_size", String
				.valueOf(pageSize)));
		startHttpRequst("GET", "http://api.takeout.example/orderwaimai/GetUserOrderList", parameter,
				isShowLoading, Constants.LOADING_CONTENTS, false,
				Constants.CONNECTION_SHORT_TIMEOUT, Constants.READ_SHORT_TIMEOUT, REQUEST_GET_ORDER_LIST_KEY);
	}

	@Override
	public void onCallbackFromThread(final String resultJson, final int resultCode) {
		super.onCallbackFromThread(resultJson, resultCode);
		switch (resultCode) {
		case REQUEST_GET_ORDER_LIST_KEY:
			try {
				OrderResponseMessage orderResponseMessage = new OrderResponseMessage();
				orderResponseMessage.parseResponse(resultJson, false);
				if (orderResponseMessage.getResultCode() == 1 ) {
					// Clearing only on a successful reply keeps the old orders visible while a
					// pull-down is pending or if it fails.
					if(isOnHeaderRefresh){
						isOnHeaderRefresh =false;
						orderAdapter.clear();
					}
					if(orderResponseMessage.getResults() != null && orderResponseMessage.getResults().size()>0){
						orderAdapter.addLast(orderResponseMessage.getResults());
						footView.setVisibility(View.VISIBLE);
						// Paging continues only after a non-empty page; an empty one leaves
						// isLoading true, so scrolling requests nothing more.
						isLoading = false;
					}else {
						orderAdapter.addLast(null);
						setFootViewNoMore();
					}

					pullToRefreshView.onHeaderRefreshComplete();
				} else if (orderResponseMessage.getResultCode() == 40026){
					((MyApp)getApplication()).setUserInfo(null);
					showActivity(context, UserLoginActivity.class);
				} else {
					loadFailed(orderResponseMessage.getMessage());
				}
			} catch (Exception e) {
				LogUtil.e(e);
				loadFailed(Constants.ERROR_MESSAGE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A page that did not come: say so, end the pull-down and let the same page be asked for again.
	 * After a failed pull-down that is page one, which still replaces the list when it comes.
	 */
	private void loadFailed(String message) {
		MyApp.showToast(message);
		page--;
		isLoading = false;
		pullToRefreshView.onHeaderRefreshComplete();
	}

	public void resetList(boolean isLoading) {
		// Set first, so the next successful reply clears the adapter before appending page one.
		isOnHeaderRefresh = true;
		cancelRequest();
		resetFootView();
		page = 0;
		footView.setVisibility(View.GONE);
		getOrderList(isLoading);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Without a signed-in user nothing is requested; the pull-down is only ended.
		if(mUserInfo == null){
			orderAdapter.addLast(null);
			pullToRefreshView.onHeaderRefreshComplete();
		} else{
			resetList(false);
		}
	}
}
