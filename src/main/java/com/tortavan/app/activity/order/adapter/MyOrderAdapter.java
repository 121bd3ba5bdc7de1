/*
 * Binds the user's order list to a ListView, one row per order, with the shop name, time, amount
 * and a status label or pay button chosen by the numeric order status. When the adapter is in
 * CURRENT_TYPE 3, the single placeholder row becomes a login prompt or a "no orders" notice,
 * depending on whether the application object holds user info. Order rows cache their child views
 * in a Holder stored as the view tag. The pay button carries its OrderVO as its tag, so the
 * adapter's own onClick can build a Bundle and open PayOrderActivity. loadData only resets loadRow
 * to 0.
 */
package com.tortavan.app.activity.order.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.MyApp;
import com.tortavan.app.activity.order.PayOrderActivity;
import com.tortavan.app.activity.user.UserLoginActivity;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.ETSBaseAdapter;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.vo.OrderVO;

/**
 * The adapter is the click listener for every pay button it shows, so one onClick serves all rows
 * and tells them apart by the button's tag.
 */
public class MyOrderAdapter extends ETSBaseAdapter implements View.OnClickListener {

	public MyOrderAdapter(BaseActivity context, ListView listView) {
		super(context, listView);
	}

	@Override
	public void loadData() {
		// 更新为刷新模式
		loadRow = 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 空列表视图
		if (CURRENT_TYPE == 3) {
			// The base class supplies the placeholder view; this branch only fills in its icon,
			// text and button.
			convertView = super.getView(position, convertView, parent);
			ImageView list_null_icon_iv = (ImageView) convertView
					.findViewById(R.id.list_null_icon_iv);
			TextView list_null_text_tv = (TextView) convertView
					.findViewById(R.id.list_null_text_tv);
			Button list_null_reload_btn = (Button) convertView
					.findViewById(R.id.list_null_reload_btn);
			// With no user info, a 41dp margin pushes the icon and the button apart and the button
			// opens the login screen; otherwise the button is hidden and only the empty-order icon
			// and text show.
			if (((MyApp) context.getApplication()).getUserInfo() == null) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) list_null_icon_iv
						.getLayoutParams();
				lp.setMargins(0, 0, 0, DeviceUtil.dip2px(context, 41)); // 设置图片位置
				LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) list_null_reload_btn
						.getLayoutParams();
				lp2.setMargins(0, DeviceUtil.dip2px(context, 41), 0, 0); // 设置刷新按钮位置
				list_null_icon_iv
						.setBackgroundResource(R.drawable.icon_login_user);
				list_null_text_tv.setText(R.string.order_list_is_empty);
				list_null_reload_btn.setText(R.string.order_list_submit);
				list_null_reload_btn
						.setBackgroundResource(R.drawable.btn_circle_bg);
				list_null_reload_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 登录
						BaseActivity.showActivity(context,
								UserLoginActivity.class);
					}
				});
			} else {
				list_null_icon_iv
						.setBackgroundResource(R.drawable.icon_order_empty);
				list_null_text_tv.setText(R.string.order_list_is_empty2);
				list_null_reload_btn.setVisibility(View.GONE);
			}
			// A no-op listener makes the placeholder row consume its own taps, so the list's item
			// click handling never fires for it.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// do nothing（防止这个Item再被点击，包括滑动，以及其他，根本不需要）
				}
			});
		} else {
			final Holder holder;
			// A recycled view is reused only if its tag is a Holder; a view without one, such as
			// the placeholder row, is replaced by a freshly inflated order row.
			if (convertView != null && convertView.getTag() != null
					&& convertView.getTag() instanceof Holder) {
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				convertView = mInflater.inflate(
						R.layout.item_order_activity_list, null);

				holder.itemRestRantNameTv = (TextView) convertView
						.findViewById(R.id.my_order_restrant_name);
				holder.itemOrderTime = (TextView) convertView
						.findViewById(R.id.my_order_time_tv);
				holder.itemOrderTotalMoney = (TextView) convertView
						.findViewById(R.id.my_order_money_tv);
				holder.itemOrderState = (TextView) convertView
						.findViewById(R.id.my_order_state_tv);
				holder.itemOrderStateBtn = (Button) convertView
						.findViewById(R.id.my_order_state_btn);
				convertView.setTag(holder);
			}
			// A null item skips binding, so a recycled row would keep the previous order's text
			// and colours.
			OrderVO bean = (OrderVO) getItem(position);
			if (bean != null) {
				initView(holder, bean);
			}
		}
		return convertView;
	}

	/**
	 * All colours and visibilities are reset first because rows are recycled and each status case
	 * changes only what differs; for example, a row that showed status 5 would otherwise stay
	 * grey. Shop names longer than 15 characters are cut to 15 and given "...", so a 20-character
	 * name shows as 18 characters.
	 */
	private void initView(Holder holder, OrderVO bean) {
		holder.itemRestRantNameTv.setTextColor(context.getColor(R.color.text_black));
		holder.itemOrderTime.setTextColor(context.getColor(R.color.tabbar_text_def));
		holder.itemOrderTotalMoney.setTextColor(context.getColor(R.color.title));
		holder.itemOrderState.setTextColor(context.getColor(R.color.title));
		holder.itemOrderState.setVisibility(View.GONE);
		holder.itemOrderStateBtn.setVisibility(View.GONE);
		String shopName = bean.getShop_name();
		if (shopName.length() > 15) {
			shopName = shopName.substring(0, 15) + "...";
		}
		holder.itemRestRantNameTv.setText(shopName);
		// 订单时间
		holder.itemOrderTime.setText(bean.getOrder_time());
		// 订单总价格
		holder.itemOrderTotalMoney.setText(context.getString(R.string.food_price, bean.getOrder_amount()));
		// Statuses 1, 2, 4 and 5 overwrite this with fixed strings, and status 3 keeps the label
		// hidden, so this server-provided name is only visible in the default case.
		holder.itemOrderState.setText(bean.getOrder_status_name());
		// 如果是待支付，则显示支付按钮
		switch (bean.getOrder_status_id()) {
		case 1:
			// 已提交
			holder.itemOrderState.setVisibility(View.VISIBLE);
			holder.itemOrderState.setText(context.getString(R.string.str_my_order_submit));
			break;
		case 2:
			// 已派送
			holder.itemOrderState.setVisibility(View.VISIBLE);
			holder.itemOrderState.setText(context.getString(R.string.str_my_order_send));
			break;
		case 3:
			// 待支付
			holder.itemOrderTotalMoney.setTextColor(context.getColor(R.color.title));
			holder.itemOrderStateBtn.setVisibility(View.VISIBLE);
			// Both the listener and the tag are set on every bind, so a recycled button always
			// points at the order currently shown.
			holder.itemOrderStateBtn.setOnClickListener(this);
			holder.itemOrderStateBtn.setTag(bean);
			break;
		case 4:
			// 已完成
			holder.itemOrderTotalMoney.setTextColor(context.getColor(R.color.text_black));
			holder.itemOrderState.setVisibility(View.VISIBLE);
			holder.itemOrderState.setTextColor(context.getColor(R.color.text_black));
			holder.itemOrderState.setText(context.getString(R.string.str_my_order_finish));
			break;
		case 5:
			// 已关闭
			holder.itemRestRantNameTv.setTextColor(context.getColor(R.color.order_textview_color_normal_right));
			holder.itemOrderTime.setTextColor(context.getColor(R.color.order_textview_color_normal_right));
			holder.itemOrderTotalMoney.setTextColor(context.getColor(R.color.order_textview_color_normal_right));
			holder.itemOrderState.setVisibility(View.VISIBLE);
			holder.itemOrderState.setTextColor(context.getColor(R.color.order_textview_color_normal_right));
			holder.itemOrderState.setText(context.getString(R.string.str_my_order_closed));
			break;
		// Any unknown status shows an empty label and removes its background drawable.
		default:
			holder.itemOrderState.setVisibility(View.VISIBLE);
			holder.itemOrderState.setText("");
			holder.itemOrderState.setBackgroundDrawable(null);
			break;
		}
	}

	/**
	 * 获取到条目视图内部锲套件视图
	 */
	class Holder {
		TextView itemRestRantNameTv;
		TextView itemOrderTime;
		TextView itemOrderTotalMoney;
		TextView itemOrderState;
		TextView itemOrderStateBtn;
	}

	@Override
	public void onClick(View v) {
		// Only the pay button is handled. Its tag must be the OrderVO set in initView, and shop
		// id, amount, payment type id and order id are passed to PayOrderActivity under the keys
		// below.
		switch (v.getId()) {
		case R.id.my_order_state_btn:
			// 待支付
			// 我的订单跳转到支付界面
			Bundle bundle = new Bundle();
			OrderVO bean = (OrderVO) v.getTag();
			bundle.putInt("shopId", bean.getShop_id());
			bundle.putString("order_amount", bean.getOrder_amount());
			bundle.putInt("paymentID", bean.getOrder_payment_type_id());
			bundle.putInt("orderID", bean.getOrder_id());
			BaseActivity.showActivity(context, PayOrderActivity.class, bundle);
			break;
		}
	}

}
