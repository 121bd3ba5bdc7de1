/*
 * Shows each Baidu map SuggestionInfo's key text in a row, with a divider under every row but the
 * last. Taps on a whole row go to a listener set from outside.
 */
package com.tortavan.app.activity.shop.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.tortavan.activity.R;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.ETSBaseAdapter;
import com.tortavan.app.util.ViewHolderUtil;

public class LocationSearchAddrAdapter extends ETSBaseAdapter {

	public LocationSearchAddrAdapter(BaseActivity context, AbsListView listView) {
		super(context, listView);
	}

	@Override
	public void loadData() {
		
	}
	
	/**
	 * Optional; while it is null, row taps do nothing.
	 */
	private AdapterView.OnItemClickListener onItemClickListener;
	
	@Override
	public View getView(final int position,View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_location_addr_search_list, null);
		}
		
		final TextView locationContentTv = (TextView) ViewHolderUtil.get(convertView, R.id.item_location_content_tv);
		final ImageView itemLine = (ImageView) ViewHolderUtil.get(convertView,R.id.item_line);
		
		// data
		SuggestionResult.SuggestionInfo bean = (SuggestionResult.SuggestionInfo) dataList.get(position);
		if (bean != null) {
			locationContentTv.setText(bean.key);
		}
		if (position == dataList.size() - 1) {
			itemLine.setVisibility(View.INVISIBLE);
		} else {
			itemLine.setVisibility(View.VISIBLE);
		}
		
		// The row's own click listener calls the stored listener with a null parent and a null
		// view, and passes the position as both position and id, so the receiver can rely only on
		// those two arguments.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemClickListener!=null){
					onItemClickListener.onItemClick(null, null, position, position);
				}
			}
		});
		
		return convertView;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
}
