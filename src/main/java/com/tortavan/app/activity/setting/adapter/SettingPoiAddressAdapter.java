/*
 * Shows plain address strings from the base dataList, one per row, with a divider under every row
 * except the last. loadData adds nothing, so the owner fills the list.
 */
package com.tortavan.app.activity.setting.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.ETSBaseAdapter;
import com.tortavan.app.util.ViewHolderUtil;

public class SettingPoiAddressAdapter extends ETSBaseAdapter {

	public SettingPoiAddressAdapter(BaseActivity context, AbsListView listView) {
		super(context, listView);
	}

	@Override
	public void loadData() {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(
					R.layout.item_setting_address_edit_poi_list, null);

		TextView address = ViewHolderUtil.get(convertView,
				R.id.view_list_item_poi_address_info);
		View itemLine = ViewHolderUtil.get(convertView, R.id.item_line);
		// The cast requires dataList to hold Strings.
		String item = (String) getItem(position);
		// A null or empty string clears the text, so a recycled row does not keep what it showed
		// before.
		if (!TextUtils.isEmpty(item)) {
			address.setText(item);
		} else {
			address.setText("");
		}
		// With three entries, rows 0 and 1 show the divider, and row 2 hides it but keeps its
		// space.
		if (position == dataList.size() - 1) {
			itemLine.setVisibility(View.INVISIBLE);
		} else {
			itemLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
