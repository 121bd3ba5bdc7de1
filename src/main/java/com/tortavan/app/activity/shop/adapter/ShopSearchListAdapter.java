/*
 * Adapter for shop search results. It turns each ShopVO into a row with the shop's icon, name,
 * minimum delivery price, delivery fee, average delivery time and three feature badges, and marks
 * shops whose status is false with a label and one section title. When the base adapter's
 * CURRENT_TYPE is 3, it instead turns the base row into an empty-list notice with no reload
 * button. The title row is tracked in shopLid, which getView sets while binding. loadData clears
 * it through releaseLid before asking a HomeActivity host to reload.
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

/**
 * 店铺搜索列表
 * 
 * @ClassName: ShopSearchListAdapter
 */
public class ShopSearchListAdapter extends ETSBaseAdapter {

	
	/**
	 * Position of the row that carries the title above closed shops; -1 means no row has claimed
	 * it since the last reset.
	 */
	private int shopLid = -1;

	/**
	 * 构造函数
	 * 
	 * @Title: ShopSearchListAdapter
	 * @param context
	 * @param listView
	 */
	public ShopSearchListAdapter(BaseActivity context, ListView listView) {
		super(context, listView);
		// Loading, empty-URI and failure cases all show the same default shop icon, and loaded
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.icon_shop_default)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.icon_shop_default)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.icon_shop_default)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();// 构建完成
	}

	@Override
	public void loadData() {
		// Cleared first so the reloaded list picks its title row again instead of keeping a
		// position from the old data.
		releaseLid();
		// Only a HomeActivity host is asked to reload; with any other context the call just resets
		// shopLid.
		if (context instanceof HomeActivity) {
			((HomeActivity) context).loadData(true);
		}
	}
	
	public void releaseLid(){
		shopLid = -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Type 3 rows are built by the base adapter; here only the icon, text and reload button
		// inside that row are changed, and the empty click listener consumes taps on the notice.
		if(CURRENT_TYPE ==3){
			convertView = super.getView(position, convertView, parent);
			ImageView list_null_icon_iv = (ImageView) convertView.findViewById(R.id.list_null_icon_iv);
			TextView list_null_text_tv  = (TextView) convertView.findViewById(R.id.list_null_text_tv);
			Button list_null_reload_btn = (Button) convertView.findViewById(R.id.list_null_reload_btn);

			list_null_icon_iv.setBackgroundResource(R.drawable.icon_order_empty);
			list_null_text_tv.setText(R.string.shop_list_is_empty);
			list_null_reload_btn.setVisibility(View.GONE);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				}
			});
		}else{
			// A recycled view whose tag equals 3 came from the empty-state layout, so it is
			// replaced by a freshly inflated shop row instead of being reused.
			if (convertView == null || convertView.getTag().equals(3)) {
				convertView = mInflater.inflate(R.layout.item_setting_favorite_list, null);
			}

			ImageView itemFavoriteIconIv = (ImageView) ViewHolderUtil.get(convertView, R.id.item_favorite_icon_iv);
			TextView itemFavoriteNameTv = (TextView) ViewHolderUtil.get(convertView, R.id.item_favorite_name_tv);
			TextView itemFavoriteSentPriceTv = (TextView) ViewHolderUtil.get(convertView, R.id.item_favorite_sent_price_tv);
			TextView itemFavoriteStartSentPriceTv = (TextView) ViewHolderUtil.get(convertView, R.id.item_Favorite_start_sent_price_tv);
			TextView itemFavoriteTimeTv = (TextView) ViewHolderUtil.get(convertView, R.id.item_favorite_time_tv);
			TextView itemFavoriteMin = (TextView) ViewHolderUtil.get(convertView, R.id.item_favorite_min);
			TextView itemFavoriteFree = (TextView) ViewHolderUtil.get(convertView, R.id.item_favorite_free);
			TextView itemFavoritePiao = (TextView) ViewHolderUtil.get(convertView, R.id.item_favorite_piao);
			TextView itemTitleTv = (TextView) ViewHolderUtil.get(convertView, R.id.item_title_tv);
			TextView itemLidIv = (TextView) ViewHolderUtil.get(convertView, R.id.item_lid_iv);

			final ShopVO bean = (ShopVO) this.getItem(position);
			if (bean != null) {
				ImageLoader.getInstance().displayImage(bean.getShop_icon(), itemFavoriteIconIv, options, animateFirstListener);
				itemFavoriteNameTv.setText(bean.getShop_name());
				itemFavoriteStartSentPriceTv.setText(context.getString(R.string.setting_favarite_delivery_price, bean.getShop_delivery_price()));
				
				// A fee of exactly 0 shows the free-delivery text; any other value is formatted
				// into the fee string.
				if(bean.getShop_send_price()==0){
					itemFavoriteSentPriceTv.setText(context.getString(R.string.setting_favarite_send_price_is_free));
				}else{
					itemFavoriteSentPriceTv.setText(context.getString(R.string.setting_favarite_send_price, bean.getShop_send_price()));
				}
				itemFavoriteTimeTv.setText(context.getString(R.string.setting_favarite_avg_send_time, bean.getShop_avg_send_time()));
				
				if(bean.isShop_is_quan()){
					itemFavoriteMin.setVisibility(View.VISIBLE);
				}else{
					itemFavoriteMin.setVisibility(View.GONE);
				}
				if(bean.isShop_is_daofu()){
					itemFavoriteFree.setVisibility(View.VISIBLE);
				}else{
					itemFavoriteFree.setVisibility(View.GONE);
				}
				if(bean.isShop_is_fapiao()){
					itemFavoritePiao.setVisibility(View.VISIBLE);
				}else{
					itemFavoritePiao.setVisibility(View.GONE);
				}
				if(bean.isShop_status()){
					itemLidIv.setVisibility(View.GONE);
					itemTitleTv.setVisibility(View.GONE);
				}else{
					// 只在第一个非营业店铺上显示标题
					if(shopLid == -1){
						shopLid = position;
					}
					if(shopLid == position){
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

}
