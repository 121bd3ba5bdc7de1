/*
 * Lists favourite shops with their icon, prices, average delivery time and three feature badges.
 * The adapter also handles the list's item taps and long presses. A tap opens the shop's food
 * screen. A long press asks for confirmation and then has the hosting SettingFavoriteActivity
 * remove the favourite. Rows whose shop status is false get a marker, and the first such row bound
 * also shows a section title. That row's position is kept in shopLid until releaseLid clears it.
 */
package com.tortavan.app.activity.setting.adapter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.activity.setting.SettingFavoriteActivity;
import com.tortavan.app.activity.shop.ShopFoodActivity;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.ETSBaseAdapter;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.ViewHolderUtil;
import com.tortavan.app.vo.ShopVO;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SettingFavoriteAdapter extends ETSBaseAdapter implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private ImageLoader mImageLoader = ImageLoader.getInstance();

	public SettingFavoriteAdapter(BaseActivity context, ListView listView) {
		super(context, listView);

	}

	// position of the first closed shop, which carries the section title
	private int shopLid = -1;

	/**
	 * Clears the remembered title row so the next binding picks it again. Without this call, a
	 * reloaded list keeps the title at the old index, or shows it nowhere if that index now holds
	 * a shop whose status is true.
	 */
	public void releaseLid() {
		shopLid = -1;
	}

	@Override
	public void loadData() {

	}

	@Override
	public int getCount() {
		// dataList must not be null here.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions such as -1 or size() give null instead of throwing. getView and
		// both listeners skip null items.
		if (position >= 0 && position < dataList.size()) {
			return dataList.get(position);
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_setting_favorite_list, null);
		}
		ImageView itemFavoriteIconIv = ViewHolderUtil.get(convertView,
				R.id.item_favorite_icon_iv);
		TextView itemFavoriteNameTv = ViewHolderUtil.get(convertView,
				R.id.item_favorite_name_tv);
		TextView itemFavoriteSentPriceTv = ViewHolderUtil.get(convertView,
				R.id.item_favorite_sent_price_tv);
		TextView itemFavoriteStartSentPriceTv = ViewHolderUtil.get(convertView,
				R.id.item_Favorite_start_sent_price_tv);
		TextView itemFavoriteTimeTv = ViewHolderUtil.get(convertView,
				R.id.item_favorite_time_tv);
		TextView itemFavoriteMin = ViewHolderUtil.get(convertView,
				R.id.item_favorite_min);
		TextView itemFavoriteFree = ViewHolderUtil.get(convertView,
				R.id.item_favorite_free);
		TextView itemFavoritePiao = ViewHolderUtil.get(convertView,
				R.id.item_favorite_piao);
		ImageView view = ViewHolderUtil.get(convertView, R.id.item_line);
		TextView itemTitleTv = ViewHolderUtil.get(convertView,
				R.id.item_title_tv);
		TextView itemLidIv = ViewHolderUtil.get(convertView,
				R.id.item_lid_iv);
		final ShopVO bean = (ShopVO) getItem(position);
		if (bean != null) {
			// The icon loads through the shared ImageLoader, using the display options held by the
			// base adapter.
			ImageLoader.getInstance().displayImage(bean.getShop_icon(),
					itemFavoriteIconIv, options);
			itemFavoriteNameTv.setText(bean.getShop_name());

			itemFavoriteSentPriceTv.setText(context.getString(
					R.string.setting_favarite_send_price,
					bean.getShop_send_price()));
			itemFavoriteStartSentPriceTv.setText(context
					.getString(R.string.setting_favarite_delivery_price,
							bean.getShop_delivery_price()));
			itemFavoriteTimeTv.setText(context.getString(
					R.string.setting_favarite_avg_send_time  , bean.getShop_avg_send_time()));
			// The badges use GONE rather than INVISIBLE, so a missing badge takes no space.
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
			// A row whose status is true hides both the marker and the title. A row whose status
			// is false always shows the marker.
			if(bean.isShop_status()){
				itemLidIv.setVisibility(View.GONE);
				itemTitleTv.setVisibility(View.GONE);
			}else{
				// The first status-false row bound claims the title. For status-false rows at 2
				// and 5 bound in order, shopLid becomes 2, so row 2 shows the title and row 5 does
				// not.
				if(shopLid==-1){
					shopLid=position;
				}
				if(shopLid==position){
					itemTitleTv.setVisibility(View.VISIBLE);
				}else{
					itemTitleTv.setVisibility(View.GONE);
				}
				itemLidIv.setVisibility(View.VISIBLE);
			}
		
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The shop id goes into the bundle as an int. The delete call below sends the same id as a
		// String.
		final ShopVO bean = (ShopVO) getItem(position);
		if (bean != null) {
			Bundle params = new Bundle();
			params.putInt("shopId", bean.getShop_id());
			params.putString("shopName", bean.getShop_name());
			params.putString("orderType", "1");
			BaseActivity.showActivity(context, ShopFoodActivity.class, params);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final ShopVO bean = (ShopVO) getItem(position);
		if (bean != null) {

			DialogUtil.showDoubleBtnTipDialog(context,
					new DialogInterface.OnClickListener() {

						// The cast requires the list to sit in a SettingFavoriteActivity; that
						// activity removes the favourite.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((SettingFavoriteActivity) context)
									.deleteFavorite(String.valueOf(bean
											.getShop_id()));

						}
					}, context
							.getString(R.string.setting_favarite_remove_tip));
		}
		// Returning true marks the long press as handled, so onItemClick does not also run.
		return true;
	}

}
