/*
 * Builds the app's AlertDialogs for tips, confirmations and the no-network prompt, each shown
 * before it is returned, plus a dish-detail dialog that the caller shows itself. That dialog
 * changes the ShopDishVO's count in place and reports each change to ShopFoodActivity, so the
 * dialog and the activity's cart work on one shared count.
 */
package com.tortavan.app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tortavan.activity.R;
import com.tortavan.app.activity.shop.ShopFoodActivity;
import com.tortavan.app.vo.ShopCatetoryVO;
import com.tortavan.app.vo.ShopDishVO;

/**
 * Tip dialogs. The show* methods show the dialog and return it.
 */
public class DialogUtil {

	/**
	 * Answer of a pick list: the position picked and its item.
	 */
	public interface OnAlertSelectId {
		void onClick(int whichButton, Object arg1);
	}

	/**
	 * Message with one OK button that only closes it.
	 */
	public static Dialog showTipDialog(Context context, String message) {
		// A null listener still closes the dialog, since AlertDialog buttons dismiss after any
		// click.
		return new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(R.string.btn_submit, null).show();
	}

	/**
	 * Message with one OK button that runs onOk; back cannot close it.
	 */
	public static Dialog showTipDialog(Context context, DialogInterface.OnClickListener onOk,
			String message) {
		// Outside taps cannot close it either, so OK is the only way out; with a null onOk it
		// simply closes.
		return new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
				.setPositiveButton(R.string.btn_submit, onOk).show();
	}

	/**
	 * Message with OK (runs onOk) and Cancel (only closes).
	 */
	public static Dialog showDoubleBtnTipDialog(Context context,
			DialogInterface.OnClickListener onOk, String message) {
		return new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(R.string.btn_submit, onOk)
				.setNegativeButton(R.string.btn_cancel, null).show();
	}

	/**
	 * No network: offers the system's wireless settings.
	 */
	public static Dialog showSettingWIFIDialog(final Context context) {
		return new AlertDialog.Builder(context).setTitle(R.string.not_network_title)
				.setMessage(R.string.not_network_content)
				.setPositiveButton(R.string.not_network_submit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton(R.string.not_network_cancel, null).show();
	}

	/**
	 * A dish's picture, name, price and description; + and - change its count in the cart as
	 * the menu rows do. Not shown yet.
	 */
	public static Dialog getFoodDetailDialog(final ShopFoodActivity activity,
			final ShopCatetoryVO category, final ShopDishVO dish) {
		// setContentView must come before the findViewById calls, which look up views inside this
		// layout.
		final Dialog dialog = new Dialog(activity, R.style.custom_dialog);
		dialog.setContentView(R.layout.dialog_food_detail);
		((TextView) dialog.findViewById(R.id.food_name_tv)).setText(dish.getFood_name());
		((TextView) dialog.findViewById(R.id.food_price_tv)).setText(activity.getString(
				R.string.food_price, NumberUtils.formatSmallScale(dish.getFood_price())));
		ImageLoader.getInstance().displayImage(dish.getFood_icon(),
				(ImageView) dialog.findViewById(R.id.food_icon_iv),
				activity.mApp.getDefaultImageLoaderOptions());
		// An empty description hides its line, title and text together, so no blank section is
		// left.
		if (StringUtil.isEmpty(dish.getFood_desc())) {
			dialog.findViewById(R.id.food_desc_line_iv).setVisibility(View.GONE);
			dialog.findViewById(R.id.food_desc_title_tv).setVisibility(View.GONE);
			dialog.findViewById(R.id.food_desc_tv).setVisibility(View.GONE);
		} else {
			((TextView) dialog.findViewById(R.id.food_desc_tv)).setText(dish.getFood_desc());
		}
		final TextView numberTv = (TextView) dialog.findViewById(R.id.food_number_tv);
		final View minusIv = dialog.findViewById(R.id.food_minus_iv);
		// Rereads the count from dish each time, so the view follows the shared value. At 0 the
		// count and minus turn INVISIBLE, not GONE, so they keep their space in the row.
		final Runnable showNumber = new Runnable() {
			@Override
			public void run() {
				int num = dish.getFood_num();
				numberTv.setText(String.valueOf(num));
				numberTv.setVisibility(num > 0 ? View.VISIBLE : View.INVISIBLE);
				minusIv.setVisibility(num > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		};
		// Runs once first so the dialog opens with the current count; for example, a dish at 2
		// shows "2" and the minus button.
		showNumber.run();
		dialog.findViewById(R.id.food_add_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is raised before addShopCarByFood, so the activity gets the dish
				// already at its new count.
				dish.setFood_num(dish.getFood_num() + 1);
				activity.addShopCarByFood(category, dish);
				showNumber.run();
			}
		});
		minusIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Invisible views take no clicks, but the guard also keeps the count from dropping
				// below 0 and stops delShopCarByFood from running at 0.
				if (dish.getFood_num() > 0) {
					dish.setFood_num(dish.getFood_num() - 1);
					activity.delShopCarByFood(category, dish);
					showNumber.run();
				}
			}
		});
		dialog.findViewById(R.id.food_close_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing undoes nothing, because every tap has already reached the cart.
				dialog.dismiss();
			}
		});
		return dialog;
	}
}
