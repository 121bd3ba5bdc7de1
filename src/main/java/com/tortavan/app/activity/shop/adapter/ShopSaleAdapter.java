/*
 * Keeps its own list of ShopSaleVO and shows each promotion as a row with its description, a
 * one-character type icon and a divider. setData replaces the list and notifies both this adapter
 * and the CustomLinearLayoutForListView, which redraws from it.
 */
package com.tortavan.app.activity.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.util.ViewHolderUtil;
import com.tortavan.app.vo.ShopSaleVO;
import com.tortavan.app.widget.view.CustomLinearLayoutForListView;

import java.util.ArrayList;
import java.util.List;

public class ShopSaleAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<ShopSaleVO> dataList;
	private CustomLinearLayoutForListView mListView;

	public ShopSaleAdapter(Context context,CustomLinearLayoutForListView listView){
		mContext = context;
		mListView = listView;
		mInflater = LayoutInflater.from(mContext);
		dataList = new ArrayList<ShopSaleVO>();
	}
	
	public void setData(List<ShopSaleVO> list){
		dataList.clear();
		// A null list leaves the adapter empty, but both notifications still go out.
		if(list!=null){
			dataList.addAll(list);
		}
		notifyDataSetChanged();
		mListView.notifyDataSetUpdate();
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public ShopSaleVO getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are not used; every row reports 0.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_shop_welfare_item, null);
		}

		// 视图
		final TextView itemContent = (TextView) ViewHolderUtil.get(convertView, R.id.item_welfare_content_tv);
		final TextView itemIcon = (TextView) ViewHolderUtil.get(convertView, R.id.item_welfare_icon_tv);
		final ImageView itemLine = (ImageView) ViewHolderUtil.get(convertView, R.id.item_line);
		
		// 数据
		ShopSaleVO saleItem = getItem(position);
		if(saleItem!=null){
			
			itemContent.setText(saleItem.getShop_sale_desc());
			// Type 1 shows "减" and type 2 shows "折"; any other type leaves the icon text
			// untouched.
			switch (saleItem.getShop_sale_type()) {
				case 1: // 减
					itemIcon.setText("减");
					break;
				case 2: // 折扣
					itemIcon.setText("折");
					break;
				default:
					break;
			}
		}

		// 最后一个隐藏分割线
		if (position == getCount() - 1) {
			itemLine.setVisibility(View.GONE);
		} else {
			itemLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
}
