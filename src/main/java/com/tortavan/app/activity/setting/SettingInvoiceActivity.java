/*
 * Lists the user's invoices with a footer row that opens the invoice editor. The list is fetched
 * once at start-up and again after a pull, after a successful delete, and when the editor returns
 * RESULT_OK. clickType comes from the launching intent; only mode 0 lets the footer open the
 * editor. Replies come back in onCallbackFromThread, keyed by request code.
 */
package com.tortavan.app.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.activity.setting.adapter.SettingInvoiceAdapter;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.EmptyResponseMessage;
import com.tortavan.app.procotol.InvoiceResponseMessage;
import com.tortavan.app.vo.OrderInvoiceVO;
import com.tortavan.app.widget.view.PullToRefreshView;

import java.util.List;

/**
 * @Description: 发票列表
 */
public class SettingInvoiceActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Request codes matched in onCallbackFromThread.
	 */
	private static final int REQUEST_INVOICE_LIST = 1001;
	private static final int REQUEST_DEL_INVOICE_CODE = 1002;

	private PullToRefreshView mRefreshView;
	private ListView listView;

	private SettingInvoiceAdapter settingInvoiceAdapter;
	// 0列表模式操作1点击模式
	private int clickType;
	/**
	 * Request code used to open the editor from the footer and matched in onActivityResult.
	 */
	public final static int REQUEST_ADD_INVOICE_CODE = 101;

	@Override
	public void initLayout() {
		// Reuses the address screen's layout, so the refresh view and list ids come from it.
		setContentView(R.layout.activity_setting_address);
	}

	@Override
	public void init() {
		// Defaults to 0, list mode, when the extra is absent.
		clickType = getIntent().getIntExtra("clickType", 0);
	}

	@Override
	public void initView() {
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	public void initListener() {
		mRefreshView.setOnHeaderRefreshListener(this);

	}

	@Override
	public void initValue() {

		setNavigationTitle(R.string.setting_invoice_title);
		// The footer is added before setAdapter because on older platform versions ListView does
		// not accept footers added after an adapter is set.
		addListFoot();
		settingInvoiceAdapter = new SettingInvoiceAdapter(context, listView);
		listView.setAdapter(settingInvoiceAdapter);
		listView.setOnItemLongClickListener(settingInvoiceAdapter);
		// The first fetch shows the loading dialog.
		readInvoiceList(true);
	}

	/**
	 * 添加footerview
	 */
	private void addListFoot() {
		View footView = getLayoutInflater().inflate(
				R.layout.item_setting_address_list_foot, null);
		TextView item_Foot_content_tv = (TextView) footView
				.findViewById(R.id.item_Foot_content_tv);
		item_Foot_content_tv.setText(R.string.setting_invoice_add);
		footView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Any clickType other than 0 turns a footer tap into a no-op.
				if (clickType != 0) {
					return;
				}
				BaseActivity.showActivityForResult(context,
						SettingInvoiceEditActivity.class,
						REQUEST_ADD_INVOICE_CODE, null);
			}
		});
		listView.addFooterView(footView);
	}

	private void readInvoiceList(boolean isShowLoading) {

		List<RequestParameter> paras = getBaseRequestParams();
		// mUserInfo is dereferenced without a null check, so a signed-in user is needed.
		paras.add(new RequestParameter("user_id", String
				.valueOf(mUserInfo.getUser_id())));
		startHttpRequest("GET", "https://newapi.mealshop.example/User/GetUserInvoiceList", paras,
				isShowLoading, "", REQUEST_INVOICE_LIST);
	}

	/**
	 * 删除发票
	 * 
	 * @param invoice_id
	 */
	public void deleteInvoice(int invoice_id) {

		List<RequestParameter> paras = getBaseRequestParams();
		paras.add(new RequestParameter("user_id", String
				.valueOf(mUserInfo.getUser_id())));
		paras.add(new RequestParameter("invoice_id", String
				.valueOf(invoice_id)));
		// Sent with the loading dialog; a successful reply triggers a full reload.
		startHttpRequest("GET", "https://newapi.mealshop.example/User/DeleteUserInvoice", paras, true, "",
				REQUEST_DEL_INVOICE_CODE);
	}

	@Override
	public void onCallbackFromThread(final String resultJson,
			final int resultCode) {
		super.onCallbackFromThread(resultJson, resultCode);
		try {
			switch (resultCode) {
			case REQUEST_INVOICE_LIST:
				// Ends the pull animation only for list replies; delete replies do not touch it.
				mRefreshView.onHeaderRefreshComplete();
				InvoiceResponseMessage invoiceResponse = new InvoiceResponseMessage(
						context);
				invoiceResponse.parseResponse(resultJson);
				if (invoiceResponse.getResultCode() == 1) {
					List<OrderInvoiceVO> list = invoiceResponse.getResults();
					// On result code 1 the rows are replaced by the new list; any other code keeps
					// the old rows.
					settingInvoiceAdapter.clear();
					settingInvoiceAdapter.addFirst(list);
				}
				break;
			case REQUEST_DEL_INVOICE_CODE:
				EmptyResponseMessage deleteResponseMessage = new EmptyResponseMessage(
						context);
				deleteResponseMessage.parseResponse(resultJson);
				if (deleteResponseMessage.getResultCode() == 1) {
					readInvoiceList(true);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("数据解析异常，请重试");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the editor triggers a reload; a cancelled add leaves the list
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_ADD_INVOICE_CODE:
				readInvoiceList(true);
				break;
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull refetches without the loading dialog, unlike every other reload here.
		readInvoiceList(false);

	}
}
