/*
 * Lists the queues that the stored phone number is waiting in. onCreate sends a Queue/GetNumberAll
 * request only when AppUtils.getPhone returns a non-empty string. Otherwise no request is made and
 * items stays null. onResult fills items through JsonParser.parseQueueList and posts 260, or 259
 * on failure. Tapping a row opens QueueInfoActivity with the phone, restId and restName extras
 * that it reads.
 */
package com.tortavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.model.OrderResult;
import com.tortavan.model.QueueItem;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.utils.AppUtils;
import com.tortavan.utils.JsonParser;

import java.util.ArrayList;

/**
 * 排队列表页面
 */
public class QueueListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, ResponseListener {

	ListView listView = null;
	ArrayList items = null;
	OrderResult parseResult = null;
	TextView noticeView = null;

	private Handler handler = new QueueListHandler(this);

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
					if (items == null)
						items = new ArrayList();
					else
						items.clear();
					// JsonParser.parseQueueList fills items in place and returns the status. If it
					// throws, 259 is posted with obj 259, and items may hold part of the list.
					parseResult = JsonParser.parseQueueList(info, items);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 259;
					msg.obj = 259;
					break;
				}
			}
			// An empty body skips parsing yet still posts 260, leaving items as it was.
			msg.what = 260;
			break;
		}

		handler.sendMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.queue_list);
		super.initTitleBar(getString(R.string.back),
				getString(R.string.queue_status), null,
				R.id.queue_list_title_bar);
		// 底栏
		super.initBottomBar(
				R.id.queue_list_bottom_bar);
		super.selectMoreTab();
		listView = (ListView) findViewById(R.id.queue_list_lv);
		listView.setOnItemClickListener(this);
		noticeView = (TextView) findViewById(R.id.queue_list_notice_tv);
		// 读取正在排队的列表
		String phone = AppUtils.getPhone(this);
		// With no stored phone there is no request and no dialog, so the list never receives data.
		if (phone.length() > 0) {
			this.showDialog(262);
			JsonMap jsonMap = null;
			try {
				jsonMap = new JsonMap();
				jsonMap.put("Phone", phone);
			} catch (JsonException e) {
				e.printStackTrace();
			}
			httpTask = new HttpRequest(this, this,
					"Queue/GetNumberAll?jsonDate=", jsonMap
					.toString());
			httpTask.execute();
		}
	}

	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// position is used directly as an index into items, and each element is cast to QueueItem.
		QueueItem item = (QueueItem) items.get(position);
		Intent intent = new Intent();
		intent.setClass(QueueListActivity.this, QueueInfoActivity.class);
		intent.putExtra("phone", item.phone);
		intent.putExtra("restId", item.restId);
		intent.putExtra("restName", item.restName);
		// 开启界面
		startActivity(intent);
	}
}
