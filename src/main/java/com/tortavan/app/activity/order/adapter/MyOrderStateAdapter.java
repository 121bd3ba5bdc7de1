/*
 * Shows the progress steps of one order as list rows. Each step's icon, text colours and
 * connecting line are chosen from the order state given at construction and the step's 1-based
 * position. getView caches child views in a Holder, together with the corner icon's original
 * visibility and the line's original layout params. invalidate restores those before every bind,
 * because changeLineHeight may have hidden the corner and replaced the line params on a recycled
 * row. The row text comes from OrderStateDescription items in dataList, and loadData does nothing.
 */
package com.tortavan.app.activity.order.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.ETSBaseAdapter;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.vo.OrderStateDescription;

/**
 * 我的订单某一个订单的状态
 */
public class MyOrderStateAdapter extends ETSBaseAdapter {
	/**
	 * Order state that picks the branch in invalidate; a value outside 1–5 leaves every row in the
	 * reset default look.
	 */
	private int state;

	public MyOrderStateAdapter(BaseActivity context, ListView listView,
			int state) {
		super(context, listView);
		this.state = state;
	}

	@Override
	public void loadData() {

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView != null && convertView.getTag() != null
				&& convertView.getTag() instanceof Holder) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = mInflater.inflate(
					R.layout.item_order_state_activity_list, null);

