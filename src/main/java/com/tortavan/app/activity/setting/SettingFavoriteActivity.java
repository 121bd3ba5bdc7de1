/*
 * Lists the user's favourite shops in a swipe-menu list whose rows each reveal one red delete
 * action. When there are no favourites it shows a pull-to-refresh empty view instead. The list is
 * fetched on every onStart, with a loading dialog only the first time, on a pull of the empty
 * view, and after each successful delete. Replies come back in onCallbackFromThread, keyed by
 * request code, and decide which of the two views is visible.
 */
package com.tortavan.app.activity.setting;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.tortavan.activity.R;
import com.tortavan.app.activity.setting.adapter.SettingFavoriteAdapter;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.EmptyResponseMessage;
import com.tortavan.app.procotol.ShopFavoriteResponseMessage;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.vo.ShopVO;
import com.tortavan.app.widget.view.PullToRefreshView;

import java.util.List;

/**
 * @Description: 收藏
 */
public class SettingFavoriteActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {

	// 读取收藏列表
	private static final int REQUEST_READ_FAVORITE_LIST_CODE = 1001;
	// 删除收藏
	private static final int REQUEST_DELETE_FAVORITE_CODE = 1002;

	/**
	 * Shown only when the server returns a non-empty favourites list.
	 */
	private SwipeMenuListView listView;

	private SettingFavoriteAdapter settingFavoriteAdapter;
	/**
	 * Empty-state view; pulling its header reloads the list.
	 */
	private PullToRefreshView mNullDataRefreshView;
	/**
	 * 是否显示加载框
	 */
	private boolean isShowLoading = true;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_setting_favorite);
	}

	@Override
	public void init() {

	}

	@Override
	public void initView() {
		mNullDataRefreshView = (PullToRefreshView) findViewById(R.id.no_favorite_pull_refresh_view);
		listView = (SwipeMenuListView) findViewById(R.id.listview);
	}

	@Override
	public void initListener() {
		mNullDataRefreshView.setOnHeaderRefreshListener(this);
		mNullDataRefreshView.setFootStop(true, "");
	}

	@Override
	public void initValue() {
		setNavigationTitle(R.string.setting_favorite_title);
		// The adapter is built around the list and also serves as its item-click and long-click
		// listener.
		settingFavoriteAdapter = new SettingFavoriteAdapter(context, listView);
		listView.setOnItemClickListener(settingFavoriteAdapter);
		listView.setOnItemLongClickListener(settingFavoriteAdapter);
		listView.setAdapter(settingFavoriteAdapter);
		listView.setDividerHeight(0);
		// create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Each row's menu gets exactly one item, 100dp wide converted to pixels, so the delete
			// action is menu index 0 below.
			@Override
			public void create(SwipeMenu menu) {

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color
						.parseColor("#EE3535")));
				// set item width
				deleteItem.setWidth(DeviceUtil.dip2px(context, 100));
				// set item title
				deleteItem
						.setTitle(getResources().getString(R.string.btn_delete));
				// set item title fontsize
				deleteItem.setTitleSize(16);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				ShopVO shopStore = null;
				switch (index) {
				// Index 0 is the delete item. position selects the adapter row, and the shop id is
				// turned into a string by concatenation.
				case 0:
					shopStore = (ShopVO) settingFavoriteAdapter
							.getItem(position);
					if (shopStore != null) {
						deleteFavorite(shopStore.getShop_id() + "");
					}
					break;
				}
				return false;
			}
		});

	}

	/**
	 * mUserInfo is dereferenced without a null check, so this screen needs a signed-in user.
	 */
	private void readFavoriteList(boolean isShowLoading) {

		List<RequestParameter> paras = getBaseRequestParams();
		paras.add(new RequestParameter("user_id", String
				.valueOf(mUserInfo.getUser_id())));

		startHttpRequest("GET", "https://newapi.mealshop.example/Favourite/GetList", paras,
				isShowLoading, "", REQUEST_READ_FAVORITE_LIST_CODE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The first start shows the loading dialog. The flag is then cleared, so later returns to
		// the screen reload silently.
		readFavoriteList(isShowLoading);
		isShowLoading = false;
	}

	/**
	 * 删除收藏
	 * 
	 * @param shopStore_id
	 */
	public void deleteFavorite(String shopStore_id) {

		List<RequestParameter> paras = getBaseRequestParams();
		paras.add(new RequestParameter("user_id", String
				.valueOf(mUserInfo.getUser_id())));
		paras.add(new RequestParameter("shop_id", shopStore_id));
		startHttpRequest("GET", "https://newapi.mealshop.example/Favourite/Delete", paras, true,
				"", REQUEST_DELETE_FAVORITE_CODE);
	}

	@Override
	public void onCallbackFromThread(final String resultJson,
			final int resultCode) {
		super.onCallbackFromThread(resultJson, resultCode);
		// Called for every reply, including deletes, so any pull-refresh animation always ends.
		mNullDataRefreshView.onHeaderRefreshComplete();
		try {
			switch (resultCode) {
			case REQUEST_READ_FAVORITE_LIST_CODE:
				ShopFavoriteResponseMessage shopStoreResponse = new ShopFavoriteResponseMessage(
						context);
				shopStoreResponse.parseResponse(resultJson);
				// On result code 1 the list is shown first, then swapped back to the empty view if
				// the result is null or has no items.
				if (shopStoreResponse.getResultCode() == 1) {
					mNullDataRefreshView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					List<ShopVO> list = shopStoreResponse.getResults();
					if (list == null || list.size() == 0) {
						mNullDataRefreshView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {

						settingFavoriteAdapter.releaseLid();
						// The adapter's rows are cleared and refilled with the fresh list, not
						// merged with the old one.
						settingFavoriteAdapter.clear();
						settingFavoriteAdapter.addFirst(list);

					}
				} else if (shopStoreResponse.getResultCode() == 201) {
					// Result code 201 also means no favourites; any other code leaves both views
					// as they were.
					mNullDataRefreshView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);

				}
				break;
			case REQUEST_DELETE_FAVORITE_CODE:
				EmptyResponseMessage emptyResponseMessage = new EmptyResponseMessage(
						context);
				emptyResponseMessage.parseResponse(resultJson);
				if (emptyResponseMessage.getResultCode() == 1) {
					// After a delete succeeds, the whole list is fetched again rather than the row
					// being removed locally.
					readFavoriteList(true);
				}
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure of either reply shows a retry toast.
			showToast("数据解析异常，请重试");
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull on the empty view refetches the list with the loading dialog.
		settingFavoriteAdapter.releaseLid();
		readFavoriteList(true);

	}

}
