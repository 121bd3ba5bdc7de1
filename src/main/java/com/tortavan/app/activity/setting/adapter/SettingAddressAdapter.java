/*
 * Shows saved shipping addresses as list rows and decides what a touch on a row does. The edit
 * icon opens the address editor for a result. A row tap either hands the address back to the
 * calling screen or opens the editor, depending on the from tag given to the constructor. A long
 * press asks for confirmation and then hands the deletion to the hosting SettingAddressActivity.
 * Rows come from the base dataList, and loadData adds nothing to it.
 */
package com.tortavan.app.activity.setting.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.activity.setting.SettingAddressActivity;
import com.tortavan.app.activity.setting.SettingAddressEditActivity;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.ETSBaseAdapter;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.ViewHolderUtil;
import com.tortavan.app.vo.ShippingAddressVO;

public class SettingAddressAdapter extends ETSBaseAdapter {
	/**
	 * Only the value "SubmitTakeOutOrderActivity" changes what a row tap does; any other value, or
	 * null, opens the editor.
	 */
	private String from;

	public SettingAddressAdapter(BaseActivity context, ListView listView,
			String from) {
		super(context, listView);
		this.from = from;
	}

	@Override
	public void loadData() {

	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.item_setting_address_list, null);
		}
		TextView itemAddressUserNameTv = (TextView) ViewHolderUtil.get(
				convertView, R.id.item_address_user_name_tv);
		TextView itemAddressPhoneTv = (TextView) ViewHolderUtil.get(
				convertView, R.id.item_address_phone_tv);
		TextView itemAddressInfoTv = (TextView) ViewHolderUtil.get(convertView,
				R.id.item_address_info_tv);
		ImageView itemAddressEditBtn = (ImageView) ViewHolderUtil.get(
				convertView, R.id.item_address_edit_btn);
		ImageView itemLine = (ImageView) ViewHolderUtil.get(convertView,
				R.id.item_line);

		final ShippingAddressVO item = (ShippingAddressVO) getItem(position);
		// With a null item, the texts and listeners a reused row held before stay in place; only
		// the divider below is reset.
		if (item != null) {
			// With no address only the info is shown; otherwise the two are joined with no
			// separator, so "12 Main St" and "Flat 3" read "12 Main StFlat 3".
			if (TextUtils.isEmpty(item.getAddress())) {
				itemAddressInfoTv.setText(item.getInfo());
			} else {
				itemAddressInfoTv.setText(new StringBuilder().append(
						item.getAddress()).append(item.getInfo()).toString());
			}
			itemAddressPhoneTv.setText(item.getMobile());
			if (!TextUtils.isEmpty(item.getName())) {
				// long names are cut and end in an ellipsis
				if (item.getName().length() > 12) {
					// A name longer than 12 characters keeps its first 11 plus the ellipsis, so a
					// 15-character name shows as 12 characters; a 12-character name is shown
					// whole.
					String name = new StringBuilder().append(
							item.getName().substring(0, 11)).append("…")
							.toString();
					itemAddressUserNameTv.setText(name);
				} else {
					itemAddressUserNameTv.setText(item.getName());
				}
			} else {
				// Cleared so a reused row does not show the previous item's name.
				itemAddressUserNameTv.setText("");
			}
			// Listeners are set again on each bind because the row may be reused for another
			// address; each listener captures the final item.
			itemAddressEditBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle params = new Bundle();
					// The editor receives the address under the key "date". Its result comes back
					// to the hosting activity with REQUEST_ADD_OR_MODIFY_ADDRESS_CODE.
					params.putSerializable("date", item);
					BaseActivity.showActivityForResult(context,
							SettingAddressEditActivity.class, SettingAddressActivity.REQUEST_ADD_OR_MODIFY_ADDRESS_CODE, params);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// When the list was opened from the order screen, the tapped address goes back
					// under "date" with result code 10001 and this screen closes. In any other
					// case a tap acts like the edit icon.
					if ("SubmitTakeOutOrderActivity".equals(from)) {
						Intent data = new Intent();
						data.putExtra("date", item);
						context.setResult(10001, data);
						context.finish();
					} else {
						Bundle params = new Bundle();
						params.putSerializable("date", item);
						BaseActivity.showActivityForResult(context,
								SettingAddressEditActivity.class, SettingAddressActivity.REQUEST_ADD_OR_MODIFY_ADDRESS_CODE, params);
					}
				}
			});

			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (item != null) {
						DialogUtil.showDoubleBtnTipDialog(context,
								new DialogInterface.OnClickListener() {

									// The which argument is not read. The cast requires the
									// context to be a SettingAddressActivity, which deletes the
									// address by its id.
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										((SettingAddressActivity) context)
												.deleteAddress(item
														.getAddress_id());
									}
								}, context
										.getString(R.string.setting_address_remove_tip));
					}
					// Returning true consumes the long press, so the row's click listener does not
					// also fire.
					return true;
				}
			});
		}

		// Only the last row hides its divider.
		if (position == dataList.size() - 1) {
			itemLine.setVisibility(View.INVISIBLE);
		} else {
			itemLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
