/*
 * Shows saved invoice titles as rows. The edit icon on a row opens the invoice editor for a
 * result. As the list's long-click listener, the adapter asks for confirmation and then has the
 * hosting SettingInvoiceActivity delete the invoice by its id. Rows come from the base dataList,
 * which must not be null, and loadData adds nothing to it.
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
import com.tortavan.app.activity.setting.SettingInvoiceActivity;
import com.tortavan.app.activity.setting.SettingInvoiceEditActivity;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.ETSBaseAdapter;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.ViewHolderUtil;
import com.tortavan.app.vo.OrderInvoiceVO;

public class SettingInvoiceAdapter extends ETSBaseAdapter implements
		AdapterView.OnItemLongClickListener {

	public SettingInvoiceAdapter(BaseActivity context, ListView listView) {
		super(context, listView);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public void loadData() {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_setting_invoice_list,
					null);
		}
		TextView itemInvoiceNameTv = (TextView) ViewHolderUtil.get(convertView,
				R.id.item_invoice_name_tv);
		ImageView itemInvoiceEditBtn = (ImageView) ViewHolderUtil.get(
				convertView, R.id.item_invoice_edit_btn);
		ImageView itemLine = (ImageView) ViewHolderUtil.get(convertView,
				R.id.item_line);

		final OrderInvoiceVO item = (OrderInvoiceVO) getItem(position);
		// With a null item, the row keeps its previous title and edit listener; only the divider
		// is reset.
		if (item != null) {
			itemInvoiceNameTv.setText(item.getInvoice_title());
			// The listener is replaced on every bind so a reused row edits the invoice it now
			// shows.
			itemInvoiceEditBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle params = new Bundle();
					// The invoice goes under the key "data" with request code REQUEST_ADD_INVOICE_CODE, not the
					// "date" and 10001 used for addresses.
					params.putSerializable("data", item);
					BaseActivity.showActivityForResult(context,
							SettingInvoiceEditActivity.class, SettingInvoiceActivity.REQUEST_ADD_INVOICE_CODE, params);
				}
			});
		}
		// Only the last row hides its divider. INVISIBLE keeps that row the same height as the
		// others.
		if (position == dataList.size() - 1) {
			itemLine.setVisibility(View.INVISIBLE);
		} else {
			itemLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final OrderInvoiceVO item = (OrderInvoiceVO) getItem(position);
		if (item != null) {
			DialogUtil.showDoubleBtnTipDialog(context,
					new DialogInterface.OnClickListener() {

						// The cast requires the context to be a SettingInvoiceActivity; with any
						// other host it throws ClassCastException when the user confirms.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((SettingInvoiceActivity) context).deleteInvoice(item
									.getInvoice_id());

						}
					}, context
							.getString(R.string.setting_invoice_remove_tip));
		}
		// Returning true consumes the long press.
		return true;
	}
}
