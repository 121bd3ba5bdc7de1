/*
 * Adapter for the single-choice list of sort options in a pop-up menu, marking the item whose
 * selected flag is set with a check drawable and red text. preBean holds the current choice.
 * addLast sets it to the first item, binding a selected item updates it, and a tap clears its
 * flag, sets the tapped item's flag, closes the pop-up and reports the choice.
 */
package com.tortavan.app.activity.shop.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.ETSBaseAdapter;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.PopMenuUtil;
import com.tortavan.app.util.ViewHolderUtil;
import com.tortavan.app.util.ViewUtil;
import com.tortavan.app.vo.AdAndShopMenuVO;

import java.util.List;

/**
 * 
 * @ClassName: TakeoutSortAdapter
 */
public class TakeoutSortAdapter extends ETSBaseAdapter {

	
	private DialogUtil.OnAlertSelectId onAlertSelectId;
	private PopMenuUtil popMenu;
	/**
	 * @Title: TakeoutSortAdapter
	 * @param context
	 * @param listView
	 */
	public TakeoutSortAdapter(BaseActivity context, GridView listView, DialogUtil.OnAlertSelectId onAlertSelectId,PopMenuUtil popMenu) {
		super(context, null);
		this.onAlertSelectId = onAlertSelectId;
		this.popMenu = popMenu;
	}

	@Override
	public void loadData() {
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null ) {
			convertView = mInflater.inflate(R.layout.item_takeout_sort_list, null);
		}

		TextView itemSortContentTv = (TextView) ViewHolderUtil.get(convertView, R.id.item_sort_content_tv);
		ImageView itemLine = (ImageView) ViewHolderUtil.get(convertView, R.id.item_line);

		final AdAndShopMenuVO bean = (AdAndShopMenuVO) this.getItem(position);
		if (bean != null) {
			itemSortContentTv.setText(bean.getMenu_name());
			if(bean.isSelected()){
				preBean = bean;
				ViewUtil.setViewRightDrawableAndTextColor(context, itemSortContentTv, R.drawable.img_select_pay_method,R.color.text_red);
			}else{
				ViewUtil.setViewRightDrawableAndTextColor(context, itemSortContentTv, 0,R.color.text_black);
			}
		}
		// The divider under the last row is hidden with INVISIBLE, which keeps its space, so that
		// row stays the same height as the others.
		if(position == dataList.size()-1){
			itemLine.setVisibility(View.INVISIBLE);
		}else{
			itemLine.setVisibility(View.VISIBLE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing the old flag first keeps at most one item marked; nothing is redrawn
				// here, so the marks change when rows are next bound.
				if(preBean!=null){
					preBean.setSelected(false);
				}
				if(bean!=null){
					bean.setSelected(true);
					popMenu.dismiss();
					onAlertSelectId.onClick(position,bean);
				}
				preBean = bean; 
			}
		});
		return convertView;
	}
	
	private AdAndShopMenuVO preBean;
	@Override
	public void addLast(List list, boolean isClear) {
		super.addLast(list, isClear);
		// After each load the first item becomes the current choice, so a tap made before any
		// selected row is bound still clears the first item's flag.
		if(dataList.size()>0){
			preBean = (AdAndShopMenuVO) dataList.get(0);
		}
	}
	
}