			holder.itemOrderStateCornerIV = (ImageView) convertView
					.findViewById(R.id.img_order_state_corner);
			holder.itemOrderStateIV = (ImageView) convertView
					.findViewById(R.id.img_order_state);
			holder.itemLineIV = convertView
					.findViewById(R.id.line_my_order_state);
			holder.itemOrderStateCommentTV = (TextView) convertView
					.findViewById(R.id.my_order_state_comment);
			holder.itemOrderStateTV = (TextView) convertView
					.findViewById(R.id.my_order_state_tv);
			// Captured once, at inflation, from the layout's original state so that invalidate can
			// undo changeLineHeight on a reused row.
			holder.cornerVisibility = holder.itemOrderStateCornerIV
					.getVisibility();
			holder.lineParams = holder.itemLineIV.getLayoutParams();
			convertView.setTag(holder);
		}
		// 状态位置从1开始计数
		invalidate(holder, position + 1);
		initData(position, holder);
		return convertView;
	}

	private void initData(int position, Holder holder) {
		// Reads dataList directly, so position must be a valid index into it.
		OrderStateDescription stateBean = (OrderStateDescription) dataList
				.get(position);
		holder.itemOrderStateTV.setText(stateBean.getState());
		holder.itemOrderStateCommentTV
				.setText(stateBean.getStateDescriptio());
	}

	private void invalidate(Holder holder, int position) {
		holder.itemOrderStateTV.setTextColor(context.getResources().getColor(
				R.color.text_black));
		holder.itemOrderStateCommentTV.setTextColor(context.getResources()
				.getColor(R.color.tabbar_text_def));
		// Restoring the corner and line here must come before the switch, which may hide or
		// replace them again for the final step.
		holder.itemOrderStateCornerIV.setVisibility(holder.cornerVisibility);
		holder.itemLineIV.setLayoutParams(holder.lineParams);
		switch (state) {
		// States 1 and 3 share setBackground; the state value passed on is not consulted there,
		// since only the position decides the look.
		case 1:
			setBackground(holder, position, state);
			break;
		case 2:
			// 已提交，派送中，订单完成
			switch (position) {
			case 1:
				// 1、已提交：蓝色
				holder.itemOrderStateIV
						.setBackgroundResource(R.drawable.img_order_no_finish);
				holder.itemOrderStateTV.setTextColor(context
						.getColor(R.color.order_state_normal));
				holder.itemOrderStateCommentTV.setTextColor(context
						.getColor(R.color.order_state_normal));
				break;
			case 2:
				// 2、已派送：蓝色
				holder.itemOrderStateIV
						.setBackgroundResource(R.drawable.img_order_succed_on_way);
				break;
			case 3:
				// 3、已完成：蓝色
				holder.itemOrderStateIV
						.setBackgroundResource(R.drawable.img_order_succed_submit);
				// The third step is drawn as the last one, with the corner hidden and the line
				// stretched; positions past 3 keep the reset look.
				changeLineHeight(holder, position);
				break;
			default:
				break;
			}
			break;
		case 3:
			// 未支付，派送中，订单完成
			setBackground(holder, position, state);
			break;
		case 4:
			// 订单完成
			switch (position) {
			case 1:
				holder.itemOrderStateIV
						.setBackgroundResource(R.drawable.img_order_finish);
				break;
			case 2:
				holder.itemOrderStateIV
						.setBackgroundResource(R.drawable.img_order_succed_on_way);
				break;
			case 3:
				holder.itemOrderStateIV
						.setBackgroundResource(R.drawable.img_order_succed_submit);
				changeLineHeight(holder, position);
				break;
			default:
				break;
			}
			break;
		case 5:
			// 已关闭
			if (position == 1) {
				holder.itemOrderStateIV
						.setBackgroundResource(R.drawable.img_order_closed);
			} else {
				holder.itemOrderStateIV
						.setBackgroundResource(R.drawable.img_order_succed_submit);
				changeLineHeight(holder, position);
			}
			break;
		}
	}

	private void setBackground(Holder holder, int position, int state) {
		switch (position) {
		case 1:
			// 1、未完成，蓝色，不消失
			holder.itemOrderStateIV
					.setBackgroundResource(R.drawable.img_order_no_finish);
			holder.itemOrderStateTV.setTextColor(context
					.getColor(R.color.order_state_normal));
			holder.itemOrderStateCommentTV.setTextColor(context
					.getColor(R.color.order_state_normal));
			break;
		case 2:
			// 2、未完成，灰色，不消失
			holder.itemOrderStateIV
					.setBackgroundResource(R.drawable.img_order_no_on_way);
			holder.itemOrderStateTV.setTextColor(context
					.getColor(R.color.order_state_normal));
			holder.itemOrderStateCommentTV.setTextColor(context
					.getColor(R.color.order_state_normal));
			break;
		case 3:
			holder.itemOrderStateIV
					.setBackgroundResource(R.drawable.img_order_succed_submit);
			changeLineHeight(holder, position);
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the line's params with new ones 1dp wide and as tall as getWindowWidth, which is
	 * why getView keeps the original params to restore.
	 */
	private void changeLineHeight(Holder holder, int position) {
		// 3、已完成：蓝色,拉长
		holder.itemOrderStateCornerIV.setVisibility(View.GONE);
		LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(
				DeviceUtil.dip2px(context, 1), getWindowWidth());
		holder.itemLineIV.setLayoutParams(parames);
	}

	/**
	 * Starts from the display height, not its width, and subtracts 97dp for each item except one,
	 * plus 94dp and 80dp. With 4 items, the result is the display height minus 3×97 + 94 + 80 =
	 * 465dp, converted to pixels by DeviceUtil.
	 */
	public int getWindowWidth() {
		WindowManager wm = context.getWindowManager();
		int height = wm.getDefaultDisplay().getHeight();
		int orderInfoHeight = DeviceUtil.dip2px(context, 97)
				* (dataList.size() - 1);
		return height - orderInfoHeight - DeviceUtil.dip2px(context, 94)
				- DeviceUtil.dip2px(context, 80);
	}

	/**
	 * 获取到条目视图内部锲套件视图
	 */
	class Holder {
		ImageView itemOrderStateCornerIV;
		ImageView itemOrderStateIV;
		View itemLineIV;
		TextView itemOrderStateCommentTV;
		TextView itemOrderStateTV;
		int cornerVisibility;
		ViewGroup.LayoutParams lineParams;
	}

}
