/*
 * Shows a list in a full-width PopupWindow dropped below an anchor view, using a
 * LocationSearchAddrAdapter. show(list) replaces the adapter contents and opens the popup. A null
 * or empty list leaves the popup as it was. Item clicks go to the listener passed through
 * setOnItemClickListener, and dismiss closes the popup only if it is showing.
 */
package com.tortavan.app.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tortavan.activity.R;
import com.tortavan.app.activity.shop.adapter.LocationSearchAddrAdapter;
import com.tortavan.app.base.BaseActivity;

import java.util.List;

/**
 * 一级菜单列表显示工具
 */
public class PopListViewUtil {

	private View view;
	private Context context;
	private PopupWindow popupWindow;
	private ListView listview;
	private View anchor;
	private LocationSearchAddrAdapter adapter;

	public PopListViewUtil(BaseActivity context, View anchor) {
		this.context = context;
		this.anchor = anchor;
		view = LayoutInflater.from(context).inflate(R.layout.pop_list_layout, null);
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		listview = (ListView) view.findViewById(R.id.listview);
		adapter = new LocationSearchAddrAdapter(context, listview);

		listview.setAdapter(adapter);

		// 屏幕宽或高为480像素时缩小列表高度
		if (DeviceUtil.getScreenPx(context)[0] == 480 || DeviceUtil.getScreenPx(context)[1] == 480) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listview.getLayoutParams();
			params.height = DeviceUtil.dip2px(context, 145.0f);
		}
	}

	private void show() {
		// The background drawable is set anew on every show, just before the popup is anchored at
		// offset 0,0 below the anchor.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(anchor, 0, 0);
	}

	public Object getItem(int position) {
		// Reads the item from the ListView at this position, not from the adapter directly.
		return listview.getItemAtPosition(position);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		adapter.setOnItemClickListener(onItemClickListener);
	}

	public <T> void show(List<T> list) {
		if (list != null && list.size() > 0) {
			adapter.clear();
			// Contents are cleared first, so each call shows only the new list.
			adapter.addLast(list, false);
			listview.invalidate();
			show();
		}
	}

	/**
	 * 关闭弹出窗口
	 */
	public void dismiss() {
		if (isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * true:显示 false:隐藏
	 */
	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing() ? true : false;
	}

}
