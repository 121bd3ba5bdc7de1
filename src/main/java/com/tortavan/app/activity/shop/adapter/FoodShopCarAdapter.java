/*
 * Binds each dish in the shop's menu list to a row showing its icon, name, formatted price, a
 * minus button, a count and an add button, and lets the user change the dish's food_num in place.
 * Adding plays a curve animation from the add button to the hosting ShopFoodActivity's shop car
 * icon, and that activity hears about the dish only once the animation ends. Removing tells the
 * activity at once. The count lives on the ShopDishVO itself, so the row, the activity and later
 * rebinds all read the same number.
 */
package com.tortavan.app.activity.shop.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.activity.shop.ShopFoodActivity;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.ETSBaseAdapter;
import com.tortavan.app.util.ETSAnimationUtil;
import com.tortavan.app.util.NumberUtils;
import com.tortavan.app.util.ViewHolderUtil;
import com.tortavan.app.vo.ShopDishVO;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FoodShopCarAdapter extends ETSBaseAdapter {

	public FoodShopCarAdapter(BaseActivity context, AbsListView listView) {
		super(context, listView);
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row keeps its views but must be fully reset below, since it may still carry
		// another dish's count and button state.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_food_list, null);
		}
		
		// get view
		final ImageView itemFoodIconIv = (ImageView) ViewHolderUtil.get(convertView, R.id.item_food_icon_iv);
		final TextView itemFoodNameTv = (TextView) ViewHolderUtil.get(convertView, R.id.item_food_name_tv);
		final TextView itemFoodPriceTv = (TextView) ViewHolderUtil.get(convertView, R.id.item_food_price_tv);
		final ImageView itemFoodMinusIv = (ImageView) ViewHolderUtil.get(convertView, R.id.item_food_minus_iv);
		final ImageView itemFoodAddIv = (ImageView) ViewHolderUtil.get(convertView, R.id.item_food_add_iv);
		final TextView itemFoodNumberTv = (TextView) ViewHolderUtil.get(convertView, R.id.item_food_number_tv);
		final ImageView itemLine = (ImageView) ViewHolderUtil.get(convertView,R.id.item_line);

		// data
		final ShopDishVO bean = (ShopDishVO) dataList.get(position);

		// set view
		itemFoodIconIv.setVisibility(View.GONE);
		
		if (bean != null) {
			ImageLoader.getInstance().displayImage(bean.getFood_icon(),itemFoodIconIv, options);
			itemFoodNameTv.setText(bean.getFood_name());
			itemFoodPriceTv.setText(context.getString(R.string.food_price,NumberUtils.formatSmallScale(bean.getFood_price())));
			
			// add food
			itemFoodAddIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The count goes up before the animation so the row updates at once; for
					// example 2 becomes 3, and the count and minus button become visible.
					bean.setFood_num(bean.getFood_num() + 1);
					itemFoodNumberTv.setText(String.valueOf(bean.getFood_num()));
					itemFoodNumberTv.setVisibility(View.VISIBLE);
					itemFoodMinusIv.setVisibility(View.VISIBLE);
					itemFoodAddIv.setImageResource(R.drawable.icon_food_add_sel);
					
					// A fresh floating badge view is inflated on each click, so rapid taps each
					// get their own flying view.
					final View shopCarNumbeView = getShopCarNumberView();
					// The context must be a ShopFoodActivity; any other host fails with a
					// ClassCastException on the first tap.
					ETSAnimationUtil.setCurveAnimation(context, itemFoodAddIv,shopCarNumbeView, ((ShopFoodActivity) context).getFoodShopCarIv(), new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							shopCarNumbeView.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// The activity's cart is updated only here, after the flight ends, so
							// for the length of the animation it lags behind the row's count.
							shopCarNumbeView.setVisibility(View.GONE);
							ETSAnimationUtil.startShopCarViewAnim(context, ((ShopFoodActivity) context).getFoodShopCarIv());
							((ShopFoodActivity)context).addShopCarByFood(bean);
						}
					});
					
				}
			});
			
			// minus food
			itemFoodMinusIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					bean.setFood_num(bean.getFood_num() - 1);
					// The count is clamped at zero; going from 1 to 0 hides the count and minus
					// button and restores the plain add icon.
					if (bean.getFood_num() <= 0) {
						bean.setFood_num(0);
						itemFoodNumberTv.setVisibility(View.INVISIBLE);
						itemFoodMinusIv.setVisibility(View.INVISIBLE);
						itemFoodAddIv.setImageResource(R.drawable.icon_food_add);
					}
					((ShopFoodActivity) context).delShopCarByFood(bean);
					itemFoodNumberTv.setText(String.valueOf(bean.getFood_num()));
				}
			});
			
			// Sets the starting state from the bean; INVISIBLE rather than GONE keeps the hidden
			// views' space in the layout.
			if (bean.getFood_num() == 0) {
				itemFoodNumberTv.setVisibility(View.INVISIBLE);
				itemFoodMinusIv.setVisibility(View.INVISIBLE);
				itemFoodAddIv.setImageResource(R.drawable.icon_food_add);
			} else {
				itemFoodNumberTv.setVisibility(View.VISIBLE);
				itemFoodMinusIv.setVisibility(View.VISIBLE);
				itemFoodAddIv.setImageResource(R.drawable.icon_food_add_sel);
			}
			
			itemFoodNumberTv.setText(String.valueOf(bean.getFood_num()));
		}
		
		// 最后一个项目隐藏分割线
		if (position == dataList.size()-1) {
			itemLine.setVisibility(View.INVISIBLE);
		} else {
			itemLine.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	public View getShopCarNumberView(){
		View view = mInflater.inflate(R.layout.view_shop_car_number, null);
		return view;
	}

}
