/*
 * Shows one queue entry, identified by a phone number and a restaurant id. onCreate reads the
 * phone, restId and restName extras and then calls loadQueueInfo, which the refresh button also
 * calls. Each response reaches onResult, which turns the JSON into "label|value" strings in items
 * and records the error state in parseResult before posting to the handler. The title bar's right
 * button opens RestInfoActivity for the same restaurant.
 */
package com.tortavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.tortavan.model.OrderResult;
import com.tortavan.data.QueueStatus;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;

import java.util.ArrayList;

/**
 * 排队详情页面
 */
public class QueueInfoActivity extends BaseActivity implements
		ResponseListener {

	ListView queueListView = null;
	Button refreshButton = null;

	OrderResult parseResult = null;
	QueueStatus queueStatus = null;
	/**
	 * Holds strings of the form "label|value", one per row. The list is reused and cleared on each
	 * refresh.
	 */
	ArrayList items = null;

	private String phone = null;					// 手机号
	private String restId = null;					// 餐厅id
	private String restName = null;					// 餐厅名称
	
	private Handler handler = new QueueInfoHandler(this);

	@Override
	public final void onResult(int flag, Object response) {
		Message msg = new Message();
		switch (flag) {
		case HttpRequest.NO_NETWORK:
		case HttpRequest.TIMEOUT:
		case HttpRequest.FAILED:
			msg.what = 259;
			msg.obj = flag;
			break;
		case HttpRequest.SUCCESS:
			String info = (String) response;
			if (info.length() > 0) {
				try {
					// The list is cleared before parsing, so a failed parse leaves it empty or
					// only partly filled.
					if (items == null)
						items = new ArrayList();
					else
						items.clear();
					JsonMap jsonMap = new JsonMap(info);
					OrderResult result = new OrderResult();
					boolean isError = jsonMap.getBoolean("isError");
					int rvNum = jsonMap.getInt("rvNum");
					// 根据错误判断
					if (isError || rvNum != 0) {
						// The response counts as an error when isError is true or rvNum is
						// non-zero. For example, isError=false with rvNum=2 is still treated as an
						// error.
						result.isError = true;
					}
					if (result.isError) {
						// The key "errarMess" is read exactly as written and must match the
						// response field.
						result.message = jsonMap.getString("errarMess");
					} else {
						// 有效数据
						JsonMap objResult = jsonMap.getJsonMap("objResult");
						// A missing objResult leaves items empty, even though the result is not
						// marked as an error.
						if (objResult != null) {
							items.add(getString(R.string.rest_name) + "|"
									+ objResult.getString("supplierName"));
							items.add("排队时间|"
									+ objResult.getString("time"));
							items.add(getString(R.string.name) + "|"
									+ objResult.getString("userName"));
							items.add(getString(R.string.phone) + "|"
									+ objResult.getString("phone"));
							items.add(getString(R.string.person_num) + "|"
									+ objResult.getString("seatNumber"));
							items.add(getString(R.string.remark) + "|"
									+ objResult.getString("remark"));
							// Only this row's value is wrapped in red font markup, followed by the
							// suffix 组.
							items.add("前面还有|" + "<font color=\"#ff0000\">"
									+ objResult.getString("countNumber") + "</font>组");
						}
					}
					// Set only after the whole parse succeeds; an exception keeps the previous
					// parseResult.
					parseResult = result;
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure puts 259 itself in obj, while network failures put the
					// HttpRequest flag there.
					msg.what = 259;
					msg.obj = 259;
					break;
				}
			}
			// 260 is sent even when the body was empty; a failed parse sends 259.
			msg.what = 260;
			break;
		}

		handler.sendMessage(msg);
	}

	private void loadQueueInfo() {
		// Every call shows the progress dialog and replaces httpTask with a new request, so the
		// refresh button can issue repeated loads.
		this.showDialog(262);
		JsonMap jsonMap = null;
		try {
			jsonMap = new JsonMap();
			// phone and restId come from the launching intent and are sent as given, null
			// included.
			jsonMap.put("phone", phone);
			jsonMap.put("supplierID", restId);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		httpTask = new HttpRequest(this, this,
				"Queue/GetOneUser?jsonDate=", jsonMap.toString());
		httpTask.execute();
	}

	public void onClick(View v) {
		if (v == refreshButton) {
			this.loadQueueInfo();
		} else if (v == this.rightButton) {
			Intent intent = new Intent();
			intent.putExtra("restId", restId);
			intent.putExtra("restName", restName);
			intent
					.setClass(QueueInfoActivity.this, RestInfoActivity.class);
			startActivity(intent);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.queue_info);
		// 标题栏
		super.initTitleBar(getString(R.string.back),
				getString(R.string.queue_status),
				getString(R.string.into_rest), R.id.queue_info_title_bar);
		// 底栏
		super.initBottomBar(R.id.queue_info_bottom_bar);
		super.selectMoreTab();
		// 读取传参
		Intent intent = this.getIntent();
		// These must be read before loadQueueInfo, because it sends phone and restId. restName is
		// only forwarded when RestInfoActivity is opened.
		phone = intent.getStringExtra("phone");
		restId = intent.getStringExtra("restId");
		restName = intent.getStringExtra("restName");
		// 排队数据
		queueListView = (ListView) findViewById(R.id.queue_info_lv);
		refreshButton = (Button) findViewById(R.id.queue_info_refresh_btn);
		refreshButton.setOnClickListener(this);
		// 加载排队信息
		loadQueueInfo();
	}
}
