/*
 * Adapter for a grid of menu categories in a pop-up menu. The item at select shows its selected
 * icon and the others show their normal icon, and pressing an item swaps in the opposite icon
 * until release. Tapping an item closes the pop-up, reports the position and item to the
 * OnAlertSelectId callback, stores the new select and rebinds every row so the highlight moves.
 * Type 3 rows come from the base adapter unchanged.
 */
package com.tortavan.app.activity.shop.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.ETSBaseAdapter;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.PopMenuUtil;
import com.tortavan.app.util.ViewHolderUtil;
import com.tortavan.app.vo.AdAndShopMenuVO;
import com.tortavan.app.widget.view.CustomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 
 * @ClassName: TakeoutMenuAdapter
 */
public class TakeoutMenuAdapter extends ETSBaseAdapter {

	
	private DialogUtil.OnAlertSelectId onAlertSelectId;
	private PopMenuUtil popMenu;
	/**
	 * @Title: TakeoutMenuAdapter
	 * @param context
	 * @param listView
	 */
	public TakeoutMenuAdapter(BaseActivity context, GridView listView, DialogUtil.OnAlertSelectId onAlertSelectId,PopMenuUtil popMenu) {
		super(context, null);
		this.popMenu = popMenu;
		this.onAlertSelectId = onAlertSelectId;
		// Unlike options, these set no loading, empty or failure image; they are used only for the
		// pressed-state swap.
		defaultNullOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_menu_def) // 设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.icon_menu_def).showImageOnFail(R.drawable.icon_menu_def).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();// 构建完成
	}

	@Override
	public void loadData() {
	}

	/**
	 * Position of the highlighted category; it starts at 0, so the first item is highlighted until
	 * another is tapped.
	 */
	private int select = 0;
	private DisplayImageOptions defaultNullOptions;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if(CURRENT_TYPE ==3){
			convertView = super.getView(position, convertView, parent);
		}else{
			if (convertView == null ) {
				convertView = mInflater.inflate(R.layout.item_takeout_menu_list, null);
			}
			final CustomImageView categoryItemIv = (CustomImageView) ViewHolderUtil.get(convertView, R.id.category_item_iv);
			TextView categoryItemTv = (TextView) ViewHolderUtil.get(convertView, R.id.category_item_tv);

			final AdAndShopMenuVO bean = (AdAndShopMenuVO) this.getItem(position);
			if (bean != null) {
				categoryItemTv.setText(bean.getMenu_name());
				// Listeners are set again on every bind, so a recycled view always carries the
				// ones for its current item.
				if(select == position){
					ImageLoader.getInstance().displayImage(bean.getMenu_icon_select(), categoryItemIv, options);
					categoryItemIv.setOnClickStateChangeListener(new CustomImageView.OnClickStateChangeListener() {
						
						@Override
						public void clickStateChange(boolean state) {
							// A state of true shows the other icon while pressed; false restores
							// the icon that matches whether this row is selected.
							if(state){
								ImageLoader.getInstance().displayImage(bean.getMenu_icon(), categoryItemIv, defaultNullOptions);
							}else{
								ImageLoader.getInstance().displayImage(bean.getMenu_icon_select(), categoryItemIv, options);
							}
						}
					});
				}else {
					ImageLoader.getInstance().displayImage(bean.getMenu_icon(), categoryItemIv, options);
					categoryItemIv.setOnClickStateChangeListener(new CustomImageView.OnClickStateChangeListener() {
						
						@Override
						public void clickStateChange(boolean state) {
							if(state){
								ImageLoader.getInstance().displayImage(bean.getMenu_icon_select(), categoryItemIv, defaultNullOptions);
							}else{
								ImageLoader.getInstance().displayImage(bean.getMenu_icon(), categoryItemIv, options);
							}
						}
					});
				}
				categoryItemIv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if(bean!=null){
							popMenu.dismiss();
							onAlertSelectId.onClick(position,bean);
						}
						// notifyDataSetChanged rebinds each row, so the old item loses its
						// selected icon and the tapped item gains it.
						select = position;
						notifyDataSetChanged();
					}
				});
			}
		}
		return convertView;
	}
	
}
