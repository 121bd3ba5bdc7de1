/*
 * Adapter for the single-choice list of welfare filters in a pop-up menu. Each row shows a short
 * label from a string array and a round badge chosen by position, next to the item name. The
 * selected item gets a check drawable and red text. preBean tracks it, taken from the row bound
 * with the flag set or from the last tapped item, and a tap moves the flag, closes the pop-up and
 * reports the choice to OnAlertSelectId.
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

/**
 * 
 * @ClassName: TakeoutWelfareAdapter
 */
public class TakeoutWelfareAdapter extends ETSBaseAdapter {

	
	private DialogUtil.OnAlertSelectId onAlertSelectId;
	private PopMenuUtil popMenu;
	/**
	 * @Title: TakeoutWelfareAdapter
	 * @param context
	 * @param listView
	 */
	public TakeoutWelfareAdapter(BaseActivity context, GridView listView, DialogUtil.OnAlertSelectId onAlertSelectId,PopMenuUtil popMenu) {
		super(context, null);
		this.onAlertSelectId = onAlertSelectId;
		this.popMenu = popMenu;
		// Labels are read once here and looked up by row position, so the array needs an entry for
		// every row shown.
		simpleName = context.getResources().getStringArray(R.array.takeout_welfare_type_simple_list);
	}

	@Override
	public void loadData() {
	}

	private String[] simpleName ;
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null ) {
			convertView = mInflater.inflate(R.layout.item_takeout_welfare_list, null);
		}

		TextView itemWelfareIconTv = (TextView) ViewHolderUtil.get(convertView, R.id.item_welfare_icon_tv);
		TextView itemWelfareContentTv = (TextView) ViewHolderUtil.get(convertView, R.id.item_welfare_content_tv);
		ImageView itemLine = (ImageView) ViewHolderUtil.get(convertView, R.id.item_line);

		final AdAndShopMenuVO bean = (AdAndShopMenuVO) this.getItem(position);
		if (bean != null) {
			if(bean.isSelected()){
				preBean = bean;
				ViewUtil.setViewRightDrawableAndTextColor(context, itemWelfareContentTv, R.drawable.img_select_pay_method,R.color.text_red);
			}else{
				ViewUtil.setViewRightDrawableAndTextColor(context, itemWelfareContentTv, 0,R.color.text_black);
			}
			itemWelfareContentTv.setText(bean.getMenu_name());
			itemWelfareIconTv.setText(simpleName[position]);
			// Positions 0 to 5 each get their own badge background; a row past 5 keeps whatever
			// background its view already had.
			switch (position) {
			case 0:
				itemWelfareIconTv.setBackgroundResource(R.drawable.takeout_icon_round_all);
				break;
			case 1:
				itemWelfareIconTv.setBackgroundResource(R.drawable.takeout_icon_round_pei);
				break;
			case 2:
				itemWelfareIconTv.setBackgroundResource(R.drawable.takeout_icon_round_qi);
				break;
			case 3:
				itemWelfareIconTv.setBackgroundResource(R.drawable.takeout_icon_round_fu);
				break;
			case 4:
				itemWelfareIconTv.setBackgroundResource(R.drawable.takeout_icon_round_piao);
				break;
			case 5:
				itemWelfareIconTv.setBackgroundResource(R.drawable.takeout_icon_round_juan);
				break;
			default:
				break;
			}
		}
		// The last row hides its divider but keeps its space.
		if(position == dataList.size()-1){
			itemLine.setVisibility(View.INVISIBLE);
		}else{
			itemLine.setVisibility(View.VISIBLE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Unlike the sort adapter, preBean is not set on load, so until a selected row is
				// bound or a tap happens there is no previous flag to clear.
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
	
	
}
