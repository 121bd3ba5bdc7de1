/*
 * Shows the user's address history in a list and returns the tapped address to the caller. On
 * create, and when the refresh button is pressed, it posts a signed history request while the
 * loading dialog is up. onResult turns the outcome into a Message for AddressHandler, and
 * showAddresses rebuilds the list from the local database's history addresses. The parser, the
 * adapter and item clicks all share the addresses list, so once it exists it is cleared and
 * refilled in place rather than replaced.
 */
package com.tortavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tortavan.adapter.AddressAdapter;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.model.AddressInfo;
import com.tortavan.model.OrderResult;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;
import com.tortavan.utils.JsonParser;
import com.tortavan.utils.SignUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResponseListener {

	ListView listView = null;
	OrderResult parseResult = null;
	ArrayList<AddressInfo> addresses = null;
	AddressAdapter adapter = null;

	private Handler handler = new AddressHandler(this);

	/**
	 * 从本地读取历史地址并刷新列表
	 */
	static void showAddresses(AddressActivity activity) {

		// A null or empty history changes nothing: the old addresses and the list's visibility
		// stay as they were.
		ArrayList list = activity.app.getDatabaseHelper().getHistoryAddresses();
		if (list != null) {
			int size = list.size();
			if (size > 0) {
				if (activity.addresses == null)
					activity.addresses = new ArrayList<AddressInfo>();
				else
					activity.addresses.clear();

				for (int i = 0; i < size; i++) {
					activity.addresses.add((AddressInfo) list.get(i));
				}

				// The first fill makes the list visible and binds a new adapter over this same
				// addresses object. Later fills only notify that adapter, which works because the
				// list is refilled in place.
				if (activity.adapter == null) {
					activity.listView.setVisibility(View.VISIBLE);
					activity.adapter = new AddressAdapter(activity, activity.addresses);
					activity.listView.setAdapter(activity.adapter);
					return;
				}
				activity.adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list);

		// 布局标题
		super.initTitleBar(getString(R.string.back), getString(R.string.address_list_tiltle), getString(R.string.refresh), R.id.address_list_title_bar);
		// The refresh button is built with its click listener and then hidden.
		rightButton.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.address_list_lv);
		listView.setOnItemClickListener(this);

		// 获取历史订单信息
		this.loadHistory();
	}

	@Override
	public void onClick(View button) {

		if (button == rightButton) {
			this.loadHistory();
		} else {
			super.onClick(button);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent data = new Intent();
		// This cast needs AddressInfo to be Serializable; position indexes the same list the
		// adapter shows.
		data.putExtra("codeStr", (Serializable) addresses.get(position));

		setResult(66, data);
		app.appHelper.finishActivity(this);
	}

	/**
	 * 下载用户历史信息
	 */
	private void loadHistory() {

		JsonMap map = null;
		try {
			map = new JsonMap();
			map.put("UserId", app.userId);
			// The signature is computed over the user id alone.
			map.put("Sign", SignUtils.sign(app.userId));

		} catch (JsonException me) {
			me.printStackTrace();
		}

		// Dialog 262 is the loading dialog built in BaseActivity.onCreateDialog.
		showDialog(262);
		httpTask = new HttpRequest(this, this, "User/GetUserHistory?jsonUserInfo=", map.toString());
		httpTask.execute();
	}

	@Override
	public final void onResult(int action, Object result) {

		Message msg = new Message();
		switch (action) {

		case HttpRequest.NO_NETWORK:
		case HttpRequest.TIMEOUT:
		case HttpRequest.FAILED:
			msg.what = 259;
			msg.obj = action;
			break;

		case HttpRequest.SUCCESS:
			String data = (String) result;
			// An empty response skips parsing, so addresses and parseResult keep their old values.
			// A parse failure is printed and sent as what 259, as addresses may be left partly filled.
			if (data.length() > 0) {
				try {
					if (addresses == null)
						addresses = new ArrayList<AddressInfo>();
					else
						addresses.clear();
					parseResult = JsonParser.parseAddressList(data, addresses);
				} catch (Exception me) {
					me.printStackTrace();
					msg.what = 259;
					// Here obj holds 259 rather than the action, so showRequestFailure, given this
					// obj, shows the network-error toast rather than the no-network dialog.
					msg.obj = 259;
					break;
				}
			}
			msg.what = 260;
			break;

		default:
			break;
		}
		// Any other action still sends a message, with what left at 0.
		this.handler.sendMessage(msg);
	}
}
