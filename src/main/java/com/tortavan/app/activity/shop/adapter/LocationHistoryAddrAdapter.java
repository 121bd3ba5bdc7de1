/*
 * Lays out the search-history list from one data list as a header row, then the saved addresses,
 * then a trailing clear-history row. Position 0 and the last position ignore their MyLocationVO
 * and show fixed strings, so real addresses sit only between the two ends. Each branch sets every
 * text, gravity, color, padding and background property, because a recycled row may have been any
 * of the three kinds.
 */
package com.tortavan.app.activity.shop.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.ETSBaseAdapter;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.util.ViewHolderUtil;
import com.tortavan.app.vo.MyLocationVO;

public class LocationHistoryAddrAdapter extends ETSBaseAdapter {

	public LocationHistoryAddrAdapter(BaseActivity context, AbsListView listView) {
		super(context, listView);
	}

	@Override
	public void loadData() {
		
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_location_history_addr_list, null);
		}

		// 视图
		final TextView locationContentTv = (TextView) ViewHolderUtil.get(convertView, R.id.item_location_content_tv);
		final ImageView locationIconIv = (ImageView) ViewHolderUtil.get(convertView, R.id.item_location_icon_iv);

		// 数据
		MyLocationVO bean = (MyLocationVO) dataList.get(position);

		// 设置头尾样式
		if (position == 0) {
			locationIconIv.setVisibility(View.GONE);
			locationContentTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			locationContentTv.setTextColor(context.getResources().getColor(R.color.text_black));
			locationContentTv.setPadding(context.getResources().getDimensionPixelSize(R.dimen.item_default_padding), 0, 0, 0);
			locationContentTv.setText(R.string.location_search_history);
			convertView.setBackgroundResource(R.color.text_white);
		} else if (position == dataList.size() - 1) {
			locationIconIv.setVisibility(View.GONE);
			locationContentTv.setGravity(Gravity.CENTER);
			locationContentTv.setTextColor(context.getResources().getColor(R.color.text_gray));
			locationContentTv.setPadding(0, 0, 0, 0);
			locationContentTv.setText(R.string.location_search_clear_history);
			convertView.setBackgroundResource(R.drawable.item_white_background);
		} else {
			locationIconIv.setVisibility(View.VISIBLE);
			locationContentTv.setGravity(Gravity.CENTER);
			locationContentTv.setTextColor(context.getResources().getColor(R.color.text_gray));
			// Address rows get 25dp of horizontal padding on each side, converted through
			// DeviceUtil.dip2px, which leaves room for the visible icon.
			locationContentTv.setPadding(DeviceUtil.dip2px(context, 25.0F),0,DeviceUtil.dip2px(context, 25.0F),0);
			locationContentTv.setText(bean.getAddr());
			convertView.setBackgroundResource(R.drawable.item_white_background);
		}

		return convertView;
	}

}
