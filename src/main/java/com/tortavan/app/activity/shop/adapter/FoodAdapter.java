/*
 * Feeds a sectioned FatListView with dishes grouped by category: one section per ShopCatetoryVO
 * and one row per dish in its food list. Plus and minus taps change the count on the shared
 * ShopDishVO, update the row, and report the change to the hosting ShopFoodActivity, which keeps
 * the shopping car. Adding plays a curve animation toward the car icon and reports the add only
 * when the animation ends. Each row's controls are tagged with the dish id plus a suffix, so
 * updateFoodNumber can later find and refresh them without rebinding the list.
 */
package com.tortavan.app.activity.shop.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.MyApp;
import com.tortavan.app.activity.shop.ShopFoodActivity;
import com.tortavan.app.util.ETSAnimationUtil;
import com.tortavan.app.util.NumberUtils;
import com.tortavan.app.util.StringUtil;
import com.tortavan.app.util.ViewHolderUtil;
import com.tortavan.app.vo.ShopCatetoryVO;
import com.tortavan.app.vo.ShopDishVO;
import com.tortavan.app.widget.view.FatListView;
import com.tortavan.app.widget.view.FatListViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FoodAdapter extends FatListViewAdapter {
	/**
	 * Never null: setDataList replaces a null list with an empty one.
	 */
	private List<ShopCatetoryVO> dataList = new ArrayList<ShopCatetoryVO>();
	private LayoutInflater mInflater;
	private Context context;

	private FatListView listview;
	
	/**
	 * Suffixes joined to the food id to tag row views; for example, id 42 gives tags such as
	 * "42add" and "42number".
	 */
	public String addTag="add";
	public String minusTag="minus";
	public String numberTag="number";
	public String leftIconTag="leftIcon";
	
	public FoodAdapter(Context context, FatListView listview) {
		this.context = context;
		this.listview = listview;
		mInflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getItem(int section, int position) {
		return dataList.get(section).getFood_list().get(position);
	}
	public Object getSectionItem(int section){
		return dataList.get(section);
	}

	@Override
	public long getItemId(int section, int position) {
		// Ids are only unique within a section, since the position is returned unchanged.
		return position;
	}

	@Override
	public int getSectionCount() {
		return dataList.size();
	}

	@Override
	public int getCountForSection(int section) {
		return dataList.get(section).getFood_list().size();
	}

	@Override
	public View getItemView(final int section, final int position, View convertView,
			ViewGroup parent) {
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.item_food_list, null);
		}
		ImageView itemFoodIconIv=ViewHolderUtil.get(convertView, R.id.item_food_icon_iv);
		TextView itemFoodNameTv=ViewHolderUtil.get(convertView, R.id.item_food_name_tv);
		TextView itemFoodPriceTv=ViewHolderUtil.get(convertView, R.id.item_food_price_tv);
		final ImageView itemFoodMinusIv=ViewHolderUtil.get(convertView, R.id.item_food_minus_iv);
		final ImageView itemFoodAddIv=ViewHolderUtil.get(convertView, R.id.item_food_add_iv);
		final TextView itemFoodNumberTv=ViewHolderUtil.get(convertView, R.id.item_food_number_tv);
		ImageView itemLine=ViewHolderUtil.get(convertView, R.id.item_line);
		final ImageView itemFoodLeftIconIv=ViewHolderUtil.get(convertView, R.id.item_food_left_icon_iv);
		
		// The dish object is shared with the data list, so count changes made in the click
		// handlers persist across rebinds.
		final ShopCatetoryVO categoryBean=dataList.get(section);
		final ShopDishVO bean=dataList.get(section).getFood_list().get(position);
		if(bean!=null){
			if(bean.getFood_num()>0){
				itemFoodLeftIconIv.setVisibility(View.VISIBLE);
			}else{
				itemFoodLeftIconIv.setVisibility(View.INVISIBLE);
			}
			
			if(StringUtil.isNotEmpty(bean.getFood_icon())){
				itemFoodIconIv.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						bean.getFood_icon(), itemFoodIconIv, ((MyApp)context.getApplicationContext()).getDefaultImageLoaderOptions());
			}else{
				itemFoodIconIv.setVisibility(View.GONE);
			}
			
			String name=bean.getFood_name();
			// Names longer than 12 characters are cut. A 15-character name shows its first 12
			// characters followed by "...".
			if(name.length()>12){
				name=name.substring(0, 12)+"...";
			}
			itemFoodNameTv.setText(name);
			itemFoodPriceTv.setText(context.getString(R.string.food_price,NumberUtils.formatSmallScale(bean.getFood_price())));
			
			// Tags are reset on every bind so a recycled row answers to its current dish only.
			itemFoodMinusIv.setTag(bean.getFood_id()+minusTag);
			itemFoodAddIv.setTag(bean.getFood_id()+addTag);
			itemFoodNumberTv.setTag(bean.getFood_id()+numberTag);
			itemFoodLeftIconIv.setTag(bean.getFood_id()+leftIconTag);
			
			itemFoodAddIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The count and row state update at once; the shopping car is told only after
					// the animation finishes.
					bean.setFood_num(bean.getFood_num()+1);
					itemFoodNumberTv.setText(String.valueOf(bean.getFood_num()));
					itemFoodNumberTv.setVisibility(View.VISIBLE);
					itemFoodMinusIv.setVisibility(View.VISIBLE);
					itemFoodAddIv.setImageResource(R.drawable.icon_food_add_sel);
					
					// A fresh number view is inflated for each tap and serves as the flying item
					// in the animation. The ShopFoodActivity cast below is unchecked, so the
					// context must be that activity.
					final View shopCarNumbeView = getShopCarNumberView();
					ETSAnimationUtil.setCurveAnimation((Activity)context, itemFoodAddIv, 
							shopCarNumbeView, 
							((ShopFoodActivity) context).getFoodShopCarIv(), 
							new Animation.AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
									shopCarNumbeView.setVisibility(View.VISIBLE);
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									// Hides the flying view, then pulses the car icon and adds the
									// dish to the car.
									shopCarNumbeView.setVisibility(View.GONE);
									if(context instanceof ShopFoodActivity){
										ETSAnimationUtil.startShopCarViewAnim(context, ((ShopFoodActivity) context).getFoodShopCarIv());
										((ShopFoodActivity) context).addShopCarByFood(categoryBean,bean);
									}
							}
					});
					setItemSelect(itemFoodLeftIconIv, bean.getFood_num());
				}
			});
			
			itemFoodMinusIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The count is clamped at zero, and the removal is still reported to the
					// activity even when the count was already zero.
					bean.setFood_num(bean.getFood_num()-1);
					if(bean.getFood_num()<=0){
						bean.setFood_num(0);
						itemFoodNumberTv.setVisibility(View.INVISIBLE);
						itemFoodMinusIv.setVisibility(View.INVISIBLE);
						itemFoodAddIv.setImageResource(R.drawable.icon_food_add);
					}
					if(context instanceof ShopFoodActivity){
						((ShopFoodActivity) context).delShopCarByFood(categoryBean,bean);
					}
					itemFoodNumberTv.setText(String.valueOf(bean.getFood_num()));
					setItemSelect(itemFoodLeftIconIv, bean.getFood_num());
				}
			});
			
			itemFoodIconIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(context instanceof ShopFoodActivity){
						((ShopFoodActivity) context).showFoodDetailDialog(section,position);
					}
				}
			});
			
			// Visibility is set from the current count on every bind, because a recycled row may
			// still show another dish's state.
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
		
		// The last row of each section hides its divider.
		if(position==dataList.get(section).getFood_list().size()-1){
			itemLine.setVisibility(View.INVISIBLE);
		}else{
			itemLine.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Shows the left marker only while the dish count is positive.
	 */
	private void setItemSelect(View leftView, int number){
		if(number>0){
			leftView.setVisibility(View.VISIBLE);
		}else{
			leftView.setVisibility(View.INVISIBLE);
		}
	}


	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.item_food_header_list, null);
		}
		ImageView itemLine=(ImageView)convertView.findViewById(R.id.item_line);
		TextView textView=(TextView)convertView.findViewById(R.id.item_food_header_name_tv);
		
		ShopCatetoryVO bean=dataList.get(section);
		
		if(bean!=null){
			textView.setText(bean.getCategory_name());
		}
		
		// The header of the section currently pinned in the list hides its divider.
		if(listview.getCurrentSection() == section){
			itemLine.setVisibility(View.INVISIBLE);
		}else{
			itemLine.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Returns a new, unattached view on every call.
	 */
	public View getShopCarNumberView(){
		View view=mInflater.inflate(R.layout.view_shop_car_number, null);
		return view;
	}

	public void setDataList(List<ShopCatetoryVO> dataList) {
		this.dataList = dataList==null?new ArrayList<ShopCatetoryVO>():dataList;
		notifyDataSetChanged();
	}
	
	/**
	 * Refreshes an on-screen row after its dish count changed elsewhere, finding the views by
	 * their id-based tags. If the row is not currently shown, the lookups return null and nothing
	 * changes.
	 */
	public void updateFoodNumber(ShopDishVO bean){
		TextView numberTv=(TextView)listview.findViewWithTag(bean.getFood_id()+numberTag);
		ImageView addIv=(ImageView)listview.findViewWithTag(bean.getFood_id()+addTag);
		ImageView minusIv=(ImageView)listview.findViewWithTag(bean.getFood_id()+minusTag);
		ImageView leftIconIv=(ImageView)listview.findViewWithTag(bean.getFood_id()+leftIconTag);
		if(numberTv!=null&&addIv!=null&&minusIv!=null){
			if(bean.getFood_num()>0){
				numberTv.setVisibility(View.VISIBLE);
				minusIv.setVisibility(View.VISIBLE);
				addIv.setImageResource(R.drawable.icon_food_add_sel);
				leftIconIv.setVisibility(View.VISIBLE);
			}else{
				numberTv.setVisibility(View.INVISIBLE);
				minusIv.setVisibility(View.INVISIBLE);
				addIv.setImageResource(R.drawable.icon_food_add);
				leftIconIv.setVisibility(View.INVISIBLE);
			}
			numberTv.setText(String.valueOf(bean.getFood_num()));
		}
	}
}
