/*
 * Drives the home screen's shop list in two modes, picked by the base adapter's CURRENT_TYPE. When
 * it is 3, a single state row is drawn: a network-error message with a reload button or an
 * empty-list message, chosen by emptyType. Otherwise each ShopVO is shown as a row with icon,
 * name, prices, average send time, three optional badges and a closed marker. Reload goes through
 * loadData, which clears shopLid and asks the hosting HomeActivity to load again, so the
 * closed-section title can be placed afresh.
 */
package com.tortavan.app.activity.shop.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.activity.shop.HomeActivity;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.ETSBaseAdapter;
import com.tortavan.app.util.ViewHolderUtil;
import com.tortavan.app.vo.ShopVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShopListAdapter extends ETSBaseAdapter {

	/** lid index */
	private int shopLid = -1;
	
	/** default is error */
	private int emptyType = 0;
	
	public ShopListAdapter(BaseActivity context,ListView listView) {
		super(context, listView);
		// Replaces the base options so shop icons show a default picture while loading, for an
		// empty URI and on failure, and are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_shop_default)
				.showImageForEmptyUri(R.drawable.icon_shop_default)
				.showImageOnFail(R.drawable.icon_shop_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	/**
	 * Clears shopLid first so the closed-section title is picked again from the new data; only a
	 * HomeActivity host is asked to reload.
	 */
	@Override
	public void loadData() {
		// release lid
		releaseLid();
		// load data
		if(context instanceof HomeActivity){
			((HomeActivity) context).loadData(true);
		}
	}
	
	public void releaseLid(){
		shopLid = -1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The state row comes from the base adapter's getView; only its icon, text and reload
		// button are set here.
		if(CURRENT_TYPE==3){
			convertView = super.getView(position, convertView, parent);
			
			
			ImageView list_null_icon_iv = (ImageView) convertView.findViewById(R.id.list_null_icon_iv);
			TextView list_null_text_tv = (TextView) convertView.findViewById(R.id.list_null_text_tv);
			Button list_null_reload_btn = (Button) convertView.findViewById(R.id.list_null_reload_btn);
			
			// emptyType 0 means error: the HomeActivity's foot view is hidden, and the reload
			// button is shown and wired to loadData.
			if(emptyType == 0){ // error
				
				// hide foot view
				if(context instanceof HomeActivity){
					((HomeActivity) context).getFootView().setVisibility(View.INVISIBLE);
				}
				
				list_null_icon_iv.setVisibility(View.VISIBLE);
				list_null_text_tv.setVisibility(View.VISIBLE);
				list_null_reload_btn.setVisibility(View.VISIBLE);
				list_null_icon_iv.setBackgroundResource(R.drawable.icon_wifi_error);
				list_null_text_tv.setText(R.string.takeout_network_error);
				// listener
				list_null_reload_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						loadData();
					}
				});
				
			}else{ // empty
				// Any other emptyType shows the empty message with no reload button.
				list_null_icon_iv.setVisibility(View.VISIBLE);
				list_null_text_tv.setVisibility(View.VISIBLE);
				list_null_reload_btn.setVisibility(View.GONE);
				list_null_icon_iv.setBackgroundResource(R.drawable.icon_order_empty);
				list_null_text_tv.setText(R.string.shop_list_is_empty);
			}
			
			// An empty click listener takes the row's taps, so tapping the state row does nothing.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
		}else{
			// A recycled view tagged 3 is inflated over rather than reused as a shop row.
			if (convertView == null || convertView.getTag().equals(3)) {
				convertView = mInflater.inflate(R.layout.item_setting_favorite_list, null);
			}
			

			// get view
			final ImageView itemFavoriteIconIv = (ImageView) ViewHolderUtil.get(convertView, R.id.item_favorite_icon_iv);
			final TextView itemFavoriteNameTv = (TextView) ViewHolderUtil.get(convertView, R.id.item_favorite_name_tv);
			final TextView itemFavoriteSentPriceTv = (TextView) ViewHolderUtil.get(convertView,R.id.item_favorite_sent_price_tv);
			final TextView itemFavoriteStartSentPriceTv = (TextView) ViewHolderUtil.get(convertView, R.id.item_Favorite_start_sent_price_tv);
			final TextView itemFavoriteTimeTv = (TextView) ViewHolderUtil.get(convertView, R.id.item_favorite_time_tv);
			final TextView itemFavoriteMin = (TextView) ViewHolderUtil.get(convertView, R.id.item_favorite_min);
			final TextView itemFavoriteFree = (TextView) ViewHolderUtil.get(convertView, R.id.item_favorite_free);
			final TextView itemFavoritePiao = (TextView) ViewHolderUtil.get(convertView, R.id.item_favorite_piao);
			final TextView itemTitleTv = (TextView) ViewHolderUtil.get(convertView, R.id.item_title_tv);
			
			// 狸
			final TextView itemLidIv = (TextView) ViewHolderUtil.get(convertView, R.id.item_lid_iv);
			
			// data
			ShopVO bean = (ShopVO) getItem(position);

			// set data
			if (bean != null) {
				ImageLoader.getInstance().displayImage(bean.getShop_icon(), itemFavoriteIconIv, options, animateFirstListener);
				itemFavoriteNameTv.setText(bean.getShop_name());
				itemFavoriteStartSentPriceTv.setText(context.getString(R.string.setting_favarite_delivery_price, bean.getShop_delivery_price()));
				// A send price of 0 shows the free text instead of a number.
				if (bean.getShop_send_price() == 0) {
					itemFavoriteSentPriceTv.setText(context.getString(R.string.setting_favarite_send_price_is_free));
				} else {
					itemFavoriteSentPriceTv.setText(context.getString(R.string.setting_favarite_send_price, bean.getShop_send_price()));
				}
				itemFavoriteTimeTv.setText(context.getString(R.string.setting_favarite_avg_send_time, bean.getShop_avg_send_time()));
				// Each of the three flags shows its badge or hides it with GONE, so a missing
				// badge takes no room.
				if (bean.isShop_is_quan()) {
					itemFavoriteMin.setVisibility(View.VISIBLE);
				} else {
					itemFavoriteMin.setVisibility(View.GONE);
				}

				if (bean.isShop_is_daofu()) {
					itemFavoriteFree.setVisibility(View.VISIBLE);
				} else {
					itemFavoriteFree.setVisibility(View.GONE);
				}

				if (bean.isShop_is_fapiao()) {
					itemFavoritePiao.setVisibility(View.VISIBLE);
				} else {
					itemFavoritePiao.setVisibility(View.GONE);
				}

				// 是否打开
				if (bean.isShop_status()) {
					itemLidIv.setVisibility(View.GONE);
					itemTitleTv.setVisibility(View.GONE);
				} else {
					// The first closed shop bound after a reset claims shopLid, and only that
					// position shows the title row. For example, with shops open, open, closed,
					// closed drawn in order, position 2 gets the title and position 3 does not;
					// releaseLid must run before new data so a stale index is not kept.
					if(shopLid==-1){
						shopLid = position;
					}
					if(shopLid==position){
						itemTitleTv.setVisibility(View.VISIBLE);
					}else{
						itemTitleTv.setVisibility(View.GONE);
					}
					itemLidIv.setVisibility(View.VISIBLE);
				}
			}
			
		}

		return convertView;
	}
	
	/**
	 * Set this before the state row is drawn; 0 picks the error layout and any other value the
	 * empty one.
	 */
	public void setEmptyType(int emptyType){
		this.emptyType = emptyType;
	}
	
}
