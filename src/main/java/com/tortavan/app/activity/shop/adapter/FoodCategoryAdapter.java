package com.tortavan.app.activity.shop.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.activity.shop.ShopFoodActivity;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.ETSBaseAdapter;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.util.ViewHolderUtil;
import com.tortavan.app.vo.ShopCatetoryVO;

/**
 * Renders the category column beside the dish list. Each category shows a badge counting how many
 * of its dishes are in the hosting ShopFoodActivity's shopping car, which is looked up by category
 * name. One position is marked selected and drawn highlighted, with the divider margins adjusted
 * around it. setSelected moves the mark and posts a refresh; the constructor casts the context, so
 * it must be a ShopFoodActivity.
 */
public class FoodCategoryAdapter extends ETSBaseAdapter{
	/**
	 * Index of the highlighted category; 0 until setSelected is called.
	 */
	private int select=0;
	private ShopFoodActivity act;
	public FoodCategoryAdapter(BaseActivity context, AbsListView listView) {
		super(context, listView);
		act=(ShopFoodActivity)context;
	}

	@Override
	public void loadData() {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.item_food_category_list, null);
		}
		final TextView itemFoodCategoryNameTv=ViewHolderUtil.get(convertView, R.id.item_food_category_name_tv);
		final TextView itemFoodCategoryNumberTv=ViewHolderUtil.get(convertView, R.id.item_food_category_number_tv);
		final ImageView itemCategoryIv=ViewHolderUtil.get(convertView, R.id.item_catetory_line);
		final ShopCatetoryVO bean=(ShopCatetoryVO)getItem(position);
		if(bean!=null){
			// total number of dishes of this category in the shopping car
			int number = 0;
			// The map lookup is repeated on each pass. A category with no car entry leaves the
			// number at 0. For example, car dishes with counts 2 and 3 give a badge of 5.
			int j = 0;
			while(act.getShopCarMap().get(bean.getCategory_name()) != null && 
					j<act.getShopCarMap().get(bean.getCategory_name()).getFood_list().size()){
				number += act.getShopCarMap().get(bean.getCategory_name()).getFood_list().get(j).getFood_num();
				j++;
			}
			
 			itemFoodCategoryNameTv.setText(bean.getCategory_name());
			if(number>0){
				itemFoodCategoryNumberTv.setVisibility(View.VISIBLE);
				itemFoodCategoryNumberTv.setText(String.valueOf(number));
			}else{
				itemFoodCategoryNumberTv.setVisibility(View.INVISIBLE);
			}
		}
		
		// The divider under the selected row and under the row just above it spans full width; all
		// other dividers are inset by 10dp on each side. With select = 3, rows 2 and 3 get
		// full-width dividers.
		if(position==select){
			itemFoodCategoryNameTv.setTextColor(act.getResources().getColor(R.color.dish_category_text_color));
			itemFoodCategoryNameTv.setBackgroundResource(R.color.text_white);
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)itemCategoryIv.getLayoutParams();
			params.leftMargin=0;
			params.rightMargin=0;
			itemCategoryIv.setLayoutParams(params);
		}else{
			// Margins are written on every bind because recycled rows keep the layout params of
			// their previous position.
			if(position==(select-1)){
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)itemCategoryIv.getLayoutParams();
				params.leftMargin=0;
				params.rightMargin=0;
				itemCategoryIv.setLayoutParams(params);
			}else{
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)itemCategoryIv.getLayoutParams();
				params.leftMargin=DeviceUtil.dip2px(act, 10);
				params.rightMargin=DeviceUtil.dip2px(act, 10);
				itemCategoryIv.setLayoutParams(params);
			}
			itemFoodCategoryNameTv.setTextColor(act.getResources().getColor(R.color.text_gray_light));
			itemFoodCategoryNameTv.setBackgroundResource(R.color.background);
		}
		return convertView;
	}
	
	public void setSelected(int select){
		this.select=select;
		// The refresh is posted through the base adapter's handler rather than run inline, so it
		// happens on that handler's next turn.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
		
	}

}
