/*
 * Binds contact entries from the base adapter's dataList to rows of a grouped list. Each row shows
 * a name, a group header only where a group starts, and a divider only between two rows of the
 * same group. loadData adds nothing, so the list must be filled by whoever owns the adapter.
 */
package com.tortavan.app.activity.setting.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.ETSBaseAdapter;
import com.tortavan.app.util.ViewHolderUtil;
import com.tortavan.app.vo.ContactVO;

public class ContactAdapter extends ETSBaseAdapter {

	public ContactAdapter(BaseActivity context, AbsListView listView) {
		super(context, listView);

	}

	@Override
	public void loadData() {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_contact_list, null);

		}
		TextView itemContactGroupTv = ViewHolderUtil.get(convertView,
				R.id.item_contact_group_tv);
		TextView itemContactNameTv = ViewHolderUtil.get(convertView,
				R.id.item_contact_name_tv);
		ImageView itemLine = ViewHolderUtil.get(convertView, R.id.item_line);
		// The rows before and after are fetched so the header and divider can be chosen by
		// comparing their groups with this row's group.
		ContactVO curBean = (ContactVO) getItem(position);
		ContactVO preBean = (ContactVO) getItem(position - 1);
		ContactVO nextBean = (ContactVO) getItem(position + 1);
		// the group header is only shown where the group changes
		if (position != 0
				&& (curBean == null || preBean == null || curBean.getGroup()
						.equals(preBean.getGroup()))) {

			// For groups A, A, B: row 0 shows header A, row 1 hides its header, and row 2 shows
			// header B.
			itemContactGroupTv.setVisibility(View.GONE);

		} else {
			itemContactGroupTv.setText(curBean.getGroup());
			itemContactGroupTv.setVisibility(View.VISIBLE);
		}
		// The divider shows only when a next row exists and has the same group. For A, A, B, row 0
		// is VISIBLE and rows 1 and 2 are INVISIBLE, which keeps their height unchanged.
		if (position != dataList.size() - 1
				&& (curBean == null || nextBean == null || curBean.getGroup()
						.equals(nextBean.getGroup()))) {
			itemLine.setVisibility(View.VISIBLE);
		} else {
			itemLine.setVisibility(View.INVISIBLE);
		}
		itemContactNameTv.setText(curBean.getName());
		return convertView;

	}

}
