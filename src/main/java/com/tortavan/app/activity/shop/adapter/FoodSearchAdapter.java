/*
 * Lists search results as flat dish rows using the same row layout as the category list. Plus and
 * minus controls change the dish's count in place and forward each change to the hosting
 * ShopFoodSearchActivity. In the base adapter's no-data state, the base empty view is reused with
 * its icon and reload button hidden and a fixed message shown.
 */
package com.tortavan.app.activity.shop.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.activity.shop.ShopFoodSearchActivity;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.ETSBaseAdapter;
import com.tortavan.app.util.NumberUtils;
import com.tortavan.app.util.StringUtil;
import com.tortavan.app.util.ViewHolderUtil;
import com.tortavan.app.vo.ShopDishVO;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FoodSearchAdapter extends ETSBaseAdapter{

	public FoodSearchAdapter(BaseActivity context, AbsListView listView) {
		super(context, listView);
	}

	@Override
	public void loadData() {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// type 3: list has no data
		if(CURRENT_TYPE == 3){
			// The base class supplies the empty-state view; only its contents are adjusted here.
			convertView = super.getView(position, convertView, parent);
			ImageView list_null_icon_iv = (ImageView) convertView.findViewById(R.id.list_null_icon_iv);
			TextView list_null_text_tv = (TextView) convertView.findViewById(R.id.list_null_text_tv);
			Button list_null_reload_btn = (Button) convertView.findViewById(R.id.list_null_reload_btn);
			list_null_icon_iv.setVisibility(View.GONE);
			list_null_reload_btn.setVisibility(View.GONE);
			list_null_text_tv.setText("没有找到相关美食呦");
			// Setting a listener that does nothing leaves taps on the empty view with no effect.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}else{
			// A recycled view tagged 3 is treated as the empty-state view and is replaced by a
			// freshly inflated dish row instead of being reused.
			if(convertView == null || convertView.getTag().equals(3)){
				convertView=mInflater.inflate(R.layout.item_food_list, null);
			}
			
			ImageView itemFoodIconIv=ViewHolderUtil.get(convertView, R.id.item_food_icon_iv);
			TextView itemFoodNameTv=ViewHolderUtil.get(convertView, R.id.item_food_name_tv);
			TextView itemFoodPriceTv=ViewHolderUtil.get(convertView, R.id.item_food_price_tv);
			final ImageView itemFoodMinusIv=ViewHolderUtil.get(convertView, R.id.item_food_minus_iv);
			final ImageView itemFoodAddIv=ViewHolderUtil.get(convertView, R.id.item_food_add_iv);
			final TextView itemFoodNumberTv=ViewHolderUtil.get(convertView, R.id.item_food_number_tv);
			ImageView itemLine=ViewHolderUtil.get(convertView, R.id.item_line);
			
			final ShopDishVO bean=(ShopDishVO)dataList.get(position);
			if(bean!=null){
				if(StringUtil.isNotEmpty(bean.getFood_icon())){
					itemFoodIconIv.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							bean.getFood_icon(), itemFoodIconIv, options);
				}else{
					itemFoodIconIv.setVisibility(View.GONE);
				}
				itemFoodNameTv.setText(bean.getFood_name());
				itemFoodPriceTv.setText(context.getString(R.string.food_price,
						NumberUtils.formatSmallScale(bean.getFood_price())));
				
				// Unlike the category list, the add is reported to the activity immediately, with
				// no animation and no row tags.
				itemFoodAddIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bean.setFood_num(bean.getFood_num()+1);
						itemFoodNumberTv.setText(String.valueOf(bean.getFood_num()));
						itemFoodNumberTv.setVisibility(View.VISIBLE);
						itemFoodMinusIv.setVisibility(View.VISIBLE);
						itemFoodAddIv.setImageResource(R.drawable.icon_food_add_sel);
						
						((ShopFoodSearchActivity) context).addShopCarByFood(bean);
					}
				});
				
				itemFoodMinusIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The count is clamped at zero, and the removal is always reported to the
						// activity, even from zero.
						bean.setFood_num(bean.getFood_num()-1);
						if(bean.getFood_num()<=0){
							bean.setFood_num(0);
							itemFoodNumberTv.setVisibility(View.INVISIBLE);
							itemFoodMinusIv.setVisibility(View.INVISIBLE);
							itemFoodAddIv.setImageResource(R.drawable.icon_food_add);
						}
						((ShopFoodSearchActivity) context).delShopCarByFood(bean);
						itemFoodNumberTv.setText(String.valueOf(bean.getFood_num()));
					}
				});
				
				// Row state comes from the current count on each bind, because recycled rows may
				// still show a previous dish's state.
				if(bean.getFood_num()==0){
					itemFoodNumberTv.setVisibility(View.INVISIBLE);
					itemFoodMinusIv.setVisibility(View.INVISIBLE);
					itemFoodAddIv.setImageResource(R.drawable.icon_food_add);
				}else{
					itemFoodNumberTv.setVisibility(View.VISIBLE);
					itemFoodMinusIv.setVisibility(View.VISIBLE);
					itemFoodAddIv.setImageResource(R.drawable.icon_food_add_sel);
				}
				itemFoodNumberTv.setText(String.valueOf(bean.getFood_num()));
			}
			
			// Only the last result row hides its divider.
			if(position==dataList.size()-1){
				itemLine.setVisibility(View.INVISIBLE);
			}else{
				itemLine.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

}
